/*
 * Shows a full-screen dialog with five tabs of data offers. Each tab is an OfferListFragment built
 * with its own TYPE argument. The caller must supply the arguments "operator" and "circle" for the
 * title. The dialog reads the stored profile record, passes it through SHA256.transform, and tags
 * Crashlytics with the record's email, id and name. When a child page reports an amount through
 * AmountSelectListener, the dialog forwards it to its target fragment. So the caller must set a
 * target fragment before showing the dialog.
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

public final class DataOfferDialog extends DialogFragment implements AmountSelectListener {

    View rootView;
    private ViewPager viewPager;
    private DataPagerAdapter pagerAdapter;

    /**
     * ProceedToPayFragment and DthOfferDialog use the same preferences name and key, so all three
     * read the same stored profile record.
     */
    String prefsName = "com.android.google.general.config";
    String prefsKey = "config_part_primary";
    SharedPreferences prefs;

    TextView titleView;
    String selectedAmount;


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {

        rootView = inflater.inflate(R.layout.fragment_dialog, container);
        getDialog().setCanceledOnTouchOutside(true);

        new FontApplier(rootView.getContext().getAssets()).applyFontToTree(rootView);
        // Fabric is started here so the Crashlytics instance used in the catch block below is
        // ready.
        Fabric.with(rootView.getContext(), new com.crashlytics.android.Crashlytics(), new com.crashlytics.android.ndk.CrashlyticsNdk());

        titleView = (TextView)rootView.findViewById(R.id.offer_title);
        // Arguments must be present or this throws; a missing key prints as "null". For example,
        // operator "A" and circle "B" give the title "A--B".
        titleView.setText(getArguments().getString("operator")+"--"+getArguments().getString("circle"));

        prefs = rootView.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        try {
            // If no record is stored, SHA256.defaultRecord is used instead. If the result is not
            // JSON or lacks email, id or name, the JSONException is logged and the dialog still
            // opens without the tags.
            JSONObject json = new JSONObject(SHA256.transform(prefs.getString(prefsKey, SHA256.defaultRecord), false));
            SHA256.setCrashlyticsInfo(json.getString("email"), json.getString("id"), json.getString("name"));
        } catch (JSONException e) {
            com.crashlytics.android.Crashlytics.getInstance().core.logException(e);
            e.printStackTrace();
        }

        // The child fragment manager is used because the pages are nested inside this dialog
        // fragment.
        pagerAdapter = new DataPagerAdapter(getChildFragmentManager());
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        // Posting runs this after the pager is attached. Jumping to page 1 and back to 0 without
        // animation makes the pager build pages around both positions, settle on the first, and
        // then ask for a redraw.
        viewPager.post(new Runnable() {
            @Override
            public final void run() {
                viewPager.setCurrentItem(1, false);
                viewPager.setCurrentItem(0, false);
                viewPager.postInvalidate();
            }
        });

        return rootView;
    }



    /**
     * Stores the amount and passes it back under the extra "amount" with request code 1 and
     * RESULT_OK. If no target fragment was set, getTargetFragment returns null and this throws.
     */
    @Override
    public final void onAmountSelected(String amount) {
        selectedAmount = amount;

        Intent resultIntent = new Intent();
        Bundle returnBundle = new Bundle();
        returnBundle.putString("amount", amount);
        resultIntent.putExtras(returnBundle);
        getTargetFragment().onActivityResult(1, Activity.RESULT_OK, resultIntent);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // requestWindowFeature must run before the dialog's content is set, which is why it is
        // here and not in onCreateView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        return dialog;
    }

    /**
     * The page order must match between getItem and getPageTitle: TT, FTT, 2G, 3G, OTHER.
     */
    public final class DataPagerAdapter extends FragmentPagerAdapter {
        public DataPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only for pages its manager does not already hold. Each
         * case builds a new page with its TYPE. A position outside 0 to 4 returns null, and the
         * pager never asks for one because getCount is 5.
         */
        @Override
        public final Fragment getItem(int position) {
            OfferListFragment fragment = new OfferListFragment();
            Bundle bundle = new Bundle();
                switch (position) {
                    case 0:
                        bundle.putString("TYPE", "TT");
                        fragment.setArguments(bundle);
                        return fragment;
                    case 1:
                        bundle.putString("TYPE", "FTT");
                        fragment.setArguments(bundle);
                        return fragment;
                    case 2:
                        bundle.putString("TYPE", "2G");
                        fragment.setArguments(bundle);
                        return fragment;
                    case 3:
                        bundle.putString("TYPE", "3G");
                        fragment.setArguments(bundle);
                        return fragment;
                    case 4:
                        bundle.putString("TYPE","OTHER");
                        fragment.setArguments(bundle);
                        return fragment;
                }
            return null;
        }

        @Override
        public final int getCount() {
            // Must stay equal to the number of cases in getItem and getPageTitle.
            return 5;
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "TALK TIME";
                case 1:
                    return "FULL TT";
                case 2:
                    return "2G";
                case 3:
                    return "3G";
                case 4:
                    return "OTHER";
                default:
                    // Positions outside the range fall back to the first tab's title.
                    return "TALK TIME";
            }
        }
    }

}
