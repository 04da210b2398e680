/*
 * Shows a full-screen, untitled dialog with a see-through background that lists a web link, a
 * WhatsApp contact and an email contact, and closes on the OK button or on a touch outside.
 * onCreateDialog shapes the window, and then onCreateView inflates the layout, applies the app
 * font and wires each contact. The web link opens through a clickable text span. The other two
 * contacts use click handlers that launch another app through an Intent. If no app can take that
 * Intent, the error is caught and the tap does nothing.
 */
package com.zaltaren.datacard;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zaltaren.R;
import com.zaltaren.support.FontApplier;

public final class AboutDialog extends DialogFragment {

    /**
     * These views are kept as fields but are read only inside onCreateView.
     */
    TextView urlView, contactEmailView, whatsappView;
    View rootView;


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {


        rootView = inflater.inflate(R.layout.fragment_dialog_about, container);
        getDialog().setCanceledOnTouchOutside(true);

        new FontApplier(rootView.getContext().getAssets()).applyFontToTree(rootView);

        urlView = (TextView)rootView.findViewById(R.id.about_url);
        contactEmailView =(TextView)rootView.findViewById(R.id.about_contact);
        whatsappView =(TextView)rootView.findViewById(R.id.about_contact_whatsapp);

        String url = "<a href=\"http://company.example\">http://company.example</a>";
        // Html.fromHtml turns the anchor into a URL span, which looks like a link but does not
        // open on a tap by itself.
        urlView.setText(Html.fromHtml(url));
        // LinkMovementMethod makes the span respond to taps; without it the link shows but does
        // nothing.
        urlView.setMovementMethod(LinkMovementMethod.getInstance());


        // The underline only marks the number as tappable; the click listener below does the
        // launching.
        String waNum ="<u>00000000</u>";
        whatsappView.setText(Html.fromHtml(waNum));
        whatsappView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                sendToWhatsApp("00000000");
            }
        });

        // This anchor gets no movement method, so a tap goes to the click listener and sendEmail,
        // not to the mailto span.
        String emailLink = "<a href=\"mailto:support@company.example\">support@company.example</a>";
        contactEmailView.setText(Html.fromHtml(emailLink));
        contactEmailView.setTextColor(Color.WHITE);
        contactEmailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               sendEmail("support@company.example");
            }
        });


        rootView.findViewById(R.id.about_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dismiss();
            }
        });


        return rootView;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Full-screen size plus a transparent window background lets the inflated layout draw its
        // own card over the whole screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        return dialog;
    }

    /**
     * Builds an ACTION_SEND Intent with type message/rfc822, so the chooser offers apps that
     * accept that MIME type; EXTRA_EMAIL must be a String array, which is why the address is
     * wrapped in one.
     */
    private void sendEmail(String address){

        String[] email = {address};

        Intent emailIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
        emailIntent.setType("message/rfc822");
        emailIntent .putExtra(Intent.EXTRA_EMAIL, email);;
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");

        try {
            // The chooser makes the user pick an app each time; if nothing can handle the Intent,
            // the exception is caught so the dialog stays open.
            startActivity(Intent.createChooser(emailIntent, "Choose an email client from..."));

        } catch (android.content.ActivityNotFoundException ex) {
            //do nothing

        }

    }

    /**
     * An smsto: URI with ACTION_SENDTO opens a chat to the number; setPackage limits the target to
     * com.whatsapp, so when that app is missing startActivity throws and the catch ignores it.
     */
    private void sendToWhatsApp(String msgNumber){
        Uri phoneNumber = Uri.parse("smsto:" + msgNumber);
        Intent i = new Intent(Intent.ACTION_SENDTO, phoneNumber);
        i.setPackage("com.whatsapp");
        try {
            startActivity(i);
        } catch (ActivityNotFoundException ex) {
            // WhatsApp is not installed
        }
    }


}
