/*
 * Serves as the main screen: it loads MobileRechargeFragment, wires the navigation drawer to the
 * toolbar, and routes drawer and menu choices to other activities. On creation it reads the same
 * stored user record as ScrollableTabsActivity for SHA256.setCrashlyticsInfo. The drawer
 * fragment's fields are set here before its toggle and runnable use them. The later handlers rely
 * on drawerFragment having been found in the layout.
 */
package com.zaltaren.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.zaltaren.R;
import com.zaltaren.datacard.AboutDialog;
import com.zaltaren.datacard.MobileRechargeFragment;
import com.zaltaren.support.SHA256;

import io.fabric.sdk.android.Fabric;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SecondActivity_new extends AppCompatActivity implements AgentsActivity {

    private NavigationDrawerFragment drawerFragment;
    private Toolbar toolbar;
    /**
     * Same preferences file and key that RegisterActivity2 writes on sign-up.
     */
    String prefsName = "com.android.google.general.config";
    String prefsKey = "config_part_primary";
    SharedPreferences prefs;
    JSONObject userData;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_new);
        Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());
        try {
            prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
            // Falls back to SHA256.defaultRecord when nothing is stored. A JSON error is logged
            // and creation carries on, and userData is left unset if the parse failed.
            userData = new JSONObject(SHA256.transform(prefs.getString(prefsKey, SHA256.defaultRecord), false));
            SHA256.setCrashlyticsInfo(userData.getString("email"), userData.getString("id"), userData.getString("name"));
        } catch (JSONException e) {
            Crashlytics.getInstance().core.logException(e);
            e.printStackTrace();
        }

        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().add(R.id.container, new MobileRechargeFragment()).addToBackStack(null).commit();

        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0.0F);
        // The drawer fragment is looked up through the platform fragment manager. If
        // R.id.fragment_drawer is absent this is null and the lines below throw.
        drawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.fragment_drawer);

        // wire the drawer fragment to the drawer layout and the toolbar
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        // drawerView and drawerLayout must be assigned before the toggle is built and before the
        // first-use check, since both read them.
        drawerFragment.drawerView = drawerFragment.getActivity().findViewById(R.id.fragment_drawer);
        drawerFragment.drawerLayout = drawerLayout;
        drawerFragment.drawerLayout.setStatusBarBackgroundColor(drawerFragment.getResources().getColor(R.color.myPrimaryDarkColor));
        drawerFragment.drawerToggle = new NavigationDrawerToggle(drawerFragment, drawerFragment.getActivity(), drawerFragment.drawerLayout, toolbar);
        // This branch acts on the drawer view only when the user has not yet learned the drawer
        // and the fragment was not restored from saved state.
        if (!drawerFragment.userLearnedDrawer && !drawerFragment.fromSavedState) {
            drawerFragment.drawerLayout.openDrawer(drawerFragment.drawerView);
        }
        // The runnable is posted to the drawer layout, so it runs on the UI thread after the
        // current creation step finishes.
        drawerFragment.drawerLayout.post(new NavigationDrawerRunnable(drawerFragment));
        drawerFragment.drawerLayout.setDrawerListener(drawerFragment.drawerToggle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The main menu is inflated only while the drawer is closed. With the drawer open, the
        // superclass result is returned and no items are added.
        if (!drawerFragment.isDrawerOpen()) {
            getMenuInflater().inflate(R.menu.main, menu);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The checks are separate ifs. Only about returns early; agent, exit and change password
        // fall through to the superclass call.
        if (id == R.id.action_agent) {
            Intent agentIntent = new Intent(this, Agents.class);
            startActivity(agentIntent);
        }
        if (id == R.id.action_about) {
            FragmentManager fm = getSupportFragmentManager();
            AboutDialog aboutDialog = new AboutDialog();
            aboutDialog.show(fm.beginTransaction().addToBackStack(null), "About");
            return true;
        }
        if (id == R.id.action_exit) {
            // Exit cancels the notification with id 6269 before ending the process. The back key's
            // exit path below does not cancel it.
            NotificationManager notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
            notificationManager.cancel(6269);
            moveTaskToBack(true);
            android.os.Process.killProcess(android.os.Process.myPid());
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            super.onDestroy();
        }
        if (id == R.id.action_change_password) {
            final Intent intent = new Intent(this, Test.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // With the drawer open, back acts on the drawer only. With it closed, back ends the
        // process the same way as the exit menu item.
        if (drawerFragment.isDrawerOpen()) {
            drawerFragment.drawerLayout.closeDrawer(drawerFragment.drawerView);
        } else {
            moveTaskToBack(true);
            android.os.Process.killProcess(android.os.Process.myPid());
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            super.onDestroy();
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        Bundle bundle = new Bundle();
        Intent intent;
        switch (position) {
            case 0:
                intent = new Intent(getApplicationContext(), WalletActivity.class);
                startActivity(intent);
                break;
            case 1:
                intent = new Intent(getApplicationContext(), ScrollableTabsActivity.class);
                bundle.putString("TabIndex", String.valueOf(0));
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case 2:
                intent = new Intent(getApplicationContext(), ScrollableTabsActivity.class);
                bundle.putString("TabIndex", String.valueOf(1));
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case 3:
                intent = new Intent(getApplicationContext(), ScrollableTabsActivity.class);
                bundle.putString("TabIndex", String.valueOf(2));
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case 4:
                intent = new Intent(getApplicationContext(), ScrollableTabsActivity.class);
                bundle.putString("TabIndex", String.valueOf(3));
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case 5:
                intent = new Intent(getApplicationContext(), Transaction_Activity.class);
                bundle.putString("TabIndex", String.valueOf(6));
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case 6: {
                // Logout clears preferences through SHA256.clearPreferences, opens LoginActivity,
                // and calls finish so that back from the login screen does not return here.
                SHA256.clearPreferences(getApplicationContext());
                intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
                this.finish();
                break;
            }
            case 7: {
                // Same exit sequence as the menu item, but without cancelling the notification.
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                super.onDestroy();
                break;
            }
            default:
                break;
        }
    }
}
