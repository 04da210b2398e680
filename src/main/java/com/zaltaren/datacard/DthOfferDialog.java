/*
 * Works like DataOfferDialog but for DTH packs. It shows five pages of DthOfferFragment, keyed by
 * pack length (1, 3, 6 and 12 months, plus other), and takes its title from the "operator"
 * argument alone. It tags Crashlytics from the stored profile record in the same way. It returns a
 * chosen amount to the target fragment with request code 1, so the caller must set a target before
 * showing it.
 */
package com.zaltaren.datacard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zaltaren.R;
import com.zaltaren.support.FontApplier;
import com.zaltaren.support.SHA256;

import io.fabric.sdk.android.Fabric;

import org.json.JSONException;
import org.json.JSONObject;

public final class DthOfferDialog extends DialogFragment implements AmountSelectListener {

    View rootView;
    private ViewPager viewPager;
    private DthPagerAdapter pagerAdapter;

    String prefsName = "com.android.google.general.config";
    String prefsKey = "config_part_primary";
    SharedPreferences prefs;

    TextView titleView;
    String selectedAmount;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {

        rootView = inflater.inflate(R.layout.fragment_dialog_dth, container);
        getDialog().setCanceledOnTouchOutside(true);

        new FontApplier(rootView.getContext().getAssets()).applyFontToTree(rootView);

        Fabric.with(rootView.getContext(), new com.crashlytics.android.Crashlytics(), new com.crashlytics.android.ndk.CrashlyticsNdk());

        titleView = (TextView)rootView.findViewById(R.id.offer_title);
        // Needs the arguments Bundle; a missing "operator" key shows as "null".
        titleView.setText(getArguments().getString("operator"));

        prefs = rootView.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        try {
            // Without a stored record the default is used; a JSON parse failure is only logged and
            // the pages still load.
            JSONObject json = new JSONObject(SHA256.transform(prefs.getString(prefsKey, SHA256.defaultRecord), false));
            SHA256.setCrashlyticsInfo(json.getString("email"), json.getString("id"), json.getString("name"));
        } catch (JSONException e) {
            com.crashlytics.android.Crashlytics.getInstance().core.logException(e);
            e.printStackTrace();
        }

        pagerAdapter = new DthPagerAdapter(getChildFragmentManager());
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        // This is set at once, without the posted page hop DataOfferDialog uses; 0 is already the
        // pager's starting page.
        viewPager.setCurrentItem(0);


        return rootView;
    }

    @Override
    public final void onAmountSelected(String amount) {
        selectedAmount = amount;

        Intent resultIntent = new Intent();
        Bundle returnBundle = new Bundle();
        returnBundle.putString("amount", amount);
        resultIntent.putExtras(returnBundle);

        // Throws if no target fragment was set before the dialog was shown.
        getTargetFragment().onActivityResult(1, Activity.RESULT_OK, resultIntent);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        return dialog;
    }

    public final class DthPagerAdapter extends FragmentPagerAdapter {
        public DthPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            // Each page gets a new DthOfferFragment whose TYPE tells it which pack length to list;
            // the order here must match getPageTitle.
            DthOfferFragment fragment = new DthOfferFragment();
            Bundle bundle = new Bundle();
            switch (position) {
                case 0:
                    bundle.putString("TYPE", "1MONTH");
                    fragment.setArguments(bundle);
                    return fragment;
                case 1:
                    bundle.putString("TYPE", "3MONTH");
                    fragment.setArguments(bundle);
                    return fragment;
                case 2:
                    bundle.putString("TYPE", "6MONTH");
                    fragment.setArguments(bundle);
                    return fragment;
                case 3:
                    // Position 3 is the 12-month page, titled "12 MONTH PACK" below.
                    bundle.putString("TYPE","12MONTH");
                    fragment.setArguments(bundle);
                    return fragment;

                case 4:
                    bundle.putString("TYPE", "OTHER");
                    fragment.setArguments(bundle);
                    return fragment;
            }
            return null;
        }

        @Override
        public final int getCount() {
            return 5;
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "1 MONTH PACK";
                case 1:
                    return "3 MONTH PACK";
                case 2:
                    return "6 MONTH PACK";
                case 3:
                    return "12 MONTH PACK";
                case 4:
                    return "OTHER  PACKS";
            }
            // Unlike DataOfferDialog, an out-of-range position gets a null title here instead of a
            // fallback.
            return null;
        }
    }

}
