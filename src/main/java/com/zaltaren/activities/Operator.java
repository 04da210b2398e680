/*
 * Shows a selectable list of operators or circles and hands the chosen entry back to the calling
 * activity as a result. onCreate reads the TYPE extra and fills the shared name, code, image, id
 * and parent lists. For DTH the lists come straight from the intent; for the other types
 * loadOperators parses a bundled list string into them. The names and images are then bound to the
 * ListView. A tap, or a clickposition extra seen in loadOperators, goes to finishWithResult, which
 * packs the lists that type needs plus the position into a Bundle and finishes.
 */
package com.zaltaren.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.zaltaren.R;
import com.zaltaren.support.SHA256;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Operator extends AppCompatActivity {
    ListView operatorList;
    JSONArray operatorsJson;
    /**
     * For operator types, names, codes and images get one element per primary or parentless entry,
     * so one index refers to one operator. secondaryNames, secondaryCodes and operatorParents are
     * aligned with each other for child entries.
     */
    ArrayList operatorNames, operatorCodes, operatorImages, secondaryNames,secondaryCodes;
    String operatorType;
    /**
     * operatorIds only gains an element for entries whose parent is "0". Each operatorParents
     * value is the id of the primary that the secondary at the same index belongs to.
     */
    ArrayList operatorIds, operatorParents;
    /**
     * Locates the stored account record that onCreate reads.
     */
    String prefName = "com.android.google.general.config";
    String prefKey = "config_part_primary";
    SharedPreferences prefs;

    /**
     * Precondition: operatorType and every list field must already be set, because this method
     * only appends to the lists.
     */
    private void loadOperators(String sourceString) { // takes a bundled operator list and extracts array of operators and store it in
        // ArrayLists

        try {
            // The source string goes through SHA256.transform with false, and the result is parsed
            // as a JSON array of objects.
            operatorsJson = new JSONArray(SHA256.transform(sourceString, false));
        } catch (JSONException e) {
            Crashlytics.getInstance().core.logException(e);
            e.printStackTrace();
        }

        // Circle lists fill only names and codes, so operatorImages stays empty. The CIRCLES
        // branch of finishWithResult sends just those two lists.
        if (operatorType.equals("CIRCLES")) {
            for (int i = 0; i < operatorsJson.length(); i++) {
                try {
                    // get stores the raw value, so a non-string circle is kept as it is, while the
                    // code is always read as a string.
                    operatorNames.add(operatorsJson.getJSONObject(i).get("circle"));
                    operatorCodes.add(operatorsJson.getJSONObject(i).getString("circle_code"));

                } catch (JSONException e) {
                    Crashlytics.getInstance().core.logException(e);
                    e.printStackTrace();
                }
            }
        } else {
            // Each entry takes one of three paths. Parent "0" makes it a primary, any other parent
            // makes it a secondary, and no parent key makes it a plain operator without an id.
            for (int i = 0; i < operatorsJson.length(); i++) {
                try {
                    if (operatorsJson.getJSONObject(i).has("parent")) {
                        // get returns an Object, so equals("0") matches only a string "0". A
                        // numeric 0 takes the secondary branch.
                        if (operatorsJson.getJSONObject(i).get("parent").equals("0")) {

                            operatorNames.add(operatorsJson.getJSONObject(i).get("operator"));
                            operatorCodes.add(operatorsJson.getJSONObject(i).getString("op"));
                            // The drawable name comes from the operator name with spaces turned
                            // into underscores and then lower-cased, e.g. "Big Net" becomes
                            // "big_net".
                            operatorImages.add(getDrawableId(operatorsJson.getJSONObject(i).
                                    getString("operator").replace(" ", "_").toLowerCase()));
                            operatorIds.add(operatorsJson.getJSONObject(i).getString("id")); // Unique ID given with each Primary operator.

                        } else {

                            // Secondaries are not shown in the list. They only travel back in the
                            // PREPAID result.
                            String secondaryName = operatorsJson.getJSONObject(i).get("operator").toString();
                            String secondaryCode = operatorsJson.getJSONObject(i).getString("op");
                            secondaryNames.add(secondaryName);
                            secondaryCodes.add(secondaryCode);
                            operatorParents.add(operatorsJson.getJSONObject(i).getString("parent")); // id of the primary operator this one belongs to
                        }
                    } else {
                        // Same handling as a primary, except that no id is recorded, so
                        // operatorIds can end up shorter than operatorNames.
                        operatorNames.add(operatorsJson.getJSONObject(i).get("operator"));
                        operatorCodes.add(operatorsJson.getJSONObject(i).getString("op"));
                        operatorImages.add(getDrawableId(operatorsJson.getJSONObject(i).getString(
                                "operator").replace(" ", "_").toLowerCase()));
                    }
                } catch (JSONException e) {
                    Crashlytics.getInstance().core.logException(e);
                    e.printStackTrace();
                }
            }
        }
        // if operator already selected, finish this page and send result to show user which op is selected
        if (getIntent().getExtras().containsKey("clickposition")) {
            // The caller passes the name of an earlier choice as clickposition; the list scrolls
            // to it and the activity finishes at once with that index. indexOf gives -1 for an
            // unknown name, and -1 is passed on as the position.
            operatorList.setSelection(operatorNames.indexOf(getIntent().getExtras().getString("clickposition")));
            finishWithResult(operatorNames.indexOf(getIntent().getExtras().getString("clickposition")), operatorType);
        }
    }

    /**
     * getIdentifier returns 0 when no drawable has that name. A "+" is spelled out as "plus"
     * because resource names allow only lower-case letters, digits and underscores; e.g.
     * "big_net+" is looked up as "big_netplus".
     */
    private int getDrawableId(String name) {
        if (name.contains("+"))
            name = name.replace("+", "plus");
        return getResources().getIdentifier(name, "drawable", getPackageName());

    }

    /**
     * Sets RESULT_OK with a Bundle whose keys depend on type, then finishes. PREPAID, POSTPAID and
     * DATACARD match ignoring case; CIRCLES must match exactly.
     */
    public final void finishWithResult(int position, String type) {

        if (type.equalsIgnoreCase("PREPAID")) {
            Intent i = new Intent();
            Bundle b = new Bundle();
            b.putStringArrayList("operator1", operatorNames);
            b.putStringArrayList("code1", operatorCodes);
            b.putStringArrayList("image", operatorImages);
            b.putInt("position", position);
            b.putStringArrayList("operator2", secondaryNames);
            b.putStringArrayList("code2", secondaryCodes);
            b.putStringArrayList("id", operatorIds);
            b.putStringArrayList("parent", operatorParents);
            i.putExtras(b);
            setResult(Activity.RESULT_OK, i);
        }
        else if(type.equalsIgnoreCase("POSTPAID")||type.equalsIgnoreCase("DATACARD")){
            Intent i = new Intent();
            Bundle b = new Bundle();
            b.putStringArrayList("operator1", operatorNames);
            b.putStringArrayList("code1", operatorCodes);
            b.putStringArrayList("image", operatorImages);
            b.putInt("position", position);
            i.putExtras(b);
            setResult(Activity.RESULT_OK, i);
        }
        else if(type.equals("CIRCLES")){
            Intent i = new Intent();
            Bundle b = new Bundle();
            b.putInt("position", position);
            b.putStringArrayList("circle", operatorNames);
            b.putStringArrayList("code", operatorCodes);
            i.putExtras(b);
            setResult(Activity.RESULT_OK, i);
        }
        else {
            // Any other type, DTH included, returns only the position, because its lists came in
            // through the intent.
            Intent i = new Intent();
            Bundle b = new Bundle();
            b.putInt("position", position);
            i.putExtras(b);
            setResult(Activity.RESULT_OK, i);
        }
        finish();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its fonts to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operator);
        // Crashlytics is set up here, before the logException calls below and in loadOperators.
        Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());
        prefs = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        try {
            // When no account has been stored yet, SHA256.defaultRecord is used as the fallback
            // value.
            JSONObject userData = new JSONObject(SHA256.transform(prefs.getString(prefKey,SHA256.defaultRecord),false));
            // The stored record goes through SHA256.transform with false and is parsed. A missing
            // email, id or name throws a JSONException that is only logged, so the screen still
            // loads.
            SHA256.setCrashlyticsInfo(userData.getString("email"),userData.getString("id"),userData.getString("name"));
        } catch (JSONException e) {
            Crashlytics.getInstance().core.logException(e);
            e.printStackTrace();
        }

        // The lists are created before the switch because loadOperators appends to them. The DTH
        // case replaces three of them and leaves the others empty.
        operatorNames = new ArrayList();
        secondaryNames = new ArrayList();
        operatorCodes = new ArrayList();
        secondaryCodes = new ArrayList();
        operatorImages = new ArrayList();
        operatorIds = new ArrayList();
        operatorParents = new ArrayList();

        operatorList = findViewById(R.id.operator_list);

        // A TYPE that matches no case leaves every list empty, so the screen shows an empty list.
        operatorType = getIntent().getExtras().getString("TYPE");

        switch (operatorType) {
            case "CIRCLES":
                loadOperators(SHA256.circleList);
                break;
            case "PREPAID":
                loadOperators(SHA256.prepaidOperatorList);
                break;
            case "POSTPAID":
                loadOperators(SHA256.postpaidOperatorList);
                break;
            case "DTH":
                // DTH lists come from the caller as they are, with no parsing and no clickposition
                // check.
                operatorNames = getIntent().getExtras().getStringArrayList("operator1");
                operatorCodes = getIntent().getExtras().getStringArrayList("code1");
                operatorImages = getIntent().getExtras().getStringArrayList("image");
                break;
            case "DATACARD":
                loadOperators(SHA256.dataCardOperatorList);
                break;
        }


        // The adapter is given the same list objects that finishWithResult returns, so a clicked
        // position indexes them directly.
        OperatorAdapter adapter = new OperatorAdapter(this, operatorNames, operatorImages);
        operatorList.setAdapter(adapter);
        operatorList.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                        finishWithResult(position, operatorType);
                        finish();

                    }
                }
        );


    }

}
