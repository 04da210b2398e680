/*
 * Opened by the fab of Transaction_Activity: asks for a page number, fetches that page from the
 * same transaction URL, keeps the reply where Transaction_Activity keeps its cache (key "TRANS" of
 * the "TRANS" preferences) and opens Transaction_Activity with the "more" extra, which shows the
 * cached page without fetching. A network error shows a message and leaves the form for a retry.
 */
package com.zaltaren.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Reads the logged-in user's id once in onCreate, then waits for the show button. fetchPage sends
 * one GET for the typed page and, on success, hands the raw reply to Transaction_Activity through
 * shared preferences rather than the intent, which carries only the page number. The progress bar
 * and error text are switched around each request, so only one of them shows while it runs or
 * after it fails.
 */
public class MoreTransaction_Activity extends AppCompatActivity {
    EditText pageInput;
    Button showButton;
    ProgressBar progressBar;
    TextView errorText;
    SharedPreferences preferences;
    String userId;
    /**
     * Same preferences file and key that WalletActivity reads the stored user record from. The
     * record is kept Base64-encoded, so it is decoded with transform(..., false) before it is
     * parsed.
     */
    String prefsName = "com.android.google.general.config";
    String primaryKey = "config_part_primary";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_transaction);
        Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());
        preferences = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        try {
            // When nothing is stored, the default record is read, which has no id. getString then
            // throws, the exception is logged, and userId stays null for the request URL.
            userId = new JSONObject(SHA256.transform(preferences.getString(primaryKey, SHA256.defaultRecord), false)).getString("id");
        } catch (JSONException e) {
            Crashlytics.getInstance().core.logException(e);
            e.printStackTrace();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        toolbar.setTitle("More Transactions");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pageInput = (EditText) findViewById(R.id.more_page);
        progressBar = (ProgressBar) findViewById(R.id.more_progress);
        errorText = (TextView) findViewById(R.id.more_error);
        showButton = (Button) findViewById(R.id.more_show);
        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text only needs to be non-empty. It is not checked to be a number
                // and goes into the query as typed.
                String page = pageInput.getText().toString().trim();
                if (page.isEmpty()) {
                    pageInput.setError("Enter a page number");
                    return;
                }
                fetchPage(page);
            }
        });
    }

    public void fetchPage(final String page) {
        // Shown again on every call and hidden again by whichever listener runs, so a retry after
        // an error also clears the old message.
        progressBar.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
        // Both endpoint parts are hex-encoded string resources joined into one URL. For page "3"
        // the query becomes ?page=3&id=<userId>&brand=21.
        String url = SHA256.hexToString(getString(R.string.root)) + SHA256.hexToString(getString(R.string.transaction))
                + "?page=" + page + "&id=" + userId + "&brand=" + SHA256.brandId;
        Request request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                // Written before the activity starts, so Transaction_Activity finds this page
                // under the same key it uses to cache its own fetch.
                getSharedPreferences("TRANS", Context.MODE_PRIVATE).edit().putString("TRANS", response).apply();
                Intent intent = new Intent(getApplicationContext(), Transaction_Activity.class);
                intent.putExtra("more", page);
                startActivity(intent);
                // Finishing removes the form, so Back from the shown page skips it.
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Crashlytics.getInstance().core.logException(volleyError);
                progressBar.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
                errorText.setText("Network Error!\nTry again");
            }
        });
        // A 50000 ms timeout with one retry, using Volley's default backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is off and the new queue's cache is cleared, so each press fetches the page from
        // the server instead of a stored copy.
        request.setShouldCache(false);
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
