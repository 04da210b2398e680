/*
 * Lets the user send an amount, with an optional description, to another user given by the "name"
 * and "id" arguments. It shows a round avatar with the name's first letter. It reads the stored
 * profile record to get the sender's "tocken" and "id". On Proceed it posts a form through a
 * Volley TransferRequest. The progressDialog field is created before sending and then reused by
 * TransferResponseListener and TransferErrorListener, which turn it into the result or error
 * message. The response listener also writes a new token back to the same preferences key.
 */
package com.zaltaren.datacard;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zaltaren.R;
import com.zaltaren.support.SHA256;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProceedToPayFragment extends Fragment {

  View rootView;
  ArrayList<String> keys, values;
  TextView nameView;
  EditText amountInput, descriptionInput;
  ImageView avatarView;
  Button proceedButton;
  Bundle args;

  JSONObject profileJson, responseJson;
  RequestQueue requestQueue;
  /**
   * Created by showProgressDialog; both transfer listeners read this field, so it must be set
   * before a request is queued.
   */
  cn.pedant.SweetAlert.SweetAlertDialog progressDialog;

  SharedPreferences prefs;
  SharedPreferences.Editor prefsEditor;
  String prefsName = "com.android.google.general.config";
  String prefsKey = "config_part_primary";

  /**
   * The dialog cannot be cancelled, so the user cannot close it while a request is running;
   * callers then change its type and text in place.
   */
  public final void showProgressDialog() {
    progressDialog = new cn.pedant.SweetAlert.SweetAlertDialog(rootView.getContext(), cn.pedant.SweetAlert.SweetAlertDialog.PROGRESS_TYPE);
    progressDialog.getProgressHelper().setCircleRadius(60);
    progressDialog.setTitleText("").setContentText("Please Wait....");
    progressDialog.setCanceledOnTouchOutside(false);
    progressDialog.setCancelable(false);
    progressDialog.show();
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    args = getArguments();
    // With no arguments nothing is inflated and the method returns null, so the fragment has no
    // view.
    if (args != null) {
      rootView = inflater.inflate(R.layout.proceedtopay, container, false);

      prefs = rootView.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
      try {
        // Parsing failures are only printed, which leaves profileJson unset for the later token
        // lookup.
        profileJson = new JSONObject(SHA256.transform(prefs.getString(prefsKey, SHA256.defaultRecord), false));
      } catch (JSONException e) { e.printStackTrace(); }
      requestQueue = Volley.newRequestQueue(rootView.getContext());

      proceedButton = (Button) rootView.findViewById(R.id.user_proceed);
      avatarView = (ImageView) rootView.findViewById(R.id.user_avatar);
      amountInput = (EditText) rootView.findViewById(R.id.user_amount);
      descriptionInput = (EditText) rootView.findViewById(R.id.user_description);
      nameView = (TextView) rootView.findViewById(R.id.user_name);

      // The avatar letter is the upper-cased first character of "name", so a name starting with
      // "m" shows "M"; an empty or missing name throws here.
      TextDrawable textDrawable = TextDrawable.builder().beginConfig().bold().toUpperCase().endConfig().buildRound(String.valueOf(args.getString("name").charAt(0)).toUpperCase(), Color.parseColor("#0097A7"));
      avatarView.setImageDrawable(textDrawable);

      nameView.setText(args.getString("name"));

      proceedButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
          // The check catches only an empty field. It reuses the progress dialog as a message box
          // with an ok button, so no request is sent. Any other text goes straight to postDATA.
          if (amountInput.getText().toString().isEmpty() && amountInput.getText().toString().equalsIgnoreCase("")) {
            showProgressDialog();
            progressDialog.setTitleText("Fill the required").setContentText("Please fill the amount").setCancelText("ok").setCancelClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
              @Override
              public final void onClick(cn.pedant.SweetAlert.SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
              }
            });
          } else {
            postDATA(args.getString("id"), amountInput.getText().toString());
          }
        }
      });
    }
    return rootView;
  }

  /**
   * keys and values are parallel lists that TransferRequest pairs by index, so each add must keep
   * its order; for example index 1 pairs "tocken" with the stored token.
   */
  private void postDATA(String toUserID, String amount) {
    try {
      keys = new ArrayList<>();

      keys.add("to_user");
      keys.add("tocken");
      keys.add("amount");
      keys.add("description");
      keys.add("iex");
      keys.add("from_id");

      values = new ArrayList<>();

      values.add(toUserID);
      values.add(profileJson.getString("tocken"));
      values.add(amount);
      values.add(descriptionInput.getText().toString());
      values.add(SHA256.brandId);
      values.add(profileJson.getString("id"));

      // The dialog is shown before queuing because both listeners update this same dialog.
      showProgressDialog();
      Request request = new TransferRequest(this,
              SHA256.hexToString(getString(R.string.root) + getString(R.string.transfer)),
              new TransferResponseListener(this, "transfer"),
              new TransferErrorListener(this),
              values, keys);
      // retry policy: none, so a transfer is never sent twice
      request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
      // Caching is off, so each transfer reply comes from the network.
      request.setShouldCache(false);
      requestQueue.add(request);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
