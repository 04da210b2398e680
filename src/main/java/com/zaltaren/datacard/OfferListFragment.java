/*
 * Shows cached recharge offers of one category as a list and passes the tapped offer's amount to
 * the parent dialog. onCreateView inflates the layout, sets Crashlytics user info from the config
 * preferences, reads the TYPE argument and calls loadOffers, which parses the stored JSON and
 * calls addOffer for each entry whose type code matches. OfferAdapter draws the resulting rows
 * with the typeface field, which is set before the adapter is attached. The parent fragment must
 * be a DialogFragment that implements AmountSelectListener.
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

public final class OfferListFragment extends Fragment {

    /**
     * Filled by addOffer during loadOffers and returned as the list; recreated in each
     * onCreateView.
     */
    ArrayList<OfferItem> offers;
    /**
     * Overwritten by each addOffer call; the click handler uses its own local of the same name.
     */
    OfferItem selectedOffer;

    /**
     * Names both the preferences file and the key within it that stores the offers JSON.
     */
    String offerPrefKey = "OFFER";
    String offerType = "";

    /**
     * Read by OfferAdapter for each row's symbol text.
     */
    Typeface typeface;
    /**
     * loadOffers takes its Context from this view, so onCreateView must inflate it first.
     */
    View rootView;

    /**
     * Shared by the config read and loadOffers; loadOffers runs later, so this ends up on the
     * offers file.
     */
    SharedPreferences prefs;
    String configPrefsName = "com.android.google.general.config";
    String configKey = "config_part_primary";

    /**
     * Returns null for missing or short stored data and for parse failures; otherwise returns the
     * offers list, which is empty when no entry matches or when TYPE is not one of the five known
     * categories.
     */
    private ArrayList<OfferItem> loadOffers(String offerType) {

        ArrayList<OfferItem> returnValue = null;
        OfferItem offerItem = new OfferItem();

        prefs = rootView.getContext().getSharedPreferences(offerPrefKey, Context.MODE_PRIVATE);
        String offersString = prefs.getString(offerPrefKey, null);
        // Stored values of five characters or fewer count as no data.
        if((offersString != null) && (offersString.length() > 5)) {
            try {

                JSONObject offersJson = new JSONObject(prefs.getString(offerPrefKey, null));
                JSONArray offersArray = offersJson.getJSONArray("offers");
                offerItem = new OfferItem();

                for (int i = 0; i < offersArray.length(); i++) {
                    // Every entry needs a type field: an entry without one throws here, outside
                    // addOffer's own catch, and aborts the load with a null result.
                    String offerTypeTest = offersArray.getJSONObject(i).getString("type");

                    // Each category accepts one type code (TT 1, FTT 2, 3G 3, 2G 4, OTHER 5) by
                    // exact string match; for TYPE 3G an entry with type "3" is added and one with
                    // "4" is skipped.
                    switch (offerType) {
                        case "TT":
                            if (offersArray.getJSONObject(i).getString("type").equals("1"))
                                addOffer(offersArray, i);
                            break;
                        case "FTT":
                            if (offersArray.getJSONObject(i).getString("type").equals("2"))
                                addOffer(offersArray, i);
                            break;
                        case "3G":
                            if (offersArray.getJSONObject(i).getString("type").equals("3"))
                                addOffer(offersArray, i);
                            break;
                        case "2G":
                            if (offersArray.getJSONObject(i).getString("type").equals("4"))
                                addOffer(offersArray, i);
                            break;
                        case "OTHER":
                            if (offersArray.getJSONObject(i).getString("type").equals("5"))
                                addOffer(offersArray, i);
                            break;
                    }
                }
                // Reached only after every entry has been checked.
                returnValue = offers;
            } catch (JSONException e) {
                com.crashlytics.android.Crashlytics.getInstance().core.logException(e);
                e.printStackTrace();
            }
        }

        return  returnValue;
    }

    /**
     * Builds one row from entry i and appends it to offers; a missing field throws before the add,
     * so only that entry is dropped.
     */
    private void addOffer(JSONArray offersArray, int i) {
        try {
            selectedOffer = new OfferItem();
            selectedOffer.description = offersArray.getJSONObject(i).getString("description");
            // The subtitle puts the secondary description above the validity: "Unlimited calls"
            // and "28 Days" become "Unlimited calls", a line break, then "Validity:-28 Days".
            selectedOffer.validity = offersArray.getJSONObject(i).getString("description_1") + "\nValidity:-" +
                    offersArray.getJSONObject(i).getString("validity");
            selectedOffer.amount = offersArray.getJSONObject(i).getString("amount");
            offers.add(selectedOffer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_tt, container, false);
        new FontApplier(rootView.getContext().getAssets()).applyFontToTree(rootView);
        // Created before loadOffers runs, since addOffer appends to it.
        offers = new ArrayList<OfferItem>();

        // Crashlytics setup
        Fabric.with(rootView.getContext(), new com.crashlytics.android.Crashlytics(), new com.crashlytics.android.ndk.CrashlyticsNdk());

        // Obtain crashlytics user info
        prefs = rootView.getContext().getSharedPreferences(configPrefsName, Context.MODE_PRIVATE);
        try {
            // When nothing is stored under the config key, the defaultRecord default is
            // transformed instead.
            JSONObject userData = new JSONObject(SHA256.transform(prefs.getString(configKey, SHA256.defaultRecord), false));
            // The record must parse to JSON holding email, id and name; otherwise the exception is
            // logged and user info stays unset.
            SHA256.setCrashlyticsInfo(userData.getString("email"), userData.getString("id"), userData.getString("name"));
        } catch (JSONException e) {
            com.crashlytics.android.Crashlytics.getInstance().core.logException(e);
            e.printStackTrace();
        }

        // TYPE must be TT, FTT, 3G, 2G or OTHER to produce rows.
        offerType = getArguments().getString("TYPE");

        // A null result is shown as an empty list by OfferAdapter.getCount.
        ArrayList<OfferItem> offerItems = loadOffers(offerType);

        // Set before setAdapter so rows find it assigned when they are drawn.
        typeface = Typeface.createFromAsset(rootView.getContext().getAssets(), "font/vbt_font.ttf");

        final ListView listView = (ListView) rootView.findViewById(R.id.listview_tt);
        listView.setAdapter(new OfferAdapter(rootView.getContext(), offerItems));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Sends the amount first, then dismisses; the parent fragment must be both a
            // DialogFragment and an AmountSelectListener.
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
     * Row data with empty-string defaults.
     */
    public final class OfferItem {
        String description = "";
        String validity = "";
        String amount = "";
    }

    /**
     * List adapter for the result of loadOffers, which may be null.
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
            // A null list yields zero rows.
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
            // ViewHolder tag; recycled views reuse that holder.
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
            // Uses the enclosing fragment's typeface field.
            holder.symbolText.setTypeface(typeface);

            if(items.get(position).amount == null) {
                holder.noOfferText.setVisibility(TextView.VISIBLE);
            }
            return convertView;
        }

        /**
         * Per-row cache of view lookups.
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
