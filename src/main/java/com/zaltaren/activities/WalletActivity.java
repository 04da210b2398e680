/*
 * The wallet screen: the stored user's name and balance, and the entries to PayWithMobile and
 * Voucher. Each entry shows only when its flag from the update reply (stored by MainActivity in
 * transformed form) reads true. The record is read again on every resume, so a balance changed
 * by a transfer or a voucher shows on return.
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
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.zaltaren.R;
import com.zaltaren.support.SHA256;

import io.fabric.sdk.android.Fabric;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class WalletActivity extends AppCompatActivity {
    TextView nameView, balanceView;
    Button payButton, voucherButton;
    SharedPreferences prefs;
    String prefsName = "com.android.google.general.config";
    String prefsKey = "config_part_primary";
    String transferStateKey = "config_deep_transfer_state";
    String vcStateKey = "config_deep_vc_state";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        toolbar.setTitle("Wallet");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        nameView = (TextView) findViewById(R.id.wallet_name);
        balanceView = (TextView) findViewById(R.id.wallet_balance);
        payButton = (Button) findViewById(R.id.wallet_pay);
        voucherButton = (Button) findViewById(R.id.wallet_voucher);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WalletActivity.this, PayWithMobile.class));
            }
        });
        voucherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WalletActivity.this, Voucher.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        try {
            JSONObject userData = new JSONObject(SHA256.transform(prefs.getString(prefsKey, SHA256.defaultRecord), false));
            nameView.setText(userData.getString("name"));
            balanceView.setText("₹ " + userData.getString("balance"));
        } catch (JSONException e) {
            Crashlytics.getInstance().core.logException(e);
            e.printStackTrace();
        }
        // A flag that is missing decodes to "" and hides its entry
        payButton.setVisibility(Boolean.parseBoolean(SHA256.transform(prefs.getString(transferStateKey, ""), false)) ? View.VISIBLE : View.GONE);
        voucherButton.setVisibility(Boolean.parseBoolean(SHA256.transform(prefs.getString(vcStateKey, ""), false)) ? View.VISIBLE : View.GONE);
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
