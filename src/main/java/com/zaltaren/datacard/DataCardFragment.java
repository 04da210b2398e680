/*
 * Drives the data card recharge screen. It fills three parallel operator lists (names, codes,
 * drawable ids) and takes the operator choice back from a picker activity under request code 66.
 * Once the summary dialog returns under request code 11 with an "action" flag, it posts the
 * recharge through Volley. RechargeClickListener fills requestKeys and requestValues and opens the
 * summary, RechargeRequest turns them into requestParams, and RechargeResponseListener or
 * RechargeErrorListener then update the shared progressDialog. selectedPosition indexes all three
 * lists and stays -1 until an operator is chosen.
 */
package com.zaltaren.datacard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.zaltaren.R;
import com.zaltaren.activities.ScrollableTabsActivity;
import com.zaltaren.activities.SecondActivity_new;
import com.zaltaren.activities.Transaction_Activity;
import com.zaltaren.activities.WalletActivity;
import com.zaltaren.support.FontApplier;
import com.zaltaren.support.SHA256;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DataCardFragment extends Fragment implements View.OnClickListener {
    EditText numberField;
    EditText amountInput;
    View rootView;
    Button rechargeButton;
    ImageView operatorIcon;
    PercentRelativeLayout cardLayout;
    /**
     * Parallel lists: the same index in operatorNames, operatorCodes and operatorImages describes
     * one operator, and selectedPosition is an index into all three.
     */
    ArrayList operatorNames;
    ArrayList operatorCodes;
    ArrayList operatorImages;
    /**
     * Rebuilt by RechargeClickListener on each accepted tap; requestKeys.get(i) names
     * requestValues.get(i), and both are handed to RechargeRequest.
     */
    ArrayList requestKeys;
    ArrayList requestValues;
    /**
     * Parsed server reply with number, amount and operator added, set by RechargeResponseListener;
     * null until a reply arrives.
     */
    JSONObject response;
    String processingMessage = "Processing";
    String prefsName = "com.android.google.general.config";
    String prefsKey = "config_part_primary";
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    RequestQueue requestQueue;
    SweetAlertDialog progressDialog;
    JSONArray operators;
    /**
     * Filled by RechargeRequest.getParams when the body is built, read by RechargeResponseListener
     * and then set back to null.
     */
    Map<String, String> requestParams;
    /**
     * -1 means no operator chosen; RechargeClickListener builds no request until it is 0 or more.
     */
    int selectedPosition = -1;
    /**
     * Copied from the summary result's "action" extra and reset to false once the request is
     * queued.
     */
    boolean actionRequested = false;

    /**
     * Reads the operator list JSON produced by SHA256.transform(..., false) and appends each
     * element's "operator" name, "op" code and matching drawable id to the three lists, which must
     * already exist.
     */
    private void loadOperators() {
        try {
            operators = new JSONArray(SHA256.transform(SHA256.dataCardOperatorList, false));
        }catch (JSONException e){
            Crashlytics.getInstance().core.logException(e);
            e.printStackTrace();
        }
        for (int i = 0; i< this.operators.length(); i++){
            // An element missing a key is logged and the loop moves on to the next one.
            try {
                this.operatorNames.add(this.operators.getJSONObject(i).get("operator"));
                this.operatorCodes.add(this.operators.getJSONObject(i).getString("op"));
                // The drawable name comes from the operator name: spaces become underscores, the
                // text is lowercased and "+" becomes "plus", so "Net Max+" gives "net_maxplus";
                // getIdentifier returns 0 when no drawable has that name.
                this.operatorImages.add(rootView.getContext().getResources().getIdentifier(this.operators.getJSONObject(i).getString("operator").replace(" ","_").toLowerCase().contains("+")?this.operators.getJSONObject(i).getString("operator").replace(" ","_").toLowerCase().replace("+","plus"):this.operators.getJSONObject(i).getString("operator").replace(" ","_").toLowerCase(),"drawable",rootView.getContext().getPackageName()));
            }catch (JSONException e){
                Crashlytics.getInstance().core.logException(e);
                e.printStackTrace();
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.r_datacard, container, false);

        FontApplier fontApplier = new FontApplier(rootView.getContext().getAssets());
        fontApplier.applyFontToTree(rootView);
        // Crashlytics is set up here, so any Crashlytics.getInstance() call made before this point runs
        // without it being initialized.
        Fabric.with(rootView.getContext(), new Crashlytics(), new CrashlyticsNdk());

        // The stored config is read under prefsKey, or SHA256.defaultRecord when absent, passed
        // through SHA256.transform(..., false) and parsed; its email, id and name go to
        // SHA256.setCrashlyticsInfo, and a missing key is only logged.
        prefs = rootView.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        try {
            JSONObject jsonObject = new JSONObject(SHA256.transform(prefs.getString(prefsKey, SHA256.defaultRecord), false));
            SHA256.setCrashlyticsInfo(jsonObject.getString("email"), jsonObject.getString("id"), jsonObject.getString("name"));
        }catch (JSONException e){
            Crashlytics.getInstance().core.logException(e);
            e.printStackTrace();
        }

        Typeface font = Typeface.createFromAsset(rootView.getContext().getAssets(), "font/vbt_font.ttf");
        ((TextView)(rootView.findViewById(R.id.data_amount_icon))).setTypeface(font);
        ((TextView)(rootView.findViewById(R.id.data_number_icon))).setTypeface(font);
        ((TextView)(rootView.findViewById(R.id.data_operator_icon))).setTypeface(font);

        cardLayout = (PercentRelativeLayout)rootView.findViewById(R.id.r_datacard);

        //hide keyboard on touch outside
        cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SHA256.hideKeyboard(getActivity(),cardLayout.getWindowToken());
            }
        });

        // Created here because loadOperators, called below, appends to them.
        operatorNames = new ArrayList();
        operatorCodes = new ArrayList();
        operatorImages = new ArrayList();

        numberField = (EditText)rootView.findViewById(R.id.datacard_number);
        amountInput = (EditText)rootView.findViewById(R.id.datacard_amount);
        rechargeButton = (Button)rootView.findViewById(R.id.data_recharge_button);
        operatorIcon = (ImageView)rootView.findViewById(R.id.datacard_operator);
        loadOperators();

        // The picker's answer arrives in onActivityResult under request code 66.
        operatorIcon.setOnClickListener(new OperatorPickListener(this));

        response = null;

        // Every recharge request from this view is added to this queue.
        requestQueue = Volley.newRequestQueue(rootView.getContext());

        //Bottom Navigation
        rootView.findViewById(R.id.bottom_wallet).setOnClickListener(this);
        rootView.findViewById(R.id.bottom_data).setOnClickListener(this);
        rootView.findViewById(R.id.bottom_dth).setOnClickListener(this);
        rootView.findViewById(R.id.bottom_history).setOnClickListener(this);
        rootView.findViewById(R.id.bottom_mobile).setOnClickListener(this);

        rechargeButton.setOnClickListener(new RechargeClickListener(this));

        return rootView;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker result: all three lists are replaced by the picker's own lists, so the returned
        // position indexes the same order it was chosen from.
        if (requestCode == 66 && resultCode == Activity.RESULT_OK) {
            Bundle result = data.getExtras();
            selectedPosition = result.getInt("position");
            operatorNames = result.getStringArrayList("operator1");
            operatorCodes = result.getStringArrayList("code1");
            operatorImages = result.getStringArrayList("image");
            operatorIcon.setImageResource((Integer)operatorImages.get(selectedPosition));

        }else if (requestCode == 11 && resultCode == Activity.RESULT_OK){
            actionRequested = data.getExtras().getBoolean("action");
            if (actionRequested) {
                progressDialog = new SweetAlertDialog(rootView.getContext());
                progressDialog.setContentText("Processing Recharge....");
                progressDialog.setTitleText("Please Wait");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                // The progress type is shown first, and the error listener later changes it to the
                // error type.
                progressDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                progressDialog.show();

                // The URL is SHA256.hexToString of two string resources joined together; values
                // come before keys here because that is the RechargeRequest constructor's
                // parameter order.
                Request rechargeRequest = new RechargeRequest(this, SHA256.hexToString(getString(R.string.root) + getString(R.string.r_other)), new RechargeResponseListener(this, "recharge"), new RechargeErrorListener(this), requestValues, requestKeys);
                System.setProperty("http.keepAlive", "false");
                // A 20000 ms timeout with 0 retries, so Volley never resends a recharge that timed
                // out.
                rechargeRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // The queue cache is cleared and this request is kept out of it, so no stored
                // reply stands in for a fresh one.
                requestQueue.getCache().clear();
                rechargeRequest.setShouldCache(false);
                requestQueue.add(rechargeRequest);

                actionRequested = false;
            }
            // Read whether or not "action" was set; resetting selectedPosition to -1 makes
            // RechargeClickListener ignore taps until an operator is picked again.
            if (data.getExtras().getBoolean("clear")){
                numberField.setText("");
                operatorIcon.setImageResource(R.drawable.choose);
                amountInput.setText("");
                selectedPosition = -1;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Opens SummaryFragment as a dialog whose result returns here under request code 11. For param
     * "request" it also passes the number, the amount and the operator name at selectedPosition,
     * so a valid selection is required at that point. param is stored as a key holding value, for
     * example "request" or "response" mapped to "true", and json carries the reply text, which is
     * empty for a request.
     */
    public final void showSummary(String param, String value, String json){
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.
        FragmentManager fragmentManager = getFragmentManager();
        SummaryFragment summaryFragment = new SummaryFragment();
        summaryFragment.setTargetFragment(this,11);
        Bundle bundle = new Bundle();
        if (param.equals("request")){
            bundle.putString("number", numberField.getText().toString());
            bundle.putString("amount", amountInput.getText().toString());
            bundle.putString("operator", operatorNames.get(selectedPosition).toString());
        }
        bundle.putString("type", "datacard");
        bundle.putString(param, value);
        bundle.putString("json", json);
        summaryFragment.setArguments(bundle);
        summaryFragment.show(fragmentManager.beginTransaction().addToBackStack(null), "Summary");
    }

    @Override
    public final void onClick(View v) {
        // Bottom navigation: each id starts one activity; the dth and mobile ids both open
        // ScrollableTabsActivity and differ only in the TabIndex string, "2" or "0". Other ids do
        // nothing.
        int i1 = v.getId();
        Bundle bundle;
        switch (i1){
            case R.id.bottom_wallet:
                startActivity(new Intent(rootView.getContext(),SecondActivity_new.class));
                break;
            case R.id.bottom_data:
                startActivity(new Intent(rootView.getContext(),WalletActivity.class));
                break;
            case R.id.bottom_dth:
                bundle = new Bundle();
                i1 = 2;
                Intent intent = new Intent(rootView.getContext(),ScrollableTabsActivity.class);
                bundle.putString("TabIndex", String.valueOf(i1));
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.bottom_mobile:
                bundle = new Bundle();
                i1 = 0;
                intent = new Intent(rootView.getContext(),ScrollableTabsActivity.class);
                bundle.putString("TabIndex", String.valueOf(i1));
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.bottom_history:
                startActivity(new Intent(rootView.getContext(),Transaction_Activity.class));
                break;
        }
    }
}
