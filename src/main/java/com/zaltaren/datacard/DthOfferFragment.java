/*
 * Shows DTH offers cached in shared preferences as a list filtered by validity period, and hands
 * the tapped offer's amount to the parent dialog. onCreateView inflates the layout, sets
 * Crashlytics user info from the config preferences, reads the TYPE argument and calls loadOffers,
 * which parses the stored JSON and appends matching OfferItem rows to the offers field.
 * OfferAdapter draws those rows, using the typeface field that onCreateView assigns before the
 * adapter is attached. The parent fragment must be a DialogFragment that implements
 * AmountSelectListener, since a tap casts it to both.
 */
package com.zaltaren.datacard;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltaren.R;
import com.zaltaren.support.FontApplier;
import com.zaltaren.support.SHA256;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DthOfferFragment extends Fragment {

    /**
     * Accumulates matching offers during loadOffers; a new list is created in each onCreateView.
     */
    ArrayList<OfferItem> offers;
    /**
     * Holds the last offer parsed by loadOffers, not the one tapped; the click handler declares
     * its own local of the same name.
     */
    OfferItem selectedOffer;

    /**
     * Used both as the preferences file name and as the key inside that file holding the offers
     * JSON.
     */
    String offerPrefKey = "OFFER_DTH";
    String offerType = "";

    /**
     * Shared by the config read and loadOffers; loadOffers runs later in onCreateView, so
     * afterwards this refers to the offers file.
     */
    SharedPreferences prefs;
    String configPrefsName = "com.android.google.general.config";
    String configKey = "config_part_primary";

    /**
     * Applied to each row's currency symbol by OfferAdapter, so it must be set before the list
     * draws rows.
     */
    Typeface typeface;
    /**
     * loadOffers takes its Context from this view, so it only works after onCreateView has
     * inflated it.
     */
    View rootView;

    /**
     * Returns null when nothing usable is stored or when the outer parse fails; otherwise returns
     * the offers field with the entries that pass the validity filter appended.
     */
    private ArrayList<OfferItem> loadOffers(String offerType) {

        ArrayList<OfferItem> returnValue = null;
        prefs = rootView.getContext().getSharedPreferences(offerPrefKey, Context.MODE_PRIVATE);
        String offersString = prefs.getString(offerPrefKey, null);

        // Missing values and stored strings of five characters or fewer, such as an empty object,
        // count as no data.
        if((offersString != null) && (offersString.length() > 5)) {

            try {
                JSONObject offersJson = new JSONObject(prefs.getString(offerPrefKey, null));
                JSONArray offersArray = offersJson.getJSONArray("offers");

                for (int i = 0; i < offersArray.length(); i++) {

                    int compareType = -1;
                    // optString gives an empty string when validity is absent, and an empty string
                    // passes none of the filters below, so such offers are dropped.
                    String validity = offersArray.getJSONObject(i).optString("validity");

                    // Maps the requested type to a filter code; any other string leaves -1, which
                    // the default case turns into skipping every entry, giving an empty list.
                    switch (offerType) {
                        case "1MONTH":
                            compareType = 0;
                            break;
                        case "3MONTH":
                            compareType = 1;
                            break;
                        case "6MONTH":
                            compareType = 2;
                            break;
                        case "12MONTH":
                            compareType = 3;
                            break;
                        case "OTHER":
                            compareType = 4;
                            break;
                    }

                    // The prefixes include the trailing space, so a validity of "12 Months" fails
                    // the "1 Month" test (its second character is 2, not a space) and is kept only
                    // for 12MONTH.
                    switch (compareType) {
                        case 0:
                            if(!validity.startsWith("1 Month")) continue;
                            break;
                        case 1:
                            if(!validity.startsWith("3 Month")) continue;
                            break;
                        case 2:
                            if(!validity.startsWith("6 Month")) continue;
                            break;
                        case 3:
                            if(!validity.startsWith("12 Month")) continue;
                            break;
                        case 4:
                            // OTHER takes NA in any letter case, day counts such as "28 Days", and
                            // 2, 8, 10 or 11 month periods; a value such as "4 Month" fits no
                            // bucket at all.
                            if( !(

                                validity.equalsIgnoreCase("NA")
                                || validity.endsWith("Days")
                                || validity.startsWith("2 Month")
                                || validity.startsWith("8 Month")
                                || validity.startsWith("10 Month")
                                || validity.startsWith("11 Month")

                            ) ) continue;
                            break;
                        default:
                            continue;
                    }

                    // A missing description, description_1, validity or amount throws before add,
                    // so only that entry is left out and the loop goes on.
                    try {
                        selectedOffer = new OfferItem();
                        // The two description parts are joined with no separator, e.g. "HD Pack"
                        // and " + 2 channels" give "HD Pack + 2 channels".
                        selectedOffer.description = offersArray.getJSONObject(i).getString("description") +
                                offersArray.getJSONObject(i).getString("description_1");
                        selectedOffer.validity = offersArray.getJSONObject(i).getString("validity");
                        selectedOffer.amount = offersArray.getJSONObject(i).getString("amount");
                        offers.add(selectedOffer);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Reached only if every entry was read; an exception from getJSONObject outside
                // the inner try skips this line, so the result is null even when some offers were
                // already appended.
                returnValue = offers;
            } catch (JSONException e) {
                com.crashlytics.android.Crashlytics.getInstance().core.logException(e);
                e.printStackTrace();
            }
        }

        return returnValue;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_tt, container, false);
        // loadOffers appends into this list rather than creating its own, so it has to exist
        // first.
        offers = new ArrayList<OfferItem>();

        // Font setup
        new FontApplier(rootView.getContext().getAssets()).applyFontToTree(rootView);

        // Crashlytics setup
        Fabric.with(rootView.getContext(), new com.crashlytics.android.Crashlytics(), new com.crashlytics.android.ndk.CrashlyticsNdk());

        // Obtain crashlytics user info
        try {
            prefs = rootView.getContext().getSharedPreferences(configPrefsName, Context.MODE_PRIVATE);
            // When nothing is stored under the config key, the defaultRecord default is passed to
            // transform instead.
            JSONObject userData = new JSONObject(SHA256.transform(prefs.getString(configKey, SHA256.defaultRecord), false));
            // The record must parse to JSON with email, id and name; if a field is missing,
            // JSONException is logged and user info is not set.
            SHA256.setCrashlyticsInfo(userData.getString("email"), userData.getString("id"), userData.getString("name"));
        } catch (JSONException e) {
            com.crashlytics.android.Crashlytics.getInstance().core.logException(e);
            e.printStackTrace();
        }

        // TYPE must be 1MONTH, 3MONTH, 6MONTH, 12MONTH or OTHER to yield any rows.
        offerType = getArguments().getString("TYPE");

        // Runs after rootView is assigned because loadOffers needs its Context; a null result is
        // shown as an empty list through getCount.
        ArrayList<OfferItem> offerItems = loadOffers(offerType);

        // Assigned before setAdapter so rows drawn by OfferAdapter find it set.
        typeface = Typeface.createFromAsset(rootView.getContext().getAssets(), "font/vbt_font.ttf");

        final ListView listView = (ListView) rootView.findViewById(R.id.listview_tt);
        listView.setAdapter(new OfferAdapter(rootView.getContext(), offerItems));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Delivers the amount before dismissing the parent dialog; both casts require the
            // parent fragment to be a DialogFragment that implements AmountSelectListener.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Clicked offer item
                OfferItem selectedOffer = (OfferItem) listView.getItemAtPosition(position);

                ((AmountSelectListener) getParentFragment()).onAmountSelected(selectedOffer.amount);
                ((DialogFragment) getParentFragment()).dismiss();

            }
        });

        return rootView;
    }

    /**
     * Row data; the fields start as empty strings rather than null.
     */
    public final class OfferItem {
        String description = "";
        String validity = "";
        String amount = "";
    }

    /**
     * Adapter over the list returned by loadOffers, which may be null.
     */
    public final class OfferAdapter extends BaseAdapter {

        private ArrayList<OfferItem> items;
        private LayoutInflater inflator;

        public OfferAdapter(Context context, ArrayList<OfferItem> items) {
            this.items = items;
            this.inflator = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so a failed load shows an empty list.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the OfferItem that the click handler casts back.
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // The first use of a row view inflates it and caches its five TextViews in a
            // ViewHolder stored as the tag; recycled views reuse those lookups.
            if (convertView == null) {
                convertView = inflator.inflate(R.layout.custom_row_tt, null);
                holder = new ViewHolder();
                holder.titleText = (TextView) convertView.findViewById(R.id.line1_tt);
                holder.subtitleText = (TextView) convertView.findViewById(R.id.line2_tt);
                holder.priceText = (TextView) convertView.findViewById(R.id.price_tt);
                holder.symbolText = (TextView) convertView.findViewById(R.id.symbol_tt);
                holder.noOfferText = (TextView) convertView.findViewById(R.id.no_offer);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.titleText.setText(items.get(position).description);
            holder.subtitleText.setText(items.get(position).validity);
            holder.priceText.setText(items.get(position).amount);
            // Reads the typeface field of the enclosing fragment.
            holder.symbolText.setTypeface(typeface);

            if(items.get(position).amount == null) {
                holder.noOfferText.setVisibility(TextView.VISIBLE);
            }
            return convertView;
        }

        /**
         * Caches the five view lookups of one row layout.
         */
        final class ViewHolder {
            TextView titleText;
            TextView subtitleText;
            TextView priceText;
            TextView symbolText;
            TextView noOfferText;
        }
    }

}
