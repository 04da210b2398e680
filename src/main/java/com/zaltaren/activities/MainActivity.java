/*
 * Runs the app's launch screen. After a short delay or a permission grant, it checks for a network
 * and posts a form request carrying a brand id to a URL built from two string resources. It then
 * either announces an update or moves on to the login or main screen. onCreate builds the views
 * and the Volley queue and calls requestPermissionsAndStart, which reaches checkNetworkAndUpdate
 * either directly or through onRequestPermissionsResult. The response listener saves the reply and
 * three encoded fields, then calls update, whose normal path ends in openNextScreen; that method
 * reads the same config preferences through isLoggedIn. The prefs and prefsEditor fields are
 * shared and reassigned by several methods.
 */
package com.zaltaren.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.novoda.merlin.MerlinsBeard;
import com.zaltaren.R;
import com.zaltaren.support.Noti;
import com.zaltaren.support.SHA256;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.fabric.sdk.android.Fabric;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends Activity implements Serializable {
    /**
     * A single Volley queue created in onCreate; checkNetworkAndUpdate adds the update request to
     * it, and Volley delivers responses on the main thread, which is why the listeners can touch
     * views directly.
     */
    RequestQueue requestQueue;
    /**
     * Parallel lists of form parameter names and values handed to ParamsRequest; entry i of one
     * pairs with entry i of the other, so values must be at least as long as keys.
     */
    ArrayList<String> paramKeys, paramValues;
    /**
     * Created in onCreate from the application context; checkNetworkAndUpdate reads its
     * connectivityManager field and its own isConnected result, so it must exist before the first
     * check runs.
     */
    MerlinsBeard connectivity;
    Button retryButton;
    /**
     * Shared by isLoggedIn and the response listener; each reassigns it before use, so after a
     * call it points at whichever preferences file was opened last.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    TextView welcomeText;
    ProgressBar progressBar;
    ArrayList<String> firstList, secondList, thirdList, fourthList, fifthList, sixthList, seventhList, eighthList, ninthList,
            tenthList, eleventhList, twelfthList;

    /**
     * Name of the private config preferences file and its keys: isLoggedIn reads the primary key,
     * and the response listener writes the three deep-state keys from fields of the server reply.
     */
    String configFileName = "com.android.google.general.config", primaryConfigKey = "config_part_primary",
            deepLinkStateKey = "config_deep_link_state", deepTransferStateKey = "config_deep_transfer_state",
            deepVcStateKey = "config_deep_vc_state";

    /**
     * Returns a boxed Boolean that is never null, because every branch assigns true or false to
     * status. It also repoints the shared prefs field at the config file.
     */
    private Boolean isLoggedIn() {
        Boolean status;
        prefs = getSharedPreferences(configFileName, Context.MODE_PRIVATE);
        if (prefs.contains(primaryConfigKey)) {
            // The stored value is decoded with the second argument false, the reverse of the true
            // used when writing the deep-link keys. A missing key falls back to
            // SHA256.defaultRecord, but the contains check above means the fallback is not reached
            // here.
            String decoded = SHA256.transform(prefs.getString(primaryConfigKey, SHA256.defaultRecord), false);
            if (decoded != null)
                if (!decoded.equalsIgnoreCase(""))
                    try {
                        JSONObject config = new JSONObject(SHA256.transform(prefs.getString(primaryConfigKey, SHA256.defaultRecord), false));
                        if (config.has("id")) {
                            // Counts as logged in only when the decoded JSON holds both "id" and
                            // "balance". A missing file, a missing key, a null or empty decode, or
                            // JSON without "id" or text that is not JSON all give false.
                            status = config.has("id") && config.has("balance");
                        } else
                            status = false;
                    } catch (JSONException e) {
                        // A stored value that is not valid JSON is treated as logged out instead
                        // of stopping the launch.
                        e.printStackTrace();
                        status = false;
                    }
                else
                    status = false;
            else
                status = false;
        } else
            status = false;
        return status;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the Calligraphy library can apply its fonts to views this
        // activity inflates; this has to happen here, before onCreate inflates the layout.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Set when any requested permission is refused; only the snackbar's Retry action clears it,
     * just before permissions are asked again, so each new request starts from false.
     */
    boolean permissionDenied = false;

    /**
     * On API 23 and above, it gathers the listed permissions that are not yet granted and, if any
     * exist, requests them with code 33 and returns; start-up then resumes in
     * onRequestPermissionsResult. When nothing is missing, and on every older version, it waits
     * 2000 ms on a background thread and then runs checkNetworkAndUpdate on the UI thread.
     * Example: if only CHANGE_WIFI_STATE is denied, reqArray holds just that one name.
     */
    public final void requestPermissionsAndStart() {
        ArrayList<String> permissionsList = new ArrayList<>();
        String[] permissions = new String[]{
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String perm : permissions) {
                if (checkSelfPermission(perm) == PackageManager.PERMISSION_DENIED) {
                    permissionsList.add(perm);
                }
            }
            String[] reqArray = permissionsList.toArray(new String[permissionsList.size()]);
            if (permissionsList.size() > 0) {
                // Code 33 must match the case in onRequestPermissionsResult; otherwise the result
                // is ignored and start-up never reaches the network check.
                requestPermissions(reqArray, 33);
                return;
            } else {
                // Sleeps off the UI thread so the launch screen stays up for about two seconds; an
                // interrupt is only logged, and the check still runs.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(2000);
                        } catch (InterruptedException e) {
                            com.crashlytics.android.Crashlytics.getInstance().core.logException(e);
                            e.printStackTrace();
                        }
                        // checkNetworkAndUpdate changes views and shows a snackbar, so it has to
                        // run on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                checkNetworkAndUpdate();
                            }
                        });
                    }
                }.start();
            }
        } else {
            // Below API 23, permissions are granted at install time, so no request is made and the
            // same delayed check runs.
            new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(2000);
                    } catch (InterruptedException e) {
                        com.crashlytics.android.Crashlytics.getInstance().core.logException(e);
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkNetworkAndUpdate();
                        }
                    });
                }
            }.start();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 33:
                // An empty permissions array means the permission interaction was interrupted;
                // nothing further happens in that case.
                if (permissions.length > 0) {
                    // grantResults is indexed in step with permissions, and a single denial is
                    // enough to set the flag.
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            // Permission Denied
                            permissionDenied = true;
                        }
                    }
                    if (permissionDenied) {
                        // The indefinite snackbar stays until its Retry action, which clears the
                        // flag and asks again for whatever is still missing.
                        Snackbar.make(findViewById(R.id.snackbar), "Please grant Permission\nOther wise app wont work", Snackbar.LENGTH_INDEFINITE).
                                setAction("Retry", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        permissionDenied = false;
                                        requestPermissionsAndStart();
                                    }
                                }).show();
                    } else {
                        // Every permission was granted, so this runs the same 2000 ms delayed
                        // check as requestPermissionsAndStart.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    sleep(2000);
                                } catch (InterruptedException e) {
                                    com.crashlytics.android.Crashlytics.getInstance().core.logException(e);
                                    e.printStackTrace();
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkNetworkAndUpdate();
                                    }
                                });
                            }
                        }.start();
                    }
                }
                break;
        }
    }

    public final void checkNetworkAndUpdate() {
        // Mobile and the library's own check are tried only when Wi-Fi is down.
        NetworkInfo wifiNetwork = connectivity.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean wifiConnected = wifiNetwork != null && wifiNetwork.isConnected();
        boolean connected = wifiConnected;
        if (!wifiConnected) {
            NetworkInfo mobileNetwork = connectivity.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            boolean mobileConnected = mobileNetwork != null && mobileNetwork.isConnected();
            // Example: Wi-Fi down, mobile info null and the library check true gives connected
            // true.
            connected = mobileConnected || connectivity.isConnected();
        }
        if (connected) {
            // The request is sent only when connected is true and this check returns false; if
            // either condition fails, control falls through to the no-network branch below.
            if (!b.a.a.a_2.a()) {
                retryButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // Fresh lists on each attempt, so a retry never sends a duplicate iex entry.
                paramKeys = new ArrayList<>();
                paramValues = new ArrayList<>();
                paramKeys.add("iex");
                paramValues.add(SHA256.brandId);
                // The request URL is the two string resources joined and then converted by
                // SHA256.hexToString.
                String url = SHA256.hexToString(getString(R.string.root) + getString(R.string.update));
                Request request = new ParamsRequest(url, new UpdateResponseListener("UPDATE"),
                        new UpdateErrorListener("UPDATE"), paramKeys, paramValues);
                // With caching off, each attempt gets a fresh reply from the server; the tag
                // identifies the request to the queue.
                request.setShouldCache(false);
                request.setTag("UPDATE");
                // The first timeout is 50000 ms and one retry is allowed. Volley raises the
                // timeout by the backoff multiplier on a retry, so with the default multiplier of
                // 1 the retry waits about 100000 ms.
                request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                requestQueue.add(request);
                // Returning here keeps the no-network UI below from appearing while the request is
                // pending.
                return;
            }
        }
        // When this code is reached from the delayed runnables, it is already on the UI thread,
        // and runOnUiThread then runs the body at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                retryButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                welcomeText.setText("No Network Connectivity");
            }
        });
        Snackbar.make(findViewById(R.id.snackbar), "No Network Connectivity", Snackbar.LENGTH_INDEFINITE).setAction("TURN-ON", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Opens a specific Settings screen by class name. Some devices do not export it;
                // then the tap does nothing.
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Only logged; the user stays on this screen with the retry button showing.
                    com.crashlytics.android.Crashlytics.getInstance().core.logException(e);
                }
            }
        }).show();

    }

    /**
     * Sets the welcome text, then starts the main screen when isLoggedIn holds and the login
     * screen otherwise. This activity is not finished, so it stays on the back stack.
     */
    public final void openNextScreen() {
        welcomeText.setText(getString(R.string.welcome_msg));
        if (isLoggedIn()) {
            Intent i = new Intent(getApplicationContext(), SecondActivity_new.class);
            startActivity(i);
        } else {
            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(i);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 11 is the one update uses to start the Update activity. RESULT_OK from it resumes
        // the normal flow, and any other result leaves this screen as it is.
        if (requestCode == 11) {
            if (resultCode == RESULT_OK)
                openNextScreen();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fabric is initialised before any other step, since the other methods log through
        // Crashlytics.getInstance().
        Fabric.with(this, new com.crashlytics.android.Crashlytics(), new com.crashlytics.android.ndk.CrashlyticsNdk());
        setContentView(R.layout.activity_main);
        requestQueue = Volley.newRequestQueue(this);
        welcomeText = (TextView) findViewById(R.id.welcome_msg);
        firstList = new ArrayList<>();
        fifthList = new ArrayList<>();
        secondList = new ArrayList<>();
        sixthList = new ArrayList<>();
        thirdList = new ArrayList<>();
        seventhList = new ArrayList<>();
        fourthList = new ArrayList<>();
        eighthList = new ArrayList<>();
        ninthList = new ArrayList<>();
        tenthList = new ArrayList<>();
        eleventhList = new ArrayList<>();
        twelfthList = new ArrayList<>();
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        retryButton = (Button) findViewById(R.id.main_retry);
        // The retry button reruns the whole start sequence, including the permission check.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissionsAndStart();
            }
        });
        // Must be assigned before requestPermissionsAndStart, whose delayed check reads it.
        connectivity = MerlinsBeard.from(getApplicationContext());
        requestPermissionsAndStart();
    }

    /**
     * Volley listener for the update reply; its tag names both the preferences file and the key
     * the raw reply is saved under, and it decides whether update runs.
     */
    class UpdateResponseListener implements Response.Listener {
        final String tag;

        public UpdateResponseListener(String tag) {
            this.tag = tag;
        }

        @Override
        public void onResponse(Object result) {
            String response = (String) result;
            Context context = getApplicationContext();
            // The raw reply is stored in a preferences file named by the tag, for example file
            // UPDATE, key UPDATE, before any parsing, so it is kept even when parsing fails.
            prefs = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
            prefsEditor.putString(tag, response).apply();
            // Switches the shared prefs field to the config file for the three encoded entries.
            prefs = context.getSharedPreferences(configFileName, Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
            try {
                // Each field is encoded with the true flag before storage. A missing field or a
                // reply that is not JSON throws before commit, so none of the three is saved in
                // that case.
                prefsEditor.putString(deepLinkStateKey, SHA256.transform(new JSONObject(response).getString("signup"), true));
                prefsEditor.putString(deepTransferStateKey, SHA256.transform(new JSONObject(response).getString("wallet_transfer"), true));
                prefsEditor.putString(deepVcStateKey, SHA256.transform(new JSONObject(response).getString("voucher"), true));
                // commit writes synchronously, unlike the apply used for the raw reply above.
                prefsEditor.commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // update runs even after the JSONException above was caught, because it parses the
            // reply again on its own.
            if (tag.equalsIgnoreCase("UPDATE"))
                update(MainActivity.this, response);
        }

        /**
         * Compares the reply's version_code with the installed versionCode, then either goes on
         * through openNextScreen or announces an update. Example: version_code "12" against an
         * installed 10 posts the notification, while "10" or lower goes straight on. Fields are
         * read with getString, so update must be exactly the text true, while allow_old is
         * compared ignoring case.
         */
        protected void update(final Activity activity, String jsonString) {
            String titleText = activity.getString(R.string.welcome_msg);
            PackageManager pm = activity.getPackageManager();
            PackageInfo pi = null;
            try {
                pi = pm.getPackageInfo(activity.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            int versionCode = pi.versionCode;

            try {
                JSONObject jsonObject = new JSONObject(jsonString);

                if (jsonObject.getString("update").equals("true")) {
                    if (Integer.parseInt(jsonObject.getString("version_code")) > versionCode) {
                        Intent intent = new Intent(activity, Noti.class);
                        intent.putExtra("UPDATE", "TRUE");
                        // Tapping the notification's action opens Noti with the UPDATE extra
                        // through this PendingIntent.
                        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, 0);
                        // Set the info for the views that show in the notification panel.
                        String msg = activity.getString(R.string.update_msg);
                        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(activity).setTicker(titleText).setContentTitle(titleText).setStyle(new NotificationCompat.BigTextStyle().bigText(titleText)).setContentText(msg);
                        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon));
                        notificationBuilder.setSmallIcon(R.drawable.icon);
                        // setOngoing sets FLAG_ONGOING_EVENT. It is set again on the built
                        // notification below, which assigns the flags outright and clears any
                        // others set by the builder.
                        notificationBuilder.setOngoing(true);
                        notificationBuilder.addAction(0, "Download Now!", pendingIntent);
                        Notification notification = notificationBuilder.build();
                        notification.flags = Notification.FLAG_ONGOING_EVENT;
                        NotificationManager notificationManager =
                                (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                        // The fixed id 6268 means a later update notice replaces this one instead
                        // of adding a second.
                        notificationManager.notify(6268, notification);
                        // When old versions are still allowed, the app goes on to the next screen.
                        if (jsonObject.getString("allow_old").equalsIgnoreCase("false")) {
                            // When old versions are refused, a reply with an alert key shows a
                            // blocking dialog built from its title and error fields. Without that
                            // key, the Update activity opens for a result with code 11, which
                            // onActivityResult handles.
                            if (jsonObject.has("alert")) {
                                String title = jsonObject.getString("title");
                                String message = jsonObject.getString("error");
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                                alertDialogBuilder.setTitle(title);
                                alertDialogBuilder.setMessage(message);
                                alertDialogBuilder.setCancelable(false);
                                alertDialogBuilder.setPositiveButton("Update",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                activity.startActivity(new Intent(activity, Noti.class));
                                                activity.finish();
                                            }
                                        });
                                alertDialogBuilder.setNegativeButton("Cancel",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Sends the task to the back, then ends this app's
                                                // process.
                                                activity.moveTaskToBack(true);
                                                android.os.Process.killProcess(android.os.Process.myPid());
                                                activity.finish();
                                            }
                                        });
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                // Neither the back key nor a touch outside dismisses the dialog,
                                // so the user has to pick one of its two buttons.
                                alertDialog.setCanceledOnTouchOutside(false);
                                alertDialog.show();
                            } else {
                                Intent updateIntent = new Intent(activity, Update.class);
                                activity.startActivityForResult(updateIntent, 11);
                            }
                        } else {
                            openNextScreen();
                        }
                    } else {
                        openNextScreen();
                    }
                } else {
                    openNextScreen();
                }
            } catch (JSONException e) {
                // A reply that is not JSON, or that lacks a field read with getString, ends here
                // and offers the retry button.
                e.printStackTrace();
                retryButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Error listener paired with UpdateResponseListener; each failure it receives, including a
     * timeout after the retry policy runs out, is sent to Crashlytics.
     */
    class UpdateErrorListener implements Response.ErrorListener {
        final String tag;

        public UpdateErrorListener(String tag) {
            this.tag = tag;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Errors for the "UPDATE" tag are reported, not retried; the retry button is shown and
            // recovery is left to the user.
            if (!tag.equalsIgnoreCase("UPDATE"))
                checkNetworkAndUpdate();
            retryButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            com.crashlytics.android.Crashlytics.getInstance().core.logException(error);
        }
    }

    // POST request whose form parameters are the paired entries of the two lists
    class ParamsRequest extends StringRequest {
        /**
         * Held by reference; checkNetworkAndUpdate builds new lists before each request, so later
         * edits do not reach a request that is already queued.
         */
        final ArrayList<String> keys;
        final ArrayList<String> values;

        public ParamsRequest(final String url, final Response.Listener listener, final Response.ErrorListener errorListener, final ArrayList<String> keys, final ArrayList<String> values) {
            super(Request.Method.POST, url, listener, errorListener);
            this.keys = keys;
            this.values = values;
        }

        @Override
        protected final Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < keys.size(); i++) {
                params.put(keys.get(i), values.get(i));
            }
            return params;
        }
    }
}
