package com.zaltaren.datacard;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltaren.R;
import com.zaltaren.support.SHA256;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen where the user enters an amount and description to send to the recipient whose "name" and
 * "id" arrive in the arguments.
 */
public final class ProceedToPayFragment extends android.support.v4.b.i {

  View rootView;
  ArrayList<String> keys, values;
  TextView nameView;
  EditText amountInput, descriptionInput;
  ImageView avatarView;
  Button proceedButton;
  Bundle args;

  JSONObject profileJson, userJson;
  com.b.a.l requestQueue;
  cn.pedant.SweetAlert.SweetAlertDialog progressDialog;

  SharedPreferences prefs;
  SharedPreferences.Editor prefsEditor;
  /**
   * The same preference file and key are read by the offer dialogs and updated after each
   * transfer.
   */
  String prefsName = "com.android.google.general.config";
  String prefsKey = "config_part_primary";

  /**
   * Shows a non-cancellable wait dialog. The same dialog object is later updated in place by the
   * response and error listeners.
   */
  public final void showProgressDialog() {
    progressDialog = new cn.pedant.SweetAlert.SweetAlertDialog(rootView.getContext(), 5);
    progressDialog.a.a(60);
    progressDialog.a("").b("Please Wait....");
    progressDialog.setCanceledOnTouchOutside(false);
    progressDialog.setCancelable(false);
    progressDialog.show();
  }

  @Override
  public final View a(LayoutInflater inflater, ViewGroup container) {

    args = p;
    // With no arguments nothing is inflated and null is returned.
    if (args != null) {
      rootView = inflater.inflate(R.layout.proceedtopay, container, false);

      prefs = rootView.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
      try {
        // If the stored profile cannot be parsed, profileJson stays null and postDATA will then
        // fail when it reads the token.
        profileJson = new JSONObject(SHA256.transform(prefs.getString(prefsKey, SHA256.cipherTextSix), false));
      } catch (JSONException e) { e.printStackTrace(); }
      requestQueue = com.b.a.a.j.a(rootView.getContext());

      proceedButton = (Button) rootView.findViewById(R.id.user_proceed);
      avatarView = (ImageView) rootView.findViewById(R.id.user_avatar);
      amountInput = (EditText) rootView.findViewById(R.id.user_amount);
      descriptionInput = (EditText) rootView.findViewById(R.id.user_description);
      nameView = (TextView) rootView.findViewById(R.id.user_name);

      // The avatar shows the first letter of the name, upper-cased, so an empty name throws here.
      com.a.a.a_2 textDrawable = com.a.a.a_2.a().c().a().b().d().a(String.valueOf(args.getString("name").charAt(0)).toUpperCase(), Color.parseColor("#0097A7"));
      avatarView.setImageDrawable(textDrawable);

      nameView.setText(args.getString("name"));

      proceedButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
          // Only a blank amount is rejected; any other text is sent to the server unchanged.
          if (amountInput.getText().toString().isEmpty() && amountInput.getText().toString().equalsIgnoreCase("")) {
            showProgressDialog();
            progressDialog.a("Fill the required").b("Please fill the amount").c("ok").b = new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
              @Override
              public final void onClick(cn.pedant.SweetAlert.SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.b(false);
              }
            };
          } else {
            postDATA(args.getString("id"), amountInput.getText().toString());
          }
        }
      });
    }
    return rootView;
  }

  /**
   * Sends a transfer request whose form fields are built from two parallel lists. Keys and values
   * must stay in the same order, because they are paired by index.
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
      values.add(SHA256.digitConstant);
      values.add(profileJson.getString("id"));

      showProgressDialog();
      com.b.a.k request = new TransferRequest(this,
              new SHA256().hexToString(a(R.string.root) + a(R.string.transfer)),
              new TransferResponseListener(this, "transfer"),
              new TransferErrorListener(this),
              values, keys);
      // retry policy: none, so a transfer is never sent twice
      request.j = new com.b.a.d_2(50000, 0);
      request.g = false;
      requestQueue.a(request);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
