/*
 * Runs the prepaid mobile recharge screen. It loads circle and operator tables into parallel lists
 * and lets the user enter a number, operator, circle and amount. Ten typed digits send a lookup
 * whose reply preselects operator and circle by reopening the picker activity. Every request is
 * built by buildRequest, whose shared listener branches on a type tag and updates the fields the
 * other methods read. Picker, contact, offer and summary results all return through
 * onActivityResult, keyed by request code: 0 contact, 1 offer, 55 operator, 66 circle, 11 summary.
 * A recharge takes two steps: rechargeRequest fills requestKeys/requestValues and opens the
 * summary, and only a confirming code-11 result posts them.
 */
package com.zaltaren.datacard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zaltaren.R;
import com.zaltaren.activities.Operator;
import com.zaltaren.activities.ScrollableTabsActivity;
import com.zaltaren.activities.SecondActivity_new;
import com.zaltaren.activities.Transaction_Activity;
import com.zaltaren.activities.WalletActivity;
import com.zaltaren.support.FontApplier;
import com.zaltaren.support.SHA256;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MobileRechargeFragment extends Fragment implements View.OnClickListener {
    /**
     * Copied from the summary dialog's "action" extra; it is true only between reading that extra
     * and queuing the recharge POST.
     */
    boolean pendingRecharge = false;
    /**
     * Both request listeners set responseReceived to true. awaitingCircle is set only by a tap on
     * the circle field, so only that tap's code-66 result sends an offer request; pickers opened
     * from a lookup reply leave it unchanged.
     */
    boolean responseReceived = false,awaitingCircle;
    /**
     * selectedChildCode holds the "op" code of the child entry picked by the topup/special radio.
     * rechargeDescription holds the "desc" extra returned by the offer dialog.
     */
    String userId,selectedChildCode,rechargeDescription;
    /**
     * Index-aligned lists. circleNames[i] pairs with circleCodes[i], and operatorNames,
     * operatorCodes and operatorImages share one index. childOperatorNames, childOperatorCodes and
     * parentIds share another. operatorIds gets an entry only for operator rows that carry a
     * "parent" field.
     */
    ArrayList circleNames,circleCodes, operatorNames, childOperatorNames, operatorCodes, childOperatorCodes, operatorImages,operatorSlots,operatorIds,parentIds;
    /**
     * Parallel key and value lists for the recharge POST. rechargeRequest rebuilds them and the
     * summary result sends them.
     */
    ArrayList requestKeys, requestValues;
    /**
     * -1 means nothing chosen. The recharge button, the offer button and rechargeRequest all test
     * these before indexing the lists.
     */
    int selectedOperatorIndex = -1, selectedCircleIndex = -1;
    PercentRelativeLayout mobileLayout;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * offerPrefsName is both the preferences file and the key under which the raw offer reply is
     * cached. prefsName and configKey locate the stored profile record that is read and written
     * through SHA256.transform.
     */
    String offerPrefsName = "OFFER",processingLabel = "Processing",prefsName = "com.android.google.general.config",configKey = "config_part_primary",statusLabel = processingLabel;
    EditText amountInput;
    TextView verifyText, contactIcon,circleText;
    /**
     * Last number taken from a picked contact, after cleanup in onActivityResult; null when the
     * pick was rejected.
     */
    String selectedNumber = null;
    /**
     * The POST parameter map captured by getParams. The recharge reply handler reads number,
     * amount, operator and circle from it, then sets it to null.
     */
    HashMap<String, String> requestParams;
    /**
     * The most recently parsed reply, from a lookup or a recharge. The operator-picker result
     * reads its "circle" and "circle_code" afterwards.
     */
    JSONObject verifyResponse;
    JSONArray jsonData;
    ProgressBar verifyProgress,offerProgress;
    ImageView operatorImage ;
    RadioGroup rechargeTypeGroup;
    RadioButton topupButton,specialButton;
    EditText numberInput;
    View rootView;
    Button offerButton,rechargeButton;
    /**
     * Created once and kept across view rebuilds because the instance is retained.
     */
    RequestQueue requestQueue;
    /**
     * One dialog reference shared by the recharge progress state and every error state. The error
     * listener reuses it while it is showing.
     */
    cn.pedant.SweetAlert.SweetAlertDialog progressDialog;

    public MobileRechargeFragment() {

    }

    /**
     * Parses the circle table from SHA256.transform(SHA256.circleList, false) and appends each
     * row's "circle" and "circle_code". Row order sets the index that selectedCircleIndex refers
     * to.
     */
    private void loadCircles() {
        try {
            jsonData = new JSONArray(SHA256.transform(SHA256.circleList, false));
        } catch (JSONException e) {

            com.crashlytics.android.Crashlytics.getInstance().core.logException(e);
            e.printStackTrace();
        }
        // A row that throws is logged and the loop moves on to the next row.
        for (int i = 0; i < jsonData.length(); i++) {
            try {
                circleNames.add(jsonData.getJSONObject(i).get("circle"));
                circleCodes.add(jsonData.getJSONObject(i).getString("circle_code"));
            } catch (JSONException e) {
                com.crashlytics.android.Crashlytics.getInstance().core.logException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Splits the operator table. Rows with parent "0", or with no parent key, become top-level
     * operators with a name, a code and a drawable id. Other rows become child entries that record
     * their parent's id. Example: {operator:"Foo Bar", op:"FB", id:"7", parent:"0"} is top-level
     * with drawable "foo_bar", and {operator:"Foo Topup", op:"FT", parent:"7"} is a child of id 7.
     */
    private void loadOperators() {
        try {
            jsonData = new JSONArray(SHA256.transform(SHA256.prepaidOperatorList, false));
        } catch (JSONException e) {

            com.crashlytics.android.Crashlytics.getInstance().core.logException(e);
            e.printStackTrace();
        }
        for (int i = 0; i < jsonData.length(); i++) {
            try {
                if(jsonData.getJSONObject(i).has("parent")){
                    // get returns the raw JSON value, so only the string "0" matches here; a
                    // numeric 0 would fall into the child branch.
                    if(jsonData.getJSONObject(i).get("parent").equals("0")){
                        operatorNames.add(jsonData.getJSONObject(i).get("operator"));
                        operatorCodes.add(jsonData.getJSONObject(i).getString("op"));
                        // Drawable name is the operator name lowercased with spaces turned into
                        // underscores. getDrawableId returns 0 when no drawable has that name.
                        operatorImages.add(getDrawableId(jsonData.getJSONObject(i).getString("operator").replace(" ","_").toLowerCase()));
                        operatorIds.add(jsonData.getJSONObject(i).getString("id"));
                    }
                    else {
                        String name = jsonData.getJSONObject(i).get("operator").toString(),code =jsonData.getJSONObject(i).getString("op");
                        childOperatorNames.add(name);
                        childOperatorCodes.add(code);
                        parentIds.add(jsonData.getJSONObject(i).getString("parent"));
                    }
                }
                else {
                    operatorNames.add(jsonData.getJSONObject(i).get("operator"));
                    operatorCodes.add(jsonData.getJSONObject(i).getString("op"));
                    operatorImages.add(getDrawableId(jsonData.getJSONObject(i).getString("operator").replace(" ","_").toLowerCase()));
                }
            } catch (JSONException e) {
                com.crashlytics.android.Crashlytics.getInstance().core.logException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the offer button and shows its spinner before the index check, so with no operator or
     * circle the button stays hidden. The "offer" branch of the reply listener restores the
     * button. operatorAndCircle has the form "opCode/circleCode". brandId and userId are appended
     * to form the GET URL.
     */
    private void requestOffer(String operatorAndCircle) {
        offerButton.setVisibility(View.GONE);
        offerProgress.setVisibility(View.VISIBLE);
        if (selectedOperatorIndex >= 0 && selectedCircleIndex >= 0){
            StringRequest offerRequest = buildRequest(SHA256.hexToString(getString(R.string.root) + getString(R.string.prepaid_offer)) + operatorAndCircle + "/" + SHA256.brandId + "/" + userId, "offer", Request.Method.GET, null, null);
            requestQueue.add(offerRequest);
        }
    }

    /**
     * Resolves a drawable resource by name in this app's package; Resources.getIdentifier returns
     * 0 when the name is not found.
     */
    private int getDrawableId(String name) {
        return rootView.getContext().getResources().getIdentifier(name, "drawable", rootView.getContext().getPackageName());
    }

    /**
     * Builds a new non-cancelable progress dialog each call and stores it in progressDialog.
     * Callers switch that same object to the error type when something fails.
     */
    public void showProcessingDialog() {
        progressDialog = new cn.pedant.SweetAlert.SweetAlertDialog(rootView.getContext());
        progressDialog.setContentText("Processing  Recharge....");
        progressDialog.setTitleText("Please Wait");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.changeAlertType(cn.pedant.SweetAlert.SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.r_mobile, container, false);
        FontApplier applier = new FontApplier(rootView.getContext().getAssets());
        applier.applyFontToTree(rootView);
        Fabric.with(rootView.getContext(), new com.crashlytics.android.Crashlytics(), new com.crashlytics.android.ndk.CrashlyticsNdk());
        JSONObject profile ;
        prefs = rootView.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        try {
            // The stored record goes through SHA256.transform(..., false) before parsing; on a
            // parse failure userId keeps its previous value.
            profile = new JSONObject(SHA256.transform(prefs.getString(configKey, SHA256.defaultRecord), false));
            userId = profile.getString("id");// user id sent with the offer and verify requests
            SHA256.setCrashlyticsInfo(profile.getString("email"),profile.getString("id"),profile.getString("name"));
        }
        catch (JSONException e) {
            com.crashlytics.android.Crashlytics.getInstance().core.logException(e);
            e.printStackTrace();
        }
        // The queue survives view rebuilds because onAttach retains the instance.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(rootView.getContext());
        this.mobileLayout = (PercentRelativeLayout) rootView.findViewById(R.id.r_mobile);
        this.mobileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SHA256.hideKeyboard(getActivity(), MobileRechargeFragment.this.mobileLayout.getWindowToken());
            }
        });
        // New lists on each view creation, so reloading the tables never appends onto entries from
        // an earlier view.
        circleNames = new ArrayList();
        circleCodes = new ArrayList();
        operatorNames = new ArrayList();
        childOperatorNames = new ArrayList();
        operatorCodes = new ArrayList();
        childOperatorCodes = new ArrayList();
        operatorImages = new ArrayList();
        operatorSlots = new ArrayList();
        operatorIds = new ArrayList();
        parentIds = new ArrayList();
        Typeface font = Typeface.createFromAsset(rootView.getContext().getAssets(), "font/vbt_font.ttf");
        topupButton = (RadioButton)rootView.findViewById(R.id.mobile_topup);
        specialButton = (RadioButton)rootView.findViewById(R.id.mobile_special);
        ((TextView)rootView.findViewById(R.id.mobile_contact_icon) ).setTypeface(font);
        ((TextView)rootView.findViewById(R.id.mobile_circle_icon) ).setTypeface(font);
        ((TextView)rootView.findViewById(R.id.mobile_number_icon) ).setTypeface(font);
        ((TextView)rootView.findViewById(R.id.mobile_operator_icon) ).setTypeface(font);
        ((TextView)rootView.findViewById(R.id.mobile_amount_icon) ).setTypeface(font);
        numberInput = (EditText)rootView.findViewById(R.id.mobile_number);
        operatorImage= (ImageView)rootView.findViewById(R.id.mobile_operator);
        circleText= (TextView)rootView.findViewById(R.id.mobile_circle);
        rechargeButton= (Button)rootView.findViewById(R.id.mobile_recharge_button);
        rechargeButton.requestFocus();
        offerButton = (Button)rootView.findViewById(R.id.mobile_offer);
        amountInput= (EditText)rootView.findViewById(R.id.mobile_amount);
        rechargeTypeGroup = (RadioGroup)rootView.findViewById(R.id.rechargae_type);
        verifyText = (TextView)rootView.findViewById(R.id.mobile_verify);
        verifyProgress = (ProgressBar)rootView.findViewById(R.id.mobile_verify_progress);
        offerProgress = (ProgressBar)rootView.findViewById(R.id.mobile_offer_progress);
        // The five bottom-bar views are dispatched by this fragment's own onClick.
        rootView.findViewById(R.id.bottom_wallet).setOnClickListener(this);
        rootView.findViewById(R.id.bottom_data).setOnClickListener(this);
        rootView.findViewById(R.id.bottom_dth).setOnClickListener(this);
        rootView.findViewById(R.id.bottom_history).setOnClickListener(this);
        rootView.findViewById(R.id.bottom_mobile).setOnClickListener(this);



        loadCircles();
        loadOperators();
        // Manual operator choice: code 55 with no preselected name.
        operatorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPicker(55,"",false,"PREPAID");
            }
        });
        verifyResponse = null;
        offerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both indices must be set because the dialog arguments read both lists. The
                // chosen amount comes back as request code 1 through setTargetFragment.
                if (selectedOperatorIndex>=0 && selectedCircleIndex>=0){
                    // show dialog inquiry
                    FragmentManager manager = getFragmentManager();
                    DataOfferDialog dialog = new DataOfferDialog();
                    dialog.setTargetFragment(MobileRechargeFragment.this, 1);
                    Bundle args = new Bundle();
                    args.putString("circle",circleNames.get(selectedCircleIndex).toString());
                    args.putString("operator",String.valueOf(operatorNames.get(selectedOperatorIndex)));
                    dialog.setArguments(args);
                    dialog.show(manager.beginTransaction().addToBackStack(null) , "Fragment_Dialog_Offer");
                }
            }
        });
        contactIcon = (TextView)rootView.findViewById(R.id.mobile_contact_icon);
        contactIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Phone content type restricts the pick to phone rows, whose result URI exposes
                // the NUMBER column read under code 0.
                Uri contactData = ContactsContract.Contacts.CONTENT_URI;
                Intent intent = new Intent(Intent.ACTION_PICK, contactData);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, 0);
            }
        });
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leads the user to the first missing input: fewer than 10 characters opens the
                // contact picker, then operator, circle and amount (the offer list when its button
                // is shown). Only a complete form reaches rechargeRequest. Example: 10 digits and
                // an operator but no circle opens the circle picker.
                if(numberInput.getText().length() <10)
                    contactIcon.performClick();
                else if(selectedOperatorIndex == -1)
                    operatorImage.performClick();
                else if (selectedCircleIndex == -1)
                    circleText.performClick();
                else if(amountInput.getText().length() <=0){
                    if(offerButton.getVisibility() == View.VISIBLE)
                        offerButton.performClick();
                    else
                        amountInput.performClick();
                }
                else
                    rechargeRequest();
            }
        });
        numberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Fires on every edit. Each time the text becomes exactly 10 characters a
                // "verify4" lookup is sent, including text set by the contact result. The reply
                // hides the spinner.
                String number = numberInput.getText().toString();
                if (number.length() == 10){
                    StringRequest verifyNumberRequest = buildRequest(SHA256.hexToString(getString(R.string.root) + getString(R.string.local)) + number + "/" + SHA256.brandId + "/" + userId, "verify4", Request.Method.GET, null, null);
                    requestQueue.add(verifyNumberRequest);
                    MobileRechargeFragment.this.verifyProgress.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        verifyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The manual verify tap sends "verify10" to the R.string.global path. It turns the
                // text red until the reply restores the primary color.
                String number  = numberInput.getText().toString();
                if (number.length() == 10){
                    verifyProgress.setVisibility(View.VISIBLE);
                    verifyText.setTextColor(Color.RED);
                    requestQueue.add( buildRequest(SHA256.hexToString(getString(R.string.root) + getString(R.string.global)) + number + "/" + SHA256.brandId + "/" + userId, "verify10", Request.Method.GET, null, null));
                }
            }
        });
        circleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks this circle choice as user-initiated so the code-66 result also requests
                // offers.
                awaitingCircle = true;
                openPicker(66,"",false,"CIRCLES");
            }
        });
        rechargeTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Topup uses the first child entry of the selected operator's id. Special uses the
                // last, so parentIds ["7","7"] gives topup index 0 and special index 1 for id "7".
                if(checkedId == R.id.mobile_topup){
                    if(selectedOperatorIndex != -1){
                        // Topup maps to the first child entry for this operator's id; parentIds
                        // and childOperatorCodes are filled together in loadOperators, so childIndex
                        // is valid in both.
                        int childIndex  = parentIds.indexOf(operatorIds.get(selectedOperatorIndex));
                        if(childIndex != -1)
                            selectedChildCode = childOperatorCodes.get(childIndex).toString();
                    }

                }
                else if(checkedId == R.id.mobile_special){
                    if(selectedOperatorIndex != -1) {
                        int childIndex  = parentIds.lastIndexOf(operatorIds.get(selectedOperatorIndex));
                        if(childIndex != -1)
                            selectedChildCode = childOperatorCodes.get(childIndex).toString();
                    }
                }
            }
        });
        return rootView;
    }

    /**
     * Returns an unqueued StringRequest; callers add it to requestQueue. The type tag selects the
     * reply handling: both lookups parse operator and circle, "offer" caches the body, "recharge"
     * updates the stored profile and shows the summary. Unknown tags are ignored. keys and values
     * are used only when method is POST.
     */
    public StringRequest buildRequest(String url, final String type, final int method, final ArrayList keys, final ArrayList values) {
        StringRequest request = new StringRequest(method,url, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                String body = (String) response;
                responseReceived = true;
                switch (type){
                    case "verify4":

                        try {
                            // A known operator code reopens the operator picker with that name
                            // preselected, so the selection arrives through code 55 just like a
                            // manual choice. An absent, empty or "null" code shows a toast
                            // instead. The circle is handled the same way with code 66, so two
                            // pickers may be launched in turn.
                            verifyResponse = new JSONObject(body);
                            if(verifyResponse.has("operator")){
                                if (verifyResponse.getString("operator").equalsIgnoreCase("") || verifyResponse.getString("operator").equalsIgnoreCase("null"))
                                    Toast.makeText(rootView.getContext(),"Sorry Please select Operator manually",Toast.LENGTH_SHORT).show();
                                else {
                                    // indexOf uses String.equals, so the reply code must match a
                                    // table "op" string exactly, case included.
                                    int operatorIndex = operatorCodes.indexOf(verifyResponse.getString("operator"));

                                    if(operatorIndex != -1)
                                        openPicker(55,operatorNames.get(operatorIndex).toString(),true,"PREPAID");
                                    else{
                                        // An unknown code resets the placeholder image and the
                                        // index, so the recharge button will reopen the operator
                                        // picker.
                                        operatorImage.setImageResource(R.drawable.choose);
                                        selectedOperatorIndex = -1;
                                        Toast.makeText(rootView.getContext(),"Sorry Please select operator manually",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                            else {
                                Toast.makeText(rootView.getContext(),"Sorry Please select Operator manually",Toast.LENGTH_SHORT).show();
                            }
                            if(verifyResponse.has("circle")){
                                if (verifyResponse.getString("circle").equalsIgnoreCase("") || verifyResponse.getString("circle").equalsIgnoreCase("null"))
                                    Toast.makeText(rootView.getContext(),"Sorry Please select Circle manually",Toast.LENGTH_SHORT).show();
                                else{
                                    int circleIndex = circleCodes.indexOf(verifyResponse.getString("circle"));

                                    if(circleIndex != -1)
                                        openPicker(66,circleNames.get(circleIndex).toString(),true,"CIRCLES");
                                    else{
                                        circleText.setText("Choose Circle");
                                        selectedCircleIndex = -1;
                                        Toast.makeText(rootView.getContext(),"Sorry Please select circle manually",Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }
                            else {
                                Toast.makeText(rootView.getContext(),"Sorry Please select Circle manually",Toast.LENGTH_SHORT).show();
                            }
                            // Reached on both success paths; it reveals the verify text and hides
                            // the spinner.
                            verifyText.setVisibility(View.VISIBLE);
                            verifyProgress.setVisibility(View.GONE);
                        }
                        catch (JSONException e) {
                            com.crashlytics.android.Crashlytics.getInstance().core.logException(e);
                            e.printStackTrace();
                            verifyText.setVisibility(View.VISIBLE);
                            verifyProgress.setVisibility(View.GONE);
                        }
                        break;
                    // Same parsing as "verify4", but it ends by restoring the primary text color
                    // that the manual tap had set to red.
                    case "verify10":
                        try {
                            verifyResponse = new JSONObject(body);
                            if(verifyResponse.has("operator")){
                                if (verifyResponse.getString("operator").equalsIgnoreCase("") || verifyResponse.getString("operator").equalsIgnoreCase("null"))
                                    Toast.makeText(rootView.getContext(),"Sorry Please select Operator manually",Toast.LENGTH_SHORT).show();
                                else {
                                    int operatorIndex = operatorCodes.indexOf(verifyResponse.getString("operator"));
                                    if(operatorIndex != -1)
                                        openPicker(55,operatorNames.get(operatorIndex).toString(),true,"PREPAID");
                                    else{
                                        operatorImage.setImageResource(R.drawable.choose);
                                        selectedOperatorIndex = -1;
                                        Toast.makeText(rootView.getContext(),"Sorry Please select operator manually",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                            else {
                                Toast.makeText(rootView.getContext(),"Sorry Please select Operator manually",Toast.LENGTH_SHORT).show();
                            }
                            if(verifyResponse.has("circle")){
                                if (verifyResponse.getString("circle").equalsIgnoreCase("") || verifyResponse.getString("circle").equalsIgnoreCase("null"))
                                    Toast.makeText(rootView.getContext(),"Sorry Please select Circle manually",Toast.LENGTH_SHORT).show();
                                else{
                                    int circleIndex = circleCodes.indexOf(verifyResponse.getString("circle"));

                                    if(circleIndex != -1)
                                        openPicker(66,circleNames.get(circleIndex).toString(),true,"CIRCLES");
                                    else{
                                        circleText.setText("Choose Circle");
                                        selectedCircleIndex = -1;
                                        Toast.makeText(rootView.getContext(),"Sorry Please select circle manually",Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }
                            else {
                                Toast.makeText(rootView.getContext(),"Sorry Please select Circle manually",Toast.LENGTH_SHORT).show();
                            }
                            verifyProgress.setVisibility(View.GONE);
                            verifyText.setTextColor(getResources().getColor(R.color.myPrimaryColor));
                        } catch (JSONException e) {
                            com.crashlytics.android.Crashlytics.getInstance().core.logException(e);
                            e.printStackTrace();
                            verifyText.setVisibility(View.VISIBLE);
                            verifyProgress.setVisibility(View.GONE);
                        }
                        break;
                    case "offer":
                        // Caches the raw offer body under key "OFFER" in the "OFFER" preferences
                        // file. commit writes synchronously before the button is shown again.
                        prefs = MobileRechargeFragment.this.rootView.getContext().getSharedPreferences(offerPrefsName, Context.MODE_PRIVATE);
                        prefsEditor = prefs.edit();
                        prefsEditor.putString(offerPrefsName,body);
                        prefsEditor.commit();
                        MobileRechargeFragment.this.offerButton.setVisibility(View.VISIBLE);
                        MobileRechargeFragment.this.offerProgress.setVisibility(View.GONE);
                        break;
                    case "recharge":
                        // Closes the progress dialog opened by the summary result. It then reloads
                        // the profile, copies "after_balance" into "balance" and "ref_no" into
                        // "tocken", and stores the record again through SHA256.transform(...,
                        // true). The stored "tocken" is what the next rechargeRequest sends.
                        MobileRechargeFragment.this.progressDialog.dismissWithAnimation();
                        prefs = rootView.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                        JSONObject profile;
                        try {
                            profile = new JSONObject(SHA256.transform(prefs.getString(configKey, SHA256.defaultRecord), false));
                            verifyResponse = new JSONObject(body);
                            if (verifyResponse.has("after_balance"))
                                profile.put("balance", verifyResponse.getString("after_balance"));
                            if (verifyResponse.has("ref_no")) {
                                JSONObject reply = new JSONObject(body);
                                profile.put("tocken", reply.getString("ref_no"));
                            }
                            prefsEditor = prefs.edit();
                            prefsEditor.putString(configKey, SHA256.transform(String.valueOf(profile), true));
                            // apply writes the updated profile in the background; the summary is
                            // shown without waiting for it.
                            prefsEditor.apply();
                            verifyResponse.put("number",requestParams.get("number"));
                            verifyResponse.put("amount",requestParams.get("amount"));
                            // Names are recovered from the posted codes through the parallel
                            // lists. Example: operator "FB" at index 2 of operatorCodes gives
                            // operatorNames[2].
                            verifyResponse.put("operator",operatorNames.get(operatorCodes.indexOf(requestParams.get("operator"))));
                            verifyResponse.put("circle",circleNames.get(circleCodes.indexOf(requestParams.get("circle"))));
                            showSummary("response", "true", String.valueOf(verifyResponse));
                            // Cleared after use, so a later "recharge" reply needs the params of a
                            // new POST.
                            requestParams = null;
                        }
                        catch (JSONException e) {
                            // A parse or put failure opens a new dialog and turns it into an error
                            // message.
                            e.printStackTrace();
                            showProcessingDialog();
                            progressDialog.changeAlertType(cn.pedant.SweetAlert.SweetAlertDialog.ERROR_TYPE);
                            progressDialog.setTitleText("Error");
                            progressDialog.setContentText("Something went wrong");
                        }
                        break;
                    default:
                        break;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                com.crashlytics.android.Crashlytics.getInstance().core.logException(error);
                responseReceived = true;
                verifyText.setVisibility(View.VISIBLE);
                verifyText.setTextColor(getResources().getColor(R.color.myAccentColor));
                verifyProgress.setVisibility(View.GONE);
                offerProgress.setVisibility(View.GONE);
                if (progressDialog == null || !progressDialog.isShowing())
                    showProcessingDialog();
                progressDialog.changeAlertType(cn.pedant.SweetAlert.SweetAlertDialog.ERROR_TYPE);
                progressDialog.setContentText("Network Error!");
                progressDialog.setTitleText(" please Retry");
                progressDialog.setConfirmClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(cn.pedant.SweetAlert.SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Only POST requests carry a body; keys and values are parallel lists,
                // so they must be the same length. GET returns null params.
                if (method == Request.Method.POST) {
                    for (int i = 0; i < values.size(); i++) {
                        params.put(keys.get(i).toString(), values.get(i).toString());
                    }
                    // Kept so the "recharge" reply can read the submitted number, amount, operator
                    // and circle.
                    requestParams = (HashMap) params;
                } else
                    params = null;
                return params;
            }
        };

        //20 second timeout, no retries
        System.setProperty("http.keepAlive", "false");
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The whole queue cache is cleared and this request skips caching, so every lookup and
        // offer goes to the network.
        requestQueue.getCache().clear();
        request.setShouldCache(false);
        return request;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on request code; each branch checks RESULT_OK itself or returns early.
        super.onActivityResult(requestCode, resultCode, data);
        // Offer dialog result. When the type selector is visible, an even amount checks topup and
        // an odd one checks special: "150" gives topup and "149" gives special. Checking a radio
        // runs the change listener, which sets selectedChildCode.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle b = data.getExtras();
                if (rechargeTypeGroup.getVisibility() == View.VISIBLE){
                    int i = Integer.parseInt(b.getString("amount"));
                    if (i % 2 == 0 )
                        topupButton.setChecked(true);
                    else
                        specialButton.setChecked(true);
                }
                amountInput.setText(b.getString("amount"));
                rechargeDescription = b.getString("desc");
            }
        } else if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                // Reads the NUMBER column of the picked phone row, then removes dashes, trims,
                // removes spaces and keeps the last 10 characters. Example: "+00 12345-67890"
                // becomes "+001234567890" and then "1234567890".
                Uri contactUri = data.getData();
                Cursor cursor = rootView.getContext().getContentResolver().query(contactUri, null, null, null, null);
                cursor.moveToFirst();
                int column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                selectedNumber = cursor.getString(column).replace("-", "").trim();

                if (selectedNumber.contains(" "))
                    selectedNumber = selectedNumber.replace(" ", "");

                if (selectedNumber.length() > 10)
                    selectedNumber = selectedNumber.substring(selectedNumber.length() - 10);

                // Fewer than 10 characters after cleanup rejects the pick and empties the field.
                if (selectedNumber == null || selectedNumber.length() != 10) {
                    Toast.makeText(rootView.getContext(), "Please choose a valid number!", Toast.LENGTH_LONG).show();
                    selectedNumber = null;
                    this.numberInput.setText("");
                } else {
                    // setText fires the TextWatcher, which sends the "verify4" lookup for the new
                    // 10-character number.
                    numberInput.setText(selectedNumber);
                    Toast.makeText(getActivity(), selectedNumber.replaceAll("-", ""), Toast.LENGTH_LONG).show();
                }
                cursor.close();
            }
        } else if (requestCode == 55) {
            // Operator picker result. The picker returns complete lists that replace this
            // fragment's lists, so "position" and every later index refer to the picker's
            // ordering.
            if (resultCode != Activity.RESULT_OK)
                return;
            Bundle b = data.getExtras();
            selectedOperatorIndex = b.getInt("position");
            operatorNames = b.getStringArrayList("operator1");
            childOperatorNames = b.getStringArrayList("operator2");
            operatorCodes = b.getStringArrayList("code1");
            childOperatorCodes = b.getStringArrayList("code2");
            operatorImages = b.getStringArrayList("image");
            operatorIds = b.getStringArrayList("id");
            parentIds = b.getStringArrayList("parent");
            operatorImage.setImageResource((int) operatorImages.get(selectedOperatorIndex));
            if (selectedOperatorIndex >= 0) {
                // Only operators whose id appears as a parent reach the name-prefix test that
                // decides whether the topup/special selector is shown.
                if(parentIds.contains(operatorIds.get(selectedOperatorIndex).toString())){
                    int childIndex = parentIds.indexOf(operatorIds.get(selectedOperatorIndex).toString());
                    if(childIndex != -1){
                        String childName = childOperatorNames.get(childIndex).toString();
                        // The type selector is shown only when the child's name, minus its last
                        // word, is a prefix of the parent's name, and "-" marks a child that never
                        // qualifies; a one-word name leaves an empty prefix.
                        if(!childName.equals("-") && operatorNames.get(selectedOperatorIndex).toString().startsWith(childName.substring(0, Math.max(0, childName.lastIndexOf(" ")))) ){
                            rechargeTypeGroup.setVisibility(View.VISIBLE);
                            // Offers are requested only when a circle is already chosen; otherwise
                            // the circle result (through awaitingCircle) or a later pick sends the
                            // request.
                            if (selectedCircleIndex >=0 && selectedOperatorIndex>=0)
                                requestOffer(operatorCodes.get(selectedOperatorIndex) + "/" + circleCodes.get(selectedCircleIndex));
                            else if (selectedCircleIndex >=0 && verifyResponse !=null){
                                try {
                                    requestOffer(operatorCodes.get(selectedOperatorIndex) + "/" + verifyResponse.getString("circle_code"));
                                } catch (JSONException e) {
                                    com.crashlytics.android.Crashlytics.getInstance().core.logException(e);
                                    e.printStackTrace();
                                }
                            }
                        }
                        else{
                            // A child that fails the prefix test hides the selector, so
                            // rechargeRequest adds no "parent" field for this operator.
                            if (selectedCircleIndex >=0){
                                rechargeTypeGroup.setVisibility(View.GONE);
                                requestOffer(operatorCodes.get(selectedOperatorIndex) + "/" + circleCodes.get(selectedCircleIndex));
                            }
                            else
                                rechargeTypeGroup.setVisibility(View.GONE);
                        }

                    }
                    else{
                        rechargeTypeGroup.setVisibility(View.GONE);
                        requestOffer(operatorCodes.get(selectedOperatorIndex) + "/" + circleCodes.get(selectedCircleIndex));
                    }
                }else {
                    // An operator without children never shows the selector. With no circle yet,
                    // the last lookup's "circle" value is copied into the circle field without
                    // changing selectedCircleIndex.
                    if (selectedCircleIndex >=0 ){
                        rechargeTypeGroup.setVisibility(View.GONE);
                        requestOffer(operatorCodes.get(selectedOperatorIndex) + "/" + circleCodes.get(selectedCircleIndex));
                    }
                    else if(verifyResponse!=null) {
                        try {
                            if(verifyResponse.has("circle"))
                                if(!verifyResponse.isNull("circle"))
                                    circleText.setText(verifyResponse.getString("circle"));
                            if (selectedOperatorIndex >=0 && selectedCircleIndex >=0 )
                                requestOffer(operatorCodes.get(selectedOperatorIndex) + "/" + circleCodes.get(selectedCircleIndex));
                        } catch (JSONException e) {
                            com.crashlytics.android.Crashlytics.getInstance().core.logException(e);
                            e.printStackTrace();
                        }
                        rechargeTypeGroup.setVisibility(View.GONE);

                    }
                    else
                        rechargeTypeGroup.setVisibility(View.GONE);
                }

            }

        }else if(requestCode == 66){
            // Circle picker result. The returned lists replace circleCodes and circleNames, and
            // "position" indexes them.
            if(resultCode != Activity.RESULT_OK)
                return;
            Bundle bundle = data.getExtras();
            circleCodes = bundle.getStringArrayList("code");
            circleNames = bundle.getStringArrayList("circle");
            selectedCircleIndex = bundle.getInt("position");
            circleText.setText(circleNames.get(selectedCircleIndex).toString());
            // Offers are requested only for a user-tapped circle with an operator chosen; the flag
            // is reset so the next circle result needs a new tap.
            if(selectedOperatorIndex >=0 && awaitingCircle){
                awaitingCircle = false;
                requestOffer(operatorCodes.get(selectedOperatorIndex) + "/" + circleCodes.get(selectedCircleIndex));

            }
        }else if(requestCode == 11){
            // Summary dialog result. "action" posts the prepared recharge behind a new progress
            // dialog, using the lists built by rechargeRequest. "clear" resets the form, and both
            // flags are read independently.
            if(resultCode != Activity.RESULT_OK)
                return;
            pendingRecharge = data.getExtras().getBoolean("action");
            if (pendingRecharge){
                showProcessingDialog();
                StringRequest rechargeRequest = buildRequest(SHA256.hexToString(getString(R.string.root) + getString(R.string.r_prepaid)), "recharge", Request.Method.POST, requestKeys, requestValues);
                requestQueue.add(rechargeRequest);
                pendingRecharge = false;
            }
            boolean clear = data.getExtras().getBoolean("clear");

            if (clear) {
                numberInput.setText("");
                circleText.setText("Choose Circle");
                operatorImage.setImageResource(R.drawable.choose);
                amountInput.setText("");
                selectedOperatorIndex = -1;
                selectedCircleIndex = -1;
                // INVISIBLE keeps the button's layout space, unlike GONE.
                offerButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Opens the shared picker; requestCode is 55 for operators and 66 for circles, and name
     * preselects an entry only when preselect is true.
     */
    public void openPicker(int requestCode,String name, boolean preselect, String type) {
        // The picker is told which list to show through "TYPE" ("PREPAID" or "CIRCLES"). It
        // answers with full lists and a "position" extra, under the same request code, in
        // onActivityResult.
        Intent intent = new Intent(rootView.getContext(), Operator.class);
        Bundle bundle = new Bundle();
        if (preselect){
            bundle.putString("clickposition",name);
        }
        bundle.putString("TYPE",type);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A retained instance keeps the selections, the queue and the prepared request lists
        // across configuration changes, while onCreateView still rebuilds the views and reloads
        // the tables.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * In "request" mode it passes the current number, amount and selected names for confirmation.
     * In "response" mode it passes the recharge reply through "json". The flag is stored under a
     * key equal to type, and the dialog answers through code 11.
     */
    public void showSummary(String type,String message,String body){
        FragmentManager manager =  getFragmentManager();
        SummaryFragment dialog = new SummaryFragment();
        dialog.setTargetFragment(MobileRechargeFragment.this, 11);
        Bundle args = new Bundle();
        if(type.equals("request")) {
            args.putString("number", numberInput.getText().toString());
            args.putString("amount", amountInput.getText().toString());
            args.putString("operator",operatorNames.get(selectedOperatorIndex).toString());
            args.putString("circle",circleNames.get(selectedCircleIndex).toString());
        }
        args.putString("type", "prepaid");
        args.putString(type,message);
        args.putString("json",body);
        dialog.setArguments(args);
        dialog.show(manager.beginTransaction().addToBackStack(null) , "Summary");
    }

    /**
     * Repeats the recharge button's checks, then builds the POST pairs in a fixed order: an
     * optional "parent" (only while the selector is visible), then operator, email, id, tocken,
     * circle, number, amount, service and iex. It shows the summary instead of sending anything.
     */
    private void rechargeRequest(){
        if (numberInput.getText().length() != 10 || amountInput.getText().length() <= 0 || selectedOperatorIndex < 0 || selectedCircleIndex < 0)
            return;
         requestKeys = new ArrayList();
         requestValues = new ArrayList();
        JSONObject profile;
        prefs = rootView.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        try {
            // A profile without "email", "id" or "tocken" throws here, so no summary appears and
            // nothing is posted.
            profile = new JSONObject(SHA256.transform(prefs.getString(configKey, SHA256.defaultRecord), false));
            if (rechargeTypeGroup.getVisibility() == View.VISIBLE){
                if (rechargeTypeGroup.getCheckedRadioButtonId() == R.id.mobile_topup){
                    if(selectedOperatorIndex!=-1){
                        int childIndex  = parentIds.indexOf(operatorIds.get(selectedOperatorIndex));
                        if(childIndex != -1){
                            selectedChildCode = childOperatorCodes.get(childIndex).toString();
                            requestKeys.add("parent");
                            requestValues.add(selectedChildCode);
                        }
                    }

                }
                else if(rechargeTypeGroup.getCheckedRadioButtonId() == R.id.mobile_special){
                    if(selectedOperatorIndex != -1) {
                        int childIndex  = parentIds.lastIndexOf(operatorIds.get(selectedOperatorIndex));
                        if(childIndex != -1) {
                            // Same rule as the radio listener: the operator's last child entry is
                            // the special variant, and its only one when it has one.
                            selectedChildCode = childOperatorCodes.get(childIndex).toString();
                            requestKeys.add("parent");
                            requestValues.add(selectedChildCode);
                        }
                    }
                }
            }
            requestKeys.add("operator");
            requestValues.add(operatorCodes.get(selectedOperatorIndex));
            requestKeys.add("email");
            requestValues.add(profile.getString("email"));
            requestKeys.add("id");
            requestValues.add(profile.getString("id"));
            requestKeys.add("tocken");
            requestValues.add(profile.getString("tocken"));
            requestKeys.add("circle");
            requestValues.add(circleCodes.get(selectedCircleIndex));
            requestKeys.add("number");
            requestValues.add(numberInput.getText().toString());
            requestKeys.add("amount");
            requestValues.add(amountInput.getText().toString());
            requestKeys.add("service");
            requestValues.add("1");
            requestKeys.add("iex");
            requestValues.add(SHA256.brandId);
            showSummary("request","true","");
        }
        catch (JSONException e) {

            com.crashlytics.android.Crashlytics.getInstance().core.logException(e);
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()){
            case R.id.bottom_wallet:
                startActivity(new Intent(rootView.getContext(),SecondActivity_new.class));
                break;
            case R.id.bottom_data:
                startActivity(new Intent(rootView.getContext(), WalletActivity.class));
                break;
            case R.id.bottom_mobile:
                Intent intent = new Intent(rootView.getContext(),ScrollableTabsActivity.class);
                bundle.putString("TabIndex","0");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.bottom_dth:
                intent = new Intent(rootView.getContext(),ScrollableTabsActivity.class);
                bundle.putString("TabIndex","2");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.bottom_history:
                startActivity(new Intent(rootView.getContext(), Transaction_Activity.class));
                break;
        }
    }
}
