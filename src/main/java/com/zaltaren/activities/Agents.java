package com.zaltaren.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zaltaren.R;
import com.zaltaren.datacard.AgentListAdapter;
import com.zaltaren.datacard.ProceedToPayFragment;
import com.zaltaren.support.SHA256;

import java.util.ArrayList;
import java.util.Locale;

import io.fabric.sdk.android.Fabric;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows the agent list fetched from the server and filters it by name, email or mobile as the user
 * types.
 */
public class Agents extends AppCompatActivity implements AgentsActivity {

    String prefsName = "com.android.google.general.config";
    String primaryConfigKey = "config_part_primary";
    RadioGroup searchGroup;
    EditText searchQuery;
    RequestQueue requestQueue;
    SharedPreferences prefs;
    JSONObject configJson;
    Bundle extras;
    ListView operatorList;
    JSONObject responseJson;
    cn.pedant.SweetAlert.SweetAlertDialog progressDialog;

    ArrayList<String> names;
    ArrayList<String> emails;
    ArrayList<String> ids;
    ArrayList<String> balances;
    ArrayList<String> mobiles;
    AgentListAdapter adapter;

    /**
     * Appends one entry per JSON object to the five parallel lists, so index i in each list
     * describes the same agent.
     */
    public final void loadAgents(JSONArray agents) {
        for (int i = 0; i < agents.length(); i++) {
            // The try sits inside the loop, so an object missing a key is skipped and the rest
            // still load. Every field is read before any list grows, so the lists stay aligned.
            try {
                JSONObject jsonObject = agents.getJSONObject(i);
                String name = jsonObject.getString("name"), email = jsonObject.getString("email"),
                        id = jsonObject.getString("id"), balance = jsonObject.getString("balance"),
                        mobile = jsonObject.getString("mobile");
                names.add(name);
                emails.add(email);
                ids.add(id);
                balances.add(balance);
                mobiles.add(mobile);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The adapter is built only after every row has been added, so the search listener sees a
        // null adapter until the first response arrives.
        adapter = new AgentListAdapter(this, names, emails, ids, balances, mobiles);
        operatorList.setAdapter(adapter);
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }

    /**
     * The position indexes the activity's own lists, not the adapter's filtered ones, so a tap
     * made after filtering can pick a different agent.
     */
    @Override
    public final void onAgentClicked(int position) {
        Log.w("POSITION", "AAXA:" + position);

        ProceedToPayFragment fragment = new ProceedToPayFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", names.get(position));
        bundle.putString("email", emails.get(position));
        bundle.putString("mobile",mobiles.get(position));
        bundle.putString("id", ids.get(position));
        // Passes the chosen agent's name, email, mobile and id to the payment fragment as its
        // arguments.
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestQueue = Volley.newRequestQueue(this);
        extras = getIntent().getExtras();
        setContentView(R.layout.activity_operator1);
        Fabric.with(this, new com.crashlytics.android.Crashlytics(), new com.crashlytics.android.ndk.CrashlyticsNdk());
        // The same prefs file and key that LoginActivity writes after a successful login.
        prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        try {
            // When no saved config exists, the default constant from SHA256 is decoded instead. If
            // parsing fails, configJson stays null and the getString calls in the request block
            // throw.
            configJson = new JSONObject(SHA256.transform(prefs.getString(primaryConfigKey, SHA256.defaultRecord), false));
        } catch (JSONException e) {
            com.crashlytics.android.Crashlytics.getInstance().core.logException(e);
            e.printStackTrace();
        }
        // The lists must exist before the request is sent, because loadAgents appends to them from
        // the response callback.
        names = new ArrayList<>();
        emails = new ArrayList<>();
        ids = new ArrayList<>();
        balances = new ArrayList<>();
        mobiles = new ArrayList<>();
        operatorList = (ListView) findViewById(R.id.operator_list);
        searchQuery = (EditText) findViewById(R.id.search_query);
        searchGroup = (RadioGroup) findViewById(R.id.search_group);

        // Changing the search mode only switches the keyboard type. The current query is not
        // filtered again until the text changes.
        searchGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.name:
                        searchQuery.setInputType(InputType.TYPE_CLASS_TEXT);
                        break;
                    case R.id.email:
                        searchQuery.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        break;
                    case R.id.mobile:
                        searchQuery.setInputType(InputType.TYPE_CLASS_PHONE);
                }
            }
        });

        searchQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Does nothing until the first response has created the adapter.
                if (names != null && adapter != null) {
                    AgentListAdapter listAdapter = adapter;
                    String query = charSequence.toString();
                    int checkedId = searchGroup.getCheckedRadioButtonId();
                    String lowerQuery = query.toLowerCase(Locale.getDefault());
                    // Clears and refills the adapter's visible lists from its full copies, so each
                    // keystroke filters from the whole list rather than from the previous result.
                    listAdapter.names.clear();
                    listAdapter.emails.clear();
                    listAdapter.ids.clear();
                    listAdapter.balances.clear();
                    listAdapter.mobiles.clear();
                    // An empty query restores every agent.
                    if (lowerQuery.length() == 0) {
                        listAdapter.names.addAll(listAdapter.allNames);
                        listAdapter.emails.addAll(listAdapter.allEmails);
                        listAdapter.ids.addAll(listAdapter.allIds);
                        listAdapter.balances.addAll(listAdapter.allBalances);
                        listAdapter.mobiles.addAll(listAdapter.allMobiles);
                    } else {
                        // keep every agent whose field for the selected search mode contains the query
                        for (int position = 0; position < listAdapter.allNames.size(); position++) {
                            // Only the field that matches the checked radio button is tested, so
                            // one agent is added at most once. If no button is checked, nothing
                            // matches.
                            if (listAdapter.allNames.get(position).toLowerCase(Locale.getDefault()).contains(lowerQuery)
                                    && checkedId == R.id.name) {
                                listAdapter.names.add(listAdapter.allNames.get(position));
                                listAdapter.emails.add(listAdapter.allEmails.get(position));
                                listAdapter.ids.add(listAdapter.allIds.get(position));
                                listAdapter.balances.add(listAdapter.allBalances.get(position));
                                listAdapter.mobiles.add(listAdapter.allMobiles.get(position));
                            }
                            if (listAdapter.allEmails.get(position).toLowerCase(Locale.getDefault()).contains(lowerQuery)
                                    && checkedId == R.id.email) {
                                listAdapter.names.add(listAdapter.allNames.get(position));
                                listAdapter.emails.add(listAdapter.allEmails.get(position));
                                listAdapter.ids.add(listAdapter.allIds.get(position));
                                listAdapter.balances.add(listAdapter.allBalances.get(position));
                                listAdapter.mobiles.add(listAdapter.allMobiles.get(position));
                            }
                            if (listAdapter.allMobiles.get(position).toLowerCase(Locale.getDefault()).contains(lowerQuery)
                                    && checkedId == R.id.mobile) {
                                listAdapter.names.add(listAdapter.allNames.get(position));
                                listAdapter.emails.add(listAdapter.allEmails.get(position));
                                listAdapter.ids.add(listAdapter.allIds.get(position));
                                listAdapter.balances.add(listAdapter.allBalances.get(position));
                                listAdapter.mobiles.add(listAdapter.allMobiles.get(position));
                            }
                        }
                    }
                    listAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // The POST fields are passed as parallel key and value lists, paired by index in AgentsRequest.
        try {
            ArrayList<String> postKeys = new ArrayList<>();
            ArrayList<Object> postValues = new ArrayList<>();
            postKeys.add("iex");
            postValues.add(SHA256.brandId);
            postKeys.add("id");
            postValues.add(configJson.getString("id"));
            postKeys.add("tocken");
            postValues.add(configJson.getString("tocken"));
            String url = SHA256.hexToString(getString(R.string.root) + getString(R.string.agent));
            // Must equal the string AgentsResponseListener switches on, or the response is ignored.
            final String type = "agent";

            Request stringRequest = new AgentsRequest(this, url, new AgentsResponseListener(this, type), new AgentsErrorListener(this),
                    postValues, postKeys);

            // Allows a 50000 ms timeout with one retry.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            stringRequest.setShouldCache(false);
            requestQueue.add(stringRequest);
            // The dialog is created after the request is queued, but the callbacks are posted to
            // the main thread, so it exists before they run.
            progressDialog = new cn.pedant.SweetAlert.SweetAlertDialog(this, cn.pedant.SweetAlert.SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.getProgressHelper().setCircleRadius(80);
            progressDialog.setTitleText("Please Wait").setContentText("Getting Agents List....");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
