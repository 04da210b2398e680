/*
 * Full-screen dialog that shows a recharge either for confirmation before it is sent or as a
 * summary once a reply arrives, choosing the mode from its arguments. In request mode it fills
 * fields from the arguments and offers cancel and confirm. In response mode it parses a JSON
 * reply, logs an Answers event and shows the status, or on an Intrusion reply forces a re-login.
 * Buttons report back through finishWithResult, which calls onActivityResult on the target
 * fragment, so callers must set a target fragment first. onCreateDialog supplies the untitled,
 * transparent, full-size window.
 */
package com.zaltaren.datacard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.zaltaren.R;
import com.zaltaren.activities.LoginActivity;
import com.zaltaren.support.FontApplier;
import com.zaltaren.support.SHA256;

import io.fabric.sdk.android.Fabric;

import org.json.JSONException;
import org.json.JSONObject;

public final class SummaryFragment extends DialogFragment {

    /**
     * Opened on the config preferences file to read the stored user record.
     */
    SharedPreferences prefs;
    String configPrefsName = "com.android.google.general.config";
    String configKey = "config_part_primary";
    /**
     * Request mode uses cancel and confirm; response mode hides those two and leaves continue.
     */
    Button cancelButton;
    Button confirmButton;
    Button continueButton;
    /**
     * Taken from getArguments(); its keys decide the mode and supply the values shown.
     */
    Bundle arguments;
    TextView numberText;
    TextView amountText;
    TextView operatorText;
    TextView circleText;
    TextView descriptionText;
    TextView statusText;
    TextView titleText;
    /**
     * Label paired with circleText, hidden together with it when no circle is given.
     */
    TextView circleLabel;
    TextView descriptionLabel;
    /**
     * In request mode the bill, consumer and section rows stay visible only when a KSEB key is
     * present; response mode leaves them as the layout defines them.
     */
    TextView billLabel;
    TextView billText;
    TextView consumerLabel;
    TextView consumerText;
    TextView sectionLabel;
    TextView sectionText;
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_summary, container);
        new FontApplier(rootView.getContext().getAssets()).applyFontToTree(rootView);

        // Crashlytics setup
        Fabric.with(rootView.getContext(), new com.crashlytics.android.Crashlytics(), new com.crashlytics.android.ndk.CrashlyticsNdk());

        // Obtain crashlytics user info
        prefs = rootView.getContext().getSharedPreferences(configPrefsName, Context.MODE_PRIVATE);
        try {
            // When nothing is stored under configKey, defaultRecord is passed to transform; the
            // result must be JSON with email, id and name, or the exception is logged and user
            // info stays unset.
            JSONObject userData = new JSONObject(SHA256.transform(prefs.getString(configKey, SHA256.defaultRecord), false));
            SHA256.setCrashlyticsInfo(userData.getString("email"), userData.getString("id"), userData.getString("name"));
        } catch (JSONException e) {
            com.crashlytics.android.Crashlytics.getInstance().core.logException(e);
            e.printStackTrace();
        }

        cancelButton = (Button) rootView.findViewById(R.id.summary_cancel);
        confirmButton = (Button) rootView.findViewById(R.id.summary_confirm);
        continueButton = (Button) rootView.findViewById(R.id.summary_continue);
        numberText = (TextView) rootView.findViewById(R.id.summary_number);
        amountText = (TextView) rootView.findViewById(R.id.summary_amount);
        operatorText = (TextView) rootView.findViewById(R.id.summary_operator);
        circleText = (TextView) rootView.findViewById(R.id.summary_circle);
        descriptionText = (TextView) rootView.findViewById(R.id.summary_desc);
        statusText = (TextView) rootView.findViewById(R.id.summary_status);
        titleText = (TextView) rootView.findViewById(R.id.summary_title);
        circleLabel = (TextView) rootView.findViewById(R.id.summary_circle_label);

        billLabel = (TextView) rootView.findViewById(R.id.summary_bill_label);
        billText = (TextView) rootView.findViewById(R.id.summary_bill);
        consumerLabel = (TextView) rootView.findViewById(R.id.summary_consumer_label);
        consumerText = (TextView) rootView.findViewById(R.id.summary_consumer);
        sectionLabel = (TextView) rootView.findViewById(R.id.summary_section_label);
        sectionText = (TextView) rootView.findViewById(R.id.summary_section);

        descriptionLabel = (TextView) rootView.findViewById(R.id.summary_desc_label);

        arguments = getArguments();

        // Request mode applies only when the request value is exactly "true"; any other value
        // leaves every view as inflated and goes straight on to the button listeners.
        if (arguments.containsKey("request")) {
            if (arguments.getString("request").equals("true")) {
                // GONE takes the description rows out of the layout, while INVISIBLE on continue
                // and status keeps their space.
                descriptionText.setVisibility(View.GONE);
                descriptionLabel.setVisibility(View.GONE);
                continueButton.setVisibility(View.INVISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                titleText.setText("Recharge Confirmation");

                if (arguments.containsKey("desc")) {
                    descriptionText.setText(arguments.getString("desc"));
                } else {
                    descriptionText.setText("Not available");
                }

                numberText.setText(arguments.getString("number"));
                operatorText.setText(arguments.getString("operator"));
                // Appends the unit, so an amount of "199" shows as "199 Rs".
                amountText.setText(arguments.getString("amount") + " Rs");
                // Circle is optional; without it both the label and the value are removed from the
                // layout.
                if (arguments.containsKey("circle")) {
                    circleLabel.setText("Circle");
                    circleText.setText(arguments.getString("circle"));
                } else {
                    circleLabel.setVisibility(View.GONE);
                    circleText.setVisibility(View.GONE);
                }

                // Only the presence of a KSEB key matters, not its value; consumer, bill and
                // section are then read from their own keys.
                if (arguments.containsKey("KSEB")) {
                    consumerText.setText(arguments.getString("consumer"));
                    billText.setText(arguments.getString("bill"));
                    sectionText.setText(arguments.getString("section"));
                } else {
                    consumerText.setVisibility(View.GONE);
                    consumerLabel.setVisibility(View.GONE);
                    billLabel.setVisibility(View.GONE);
                    billText.setVisibility(View.GONE);
                    sectionLabel.setVisibility(View.GONE);
                    sectionText.setVisibility(View.GONE);
                }
            }
        } else if (arguments.containsKey("response") && arguments.containsKey("json")) {

            // Response mode needs request to be absent, both response and json to be present, and
            // response to be exactly "true".
            if (arguments.getString("response").equals("true")) {
                titleText.setText("Recharge Summary");
                String json = arguments.getString("json");
                try {
                    // Invalid JSON, or a missing number, amount, operator, status or description,
                    // throws before the event is logged, which skips both the event and the
                    // display.
                    JSONObject jsonObject = new JSONObject(json);

                    //Crashlytics Logging
                    Answers answers = Answers.getInstance();
                    // Records a Recharge event whose Type comes from the arguments and whose other
                    // attributes come from the reply.
                    CustomEvent rechargeEvent = new CustomEvent("Recharge")
                        .putCustomAttribute("Type", arguments.getString("type"))
                        .putCustomAttribute("Number", jsonObject.getString("number"))
                        .putCustomAttribute("Amount", jsonObject.getString("amount"))
                        .putCustomAttribute("Operator", jsonObject.getString("operator"))
                        .putCustomAttribute("Status", jsonObject.getString("status"))
                        .putCustomAttribute("Description", jsonObject.getString("description"));
                    answers.logCustom(rechargeEvent);

                    // The match ignores case, so "INTRUSION" also triggers the forced re-login.
                    if(jsonObject.getString("description").equalsIgnoreCase("Intrusion")) {
                        AlertDialog.Builder adb = new AlertDialog.Builder(rootView.getContext());
                        adb.setTitle("Intrusion Detected!");
                        adb.setMessage("Please Re-Login");
                        adb.setPositiveButton("Re-Login", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clears stored preferences before opening the login screen, then
                                // closes both the alert and this dialog.
                                SHA256.clearPreferences(rootView.getContext());
                                rootView.getContext().startActivity(new Intent(rootView.getContext(), LoginActivity.class));
                                dialog.dismiss();
                                dismiss();
                            }
                        });
                        AlertDialog intrusionDialog = adb.create();
                        // Both flags keep the alert up until Re-Login is pressed; neither an
                        // outside tap nor back closes it.
                        intrusionDialog.setCanceledOnTouchOutside(false);
                        intrusionDialog.setCancelable(false);
                        intrusionDialog.show();
                        // The continue click is posted, so it runs after its listener is set below;
                        // it sends a result with action and clear both false and closes this
                        // dialog, leaving the intrusion alert showing.
                        continueButton.post(new Runnable() {
                            @Override
                            public void run() {
                                continueButton.performClick();
                            }
                        });
                    } else {
                        circleLabel.setText("Circle");
                        numberText.setText(jsonObject.getString("number"));
                        amountText.setText(jsonObject.getString("amount") + " Rs");
                        operatorText.setText(jsonObject.getString("operator"));
                        // Without a circle field the label and value become INVISIBLE and keep
                        // their space, unlike request mode, which removes them.
                        if (jsonObject.has("circle")) {
                            circleText.setText(jsonObject.getString("circle"));
                        } else {
                            circleLabel.setVisibility(View.INVISIBLE);
                            circleText.setVisibility(View.INVISIBLE);
                        }
                        // Only a FAILURE status, in any letter case, turns the text red; other
                        // statuses keep the layout's colour.
                        if (jsonObject.getString("status").equalsIgnoreCase("FAILURE")) {
                            statusText.setTextColor(Color.RED);
                        }
                        statusText.setText(jsonObject.getString("status"));
                        descriptionText.setText(jsonObject.getString("description"));
                    }
                } catch (JSONException e) {
                    com.crashlytics.android.Crashlytics.getInstance().core.logException(e);
                    e.printStackTrace();
                }

                // Runs even when parsing failed, so in response mode continue is the only one of
                // the three buttons left visible.
                cancelButton.setVisibility(View.INVISIBLE);
                confirmButton.setVisibility(View.INVISIBLE);
            }
        }

        // Listeners are attached in every mode; buttons hidden by the branches above cannot be
        // tapped.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without reporting any result to the target fragment.
                dismissAllowingStateLoss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports action and clear as true before dismissing; dismissAllowingStateLoss
                // lets the dismissal go ahead even after the host has saved its state.
                finishWithResult(true, true);
                dismissAllowingStateLoss();
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports action and clear as false, then closes.
                finishWithResult(false, false);
                dismissAllowingStateLoss();

            }
        });

        return rootView;
    }

    /**
     * Packs action and clear into an Intent's extras and calls the target fragment's
     * onActivityResult directly with the target request code and RESULT_OK. A target fragment must
     * have been set, and the call completes before the button handler dismisses.
     */
    public void finishWithResult(boolean action, boolean clear) {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("action", action);
        bundle.putBoolean("clear", clear);
        intent.putExtras(bundle);
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The title feature is requested here, before the dialog gets its content view as Android
        // requires; the window then fills the screen with a transparent background, so only the
        // inflated layout shows.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return dialog;
    }

}
