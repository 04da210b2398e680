/*
 * Robolectric test for the About dialog opened from the home toolbar. It waits for the menu item,
 * triggers it, and takes the fragment tagged About as the sign that the dialog is present. It then
 * checks that the web address is a link, that the messaging contact starts a send-to intent aimed
 * at one package, and that the mail contact starts a chooser wrapping an email to the support
 * address. Finally it checks that OK removes the fragment without starting anything.
 */
package com.zaltaren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.zaltaren.activities.SecondActivity_new;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class Job21AboutTest extends AppTestBase {

    @Test
    public void aboutFromMenuShowsEntriesAndOkCloses() throws Exception {
        storeUser();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("navigation_drawer_learned", true).commit();
        SecondActivity_new home = open(SecondActivity_new.class, new Intent());
        Toolbar toolbar = home.findViewById(R.id.toolbar_actionbar);
        // The toolbar menu is filled after the screen opens, so the test polls for the item before
        // triggering it.
        waitFor(() -> toolbar.getMenu().findItem(R.id.action_about) != null);
        toolbar.getMenu().performIdentifierAction(R.id.action_about, 0);
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("About") != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        TextView url = dialog.findViewById(R.id.about_url);
        assertEquals("http://company.example", url.getText().toString());
        // The address text must carry a URLSpan pointing to itself, which makes it a tappable
        // link.
        URLSpan[] links = ((Spanned) url.getText()).getSpans(0, url.length(), URLSpan.class);
        assertEquals("http://company.example", links[0].getURL());

        TextView whatsapp = dialog.findViewById(R.id.about_contact_whatsapp);
        assertEquals("00000000", whatsapp.getText().toString());
        whatsapp.performClick();
        // The messaging contact builds an ACTION_SENDTO intent with an smsto URI and sets a fixed
        // target package.
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, chat.getAction());
        assertEquals("smsto:00000000", chat.getDataString());
        assertEquals("com.whatsapp", chat.getPackage());

        TextView mail = dialog.findViewById(R.id.about_contact);
        assertEquals("support@company.example", mail.getText().toString());
        mail.performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real email intent in EXTRA_INTENT, and that intent's recipient
        // list holds only the support address.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"support@company.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

        dialog.findViewById(R.id.about_ok).performClick();
        // OK dismisses the dialog and removes its fragment, and a null from getNextStartedActivity
        // shows that OK launched nothing.
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("About") == null);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
