/*
 * Shows four recharge screens as swipeable tabs under a toolbar titled Services, opening on the
 * tab named by the TabIndex extra. On creation it also reads the stored user record from shared
 * preferences and passes its email, id and name to SHA256.setCrashlyticsInfo. TabsAdapter keeps
 * the fragments and their titles in parallel lists that getAdapter fills.
 */
package com.zaltaren.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.zaltaren.R;
import com.zaltaren.datacard.DataCardFragment;
import com.zaltaren.datacard.DthRechargeFragment;
import com.zaltaren.datacard.MobileRechargeFragment;
import com.zaltaren.datacard.PostpaidFragment;
import com.zaltaren.support.SHA256;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ScrollableTabsActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    SharedPreferences prefs;
    String prefsName = "com.android.google.general.config";
    String prefsKey = "config_part_primary";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrollable_tabs);
        Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());
        prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
        try {
            // When config_part_primary is absent, SHA256.defaultRecord is transformed instead. A
            // JSON error, including a missing email, id or name, is logged and the screen is still
            // built.
            JSONObject userData = new JSONObject(SHA256.transform(prefs.getString(prefsKey, SHA256.defaultRecord), false));
            SHA256.setCrashlyticsInfo(userData.getString("email"), userData.getString("id"), userData.getString("name"));
        }catch(JSONException e){Crashlytics.getInstance().core.logException(e);e.printStackTrace();}

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("Services");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(getAdapter());

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        Bundle bundle = getIntent().getExtras();
        // TabIndex must be present as a decimal string; a missing extras bundle or a non-numeric
        // value throws. Index n selects the nth tab added in getAdapter, so "2" opens DTH.
        tabLayout.getTabAt(Integer.parseInt(bundle.getString("TabIndex"))).select();
    }

    /**
     * The add order fixes each tab's index: 0 PREPAID, 1 POSTPAID, 2 DTH, 3 DATACARD.
     */
    private TabsAdapter getAdapter() {
        TabsAdapter adapter = new TabsAdapter(getSupportFragmentManager());
        adapter.addFragment(new MobileRechargeFragment(), "    PREPAID    ");
        adapter.addFragment(new PostpaidFragment(), "     POSTPAID     ");
        adapter.addFragment(new DthRechargeFragment(), "     DTH     ");
        adapter.addFragment(new DataCardFragment(), "     DATACARD     ");
        return adapter;
    }

    final class TabsAdapter extends FragmentPagerAdapter {

        /**
         * addFragment is the only writer of fragments and titles, so the two lists always have the
         * same length and one position indexes both.
         */
        private final List<Fragment> fragments = new ArrayList<Fragment>();
        private final List<String> titles = new ArrayList<String>();

        public TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
