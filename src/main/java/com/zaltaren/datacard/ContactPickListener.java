/*
 * Opens the system contact picker, limited to phone entries, when the contact icon is tapped; the
 * picked entry comes back to the fragment's onActivityResult under request code 21.
 */
package com.zaltaren.datacard;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

final class ContactPickListener implements View.OnClickListener {
    final PostpaidFragment fragment;

    ContactPickListener(PostpaidFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Intent contactIntent = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        contactIntent
                .setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        fragment.startActivityForResult(contactIntent, 21);
    }
}
