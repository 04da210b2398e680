/*
 * Shows the current user's transactions as a paged, expandable list. Each page is fetched from a
 * URL built from string resources, the stored user id and SHA256.brandId. The raw response
 * text is saved under the "TRANS" key of the "TRANS" preferences. displayTransactions then reads
 * it back, appends each entry to the activity's lists and hands them to a new TransactionAdapter.
 * onCreate must allocate those lists before any fetch or display, because both paths append to
 * them. Scrolling to the last row asks for the next page only while isLoading is false and
 * current_page has not reached last_page.
 */
package com.zaltaren.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.zaltaren.R;
import com.zaltaren.support.SHA256;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Transaction_Activity extends AppCompatActivity {

    TextView errorText;
    TransactionAdapter transactionAdapter;
    ExpandableListView transactionList;
    Button retryButton;
    /**
     * Filled in step by displayTransactions, one entry per parsed transaction, and passed to each
     * new TransactionAdapter; they are never reset by the activity itself, so later pages
     * accumulate after earlier ones.
     */
    List<String> transactionIds, amounts, statuses,titles, createdDates, updatedDates, emptyList, previousBalances, afterBalances, descriptions;
    List<Integer> icons;
    HashMap<String, List<String>> groupedTransactions;
    ProgressBar progressBar;
    FloatingActionButton fabMore;
    /**
     * pageNumber is the page asked for by the next scroll fetch. lastPage and currentPage mirror
     * the response's last_page and current_page; they start at 2 and 1 so they differ before any
     * response arrives. lastScrollPosition holds the last visible row at the latest scroll fetch
     * and starts at 0.
     */
    int pageNumber = 1, lastPage=2, lastScrollPosition,currentPage = 1;

    String userId;
    /**
     * Starts true so the scroll listener cannot fetch before the first page arrives; only the
     * success listener sets it to false.
     */
    boolean isLoading = true;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;

    /**
     * Preference file and key holding the user record in transformed form; onCreate reads it back
     * through SHA256.transform.
     */
    String prefsName = "com.android.google.general.config";
    String primaryKey = "config_part_primary";
    String walletKey = "WALLET_BALANCE";

    // Turns an operator or transaction type name into a drawable resource id
    private int getDrawableId(String s){
        // Builds a resource name by lower-casing and trimming, then rewriting spaces, "+",
        // "_topup" and "_special". Example: "My Net+ Special" becomes "my net+ special", then
        // "my_net+_special", then "my_netplus_special", and finally "my_netplus".
        s = s.toLowerCase().trim();

        if(s.contains(" ")){
            s = s.replace(" ","_");
        }
        if(s.contains("+")){
            s = s.replace("+","plus");
        }
        if(s.contains("_topup")){
            s = s.replace("_topup","");
        }
        if(s.endsWith("_special")){
            s = s.replace("_special","");
        }

        // getIdentifier returns 0 when no drawable has that name, so unknown operators yield icon
        // id 0 rather than an exception.
        return getResources().getIdentifier(s, "drawable", getPackageName());
    }


    /**
     * caller is only written to the log. The String listener caches the body and redraws the list.
     * The VolleyError listener shows the error text and the retry button instead.
     */
    public void fetchTransactions(String url, final boolean shouldAdd, final String caller){

            Log.w("CAller", caller);

            // Shown here and hidden again in whichever of the two listeners runs.
            progressBar.setVisibility(View.VISIBLE);
            final int requestMethod = Request.Method.GET;
            final ArrayList paramValues = null;
            final ArrayList paramNames = null;
            Request request;
            RequestQueue requestQueue;
            request = new StringRequest(requestMethod, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    Log.w("Response", response);

                    // The body is stored rather than parsed directly, so displayTransactions has a
                    // single source. The same cache also serves the "more" extra in onCreate,
                    // which shows the last page without fetching.
                    preferences = getSharedPreferences("TRANS", Context.MODE_PRIVATE);
                    preferencesEditor = preferences.edit();
                    preferencesEditor.putString("TRANS", response);
                    // apply writes to disk later, but the in-memory value is already visible to
                    // the getString in displayTransactions on the next line of control.
                    preferencesEditor.apply();

                    progressBar.setVisibility(View.GONE);
                    retryButton.setVisibility(View.INVISIBLE);
                    if (shouldAdd){
                        displayTransactions(true);
                    }
                    else {
                        displayTransactions(false);
                    }
                    // Cleared only after the rows are displayed, so the scroll listener can
                    // request the next page only once this one is in the list.
                    isLoading = false;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // isLoading is left as it was on failure, so scrolling fetches nothing more
                    // until a retry succeeds.
                    Crashlytics.getInstance().core.logException(volleyError);
                    progressBar.setVisibility(View.GONE);
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("Network Error!\nClick to Refresh");
                    retryButton.setVisibility(View.VISIBLE);
                }
            }) {
                // Form parameters are only built for POST requests
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params;
                    if (requestMethod == Request.Method.POST) {
                        params = new HashMap<>();
                        for (int index = 0; index < paramValues.size(); index++) {
                            params.put(paramNames.get(index).toString(), paramValues.get(index).toString());
                        }
                    } else {
                        params = null;
                    }
                    return params;
                }
            };

        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        requestQueue = Volley.newRequestQueue(Transaction_Activity.this);
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Appends the cached page to the activity's lists and then always builds a fresh adapter over
     * them. If nothing is cached, parsing is skipped but the adapter is still rebuilt.
     */
    public void displayTransactions(boolean shouldAdd){

            String description, status;

            // Only when shouldAdd is true (the retry path) and an adapter already exists: every
            // list held by the old adapter is emptied and the adapter notified before it is
            // replaced. The old adapter holds the activity's own lists, so this runs before the
            // cached page is appended to them.
            if (transactionAdapter != null && shouldAdd) {
                transactionAdapter.transactionIds.clear();
                transactionAdapter.amounts.clear();
                transactionAdapter.titles.clear();
                transactionAdapter.statuses.clear();
                transactionAdapter.icons.clear();
                transactionAdapter.groupedTransactions.clear();
                transactionAdapter.descriptions.clear();
                transactionAdapter.createdDates.clear();
                transactionAdapter.updatedDates.clear();
                transactionAdapter.afterBalances.clear();
                transactionAdapter.previousBalances.clear();

                transactionAdapter.notifyDataSetChanged();
            }
            preferences = getSharedPreferences("TRANS", Context.MODE_PRIVATE);
            // No cached response means no parsing; the adapter below is still recreated from
            // whatever the lists already hold.
            if (preferences.contains("TRANS")) {
                try {

                    final JSONObject responseObject = new JSONObject(preferences.getString("TRANS", null));
                    // total is compared as text. A page whose total is "0" shows "No Transaction"
                    // in the nodata view and adds no rows.
                    if (!responseObject.getString("total").equals("0")) {

                        JSONArray array = responseObject.getJSONArray("data");

                        for (int i = 0; i < array.length(); i++) {

                            // Read inside the loop, so last_page and current_page are only updated
                            // when data has at least one entry.
                            lastPage = responseObject.getInt("last_page");
                            currentPage = responseObject.getInt("current_page");

                            transactionIds.add(array.getJSONObject(i).getString("transaction_id"));
                            amounts.add(array.getJSONObject(i).getString("amount"));
                            statuses.add(array.getJSONObject(i).getString("status"));
                            // The status is also used to detect refunds below.
                            status = array.getJSONObject(i).getString("status");
                            description = array.getJSONObject(i).getString("description");

                            // The title and icon depend on the description. Text starting with
                            // "Fund" maps to one of the fund titles and icons. A REFUNDED status
                            // gets an empty title and the recharge_refund icon. Anything else is
                            // parsed as a number followed by an operator.
                            if(description.startsWith("Fund")){
                                if (description.contains("Fund Received From")) {
                                    titles.add("Fund Received");
                                    icons.add(getDrawableId("fund_received"));
                                }
                                if (description.contains("Fund Transfered To")) {
                                    titles.add("Fund Transferred");
                                    icons.add(getDrawableId("fund_transfer"));
                                }
                                if (description.startsWith("Fund Returned")) {
                                    titles.add("Fund Returned");
                                    icons.add(getDrawableId("fund_return"));
                                }
                                if (description.startsWith("Fund Return From")) {
                                    titles.add("Fund Returned");
                                    icons.add(getDrawableId("fund_return"));
                                }
                                // Fund rows get a fixed ten-digit string as their description
                                // rather than a number taken from the text.
                                descriptions.add("0000000000");
                            }else if(status.equalsIgnoreCase("REFUNDED")){
                                // Refund rows get a run of spaces as their description and an
                                // empty title.
                                descriptions.add("         " );
                                titles.add("");
                                icons.add(getDrawableId("recharge_refund"));
                            }else if(description.indexOf('(') > 0){
                                    // Description is "<number> (<operator>-...": split out number and operator
                                    String number = description.substring(0,description.indexOf('(')-1);
                                    // Example: for "123456 (Abc-X)", indexOf('(') is 7, so number
                                    // is substring(0, 6), "123456". operator is substring(8, 11),
                                    // "Abc", and its icon comes from getDrawableId("Abc"), which
                                    // looks up "abc".
                                    if (TextUtils.isDigitsOnly(number) && description.indexOf('-') > description.indexOf('(')) {
                                        descriptions.add(number);
                                        String operator = description.substring(description.indexOf('(')+1,description.indexOf('-'));
                                        titles.add(operator);
                                        icons.add(getDrawableId(operator));
                                    }
                            }
                            // A description that none of the forms above reads still gets its row:
                            // its own text, no title and no icon.
                            if (titles.size() < transactionIds.size()) {
                                titles.add("");
                                icons.add(0);
                            }
                            if (descriptions.size() < transactionIds.size())
                                descriptions.add(description);

                            createdDates.add(array.getJSONObject(i).getString("created_at"));
                            updatedDates.add(array.getJSONObject(i).getString("updated_at"));
                            previousBalances.add(array.getJSONObject(i).getString("previous_balance"));
                            afterBalances.add(array.getJSONObject(i).getString("after_balance"));
                            groupedTransactions.put(transactionIds.get(transactionIds.size() - 1), descriptions);
                        }

                        findViewById(R.id.nodata).setVisibility(View.GONE);

                    }
                    else{
                        findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                        ((TextView)findViewById(R.id.nodata)).setText("No Transaction");
                    }
                } catch (JSONException e) {
                    // A malformed response or a missing field stops the loop at that entry. Rows
                    // appended before the error stay in the lists.
                    Crashlytics.getInstance().core.logException(e);
                    e.printStackTrace();
                }

            }
            // A new adapter is made on every call, which resets the list's position;
            // lastScrollPosition is used below to restore it.
            transactionAdapter = new TransactionAdapter(Transaction_Activity.this, transactionIds, amounts, statuses,
                    titles,  groupedTransactions, descriptions, createdDates, updatedDates,
                    afterBalances,previousBalances, icons);
            transactionList.setAdapter(transactionAdapter);

            // Reselects the row that triggered the latest page fetch, so loading a page does not
            // jump back to the top. With the initial value 0, the first display selects group 0.
            if (lastScrollPosition != -1) {
                transactionList.setSelectedGroup(lastScrollPosition);
            }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Reads the user id used in every URL and wires the toolbar, retry button and fab. It then
     * allocates the lists and either shows the cached page or fetches the first one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);
        Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());
        preferences = getSharedPreferences(prefsName, Context.MODE_PRIVATE );

        try{
            // If the key is absent, SHA256.defaultRecord is transformed instead. On a
            // JSONException userId stays null, and the URLs below then carry the text "id=null".
            JSONObject userData = new JSONObject(SHA256.transform(preferences.getString(primaryKey, SHA256.defaultRecord),false));
            userId = userData.getString("id");
            SHA256.setCrashlyticsInfo(userData.getString("email"), userData.getString("id"), userData.getString("name"));
        }catch (JSONException e){
            Crashlytics.getInstance().core.logException(e);
            e.printStackTrace();
        }
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        getSupportActionBar().setElevation(0.0F);
        errorText = findViewById(R.id.nodata);
        retryButton = findViewById(R.id.transaction_error);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Retry always asks for page 1 with shouldAdd true, so the adapter's lists are
                // cleared before the new adapter is built; scrolling then goes on from page 1.
                pageNumber = 1;
                lastScrollPosition = -1;
                fetchTransactions(SHA256.hexToString(getString(R.string.root)) + SHA256.hexToString(getString(R.string.transaction)) +"?page=1&id="+userId+"&brand="+SHA256.brandId, true, "retry");
                errorText.setVisibility(View.GONE);
            }
        });

        fabMore = findViewById(R.id.transaction_fab);
        fabMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MoreTransaction_Activity with request code 8.
                startActivityForResult(new Intent(getApplicationContext(), MoreTransaction_Activity.class),8);
            }
        });

        progressBar = findViewById(R.id.transaction_progress);

        transactionList = findViewById(R.id.lvExp);
        // These must exist before displayTransactions or a fetch's success listener runs, since
        // both append to them.
        descriptions = new ArrayList<>();
        createdDates = new ArrayList<>();
        updatedDates = new ArrayList<>();
        previousBalances = new ArrayList<>();
        emptyList = new ArrayList<>();
        afterBalances = new ArrayList<>();
        icons = new ArrayList<>();
        transactionIds = new ArrayList<>();
        amounts = new ArrayList<>();
        statuses = new ArrayList<>();
        titles = new ArrayList<>();
        groupedTransactions = new HashMap<>();

        // An intent carrying the "more" extra shows the cached "TRANS" response without a network
        // call. Any other extras, or none, fetch pageNumber, which is 1 here.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("more")) {
                displayTransactions(false);

            } else {

                fetchTransactions(SHA256.hexToString(getString(R.string.root)) + SHA256.hexToString(getString(R.string.transaction)) +"?page="+pageNumber+"&id="+userId+"&brand="+SHA256.brandId, false, "ififelse");
            }
        } else {
            fetchTransactions(SHA256.hexToString(getString(R.string.root)) + SHA256.hexToString(getString(R.string.transaction)) +"?page="+pageNumber+"&id="+userId+"&brand="+SHA256.brandId, false, "else");
        }

        // Returning false leaves the click unconsumed, so the list keeps its default expand and
        // collapse behaviour.
        transactionList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                return false;
            }
        });
        transactionList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });
        transactionList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });
        transactionList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                return false;
            }
        });

        transactionList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page once the end of the list is reached
                if (view.getLastVisiblePosition() == totalItemCount - 1 && !isLoading && lastScrollPosition != view.getLastVisiblePosition()) {
                    // Equal values mean the final page is already shown. lastScrollPosition is
                    // saved first so repeated onScroll calls at the same bottom row do not fetch
                    // again. Example: with 20 rows, a last visible position of 19 equals 20 - 1
                    // and fetches page 2 once.
                    if (lastPage != currentPage){
                        lastScrollPosition = view.getLastVisiblePosition();

                        pageNumber += 1;
                        fetchTransactions(SHA256.hexToString(getString(R.string.root) +getString(R.string.transaction)) +"?page="+pageNumber+"&id="+userId+"&brand="+SHA256.brandId, false,"scroll");
                        // Set right after the call so later onScroll events skip until the success
                        // listener clears it. shouldAdd is false, so the new page is appended
                        // after the earlier rows.
                        isLoading = true;
                    }

                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int identifier = item.getItemId();
        // The toolbar's up arrow behaves like the back key.
        if (identifier == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
