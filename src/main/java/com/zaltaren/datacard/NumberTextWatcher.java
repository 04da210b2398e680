/*
 * Checks the number field after each edit against the length and prefix rules that
 * DthRechargeFragment sets when an operator is chosen, showing or clearing an error on the
 * fragment's number layout.
 */
package com.zaltaren.datacard;

import android.text.Editable;
import android.text.TextWatcher;

final class NumberTextWatcher implements TextWatcher {

    final DthRechargeFragment fragment;

    NumberTextWatcher(DthRechargeFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        if (fragment.maxNumberLength != -1) {

            // Valid only at exactly maxNumberLength characters with a leading prefix digit; with
            // length 10 and prefix 1, "1234567890" clears the error, while "123456789" shows
            // Invalid Number.
            if ((s.length() == fragment.maxNumberLength) && ( s.toString().startsWith("" +
                    fragment.primaryPrefix) || s.toString().startsWith("" + fragment.secondaryPrefix))) {

                fragment.numberLayout.setError("");
                fragment.numberLayout.setErrorEnabled(false);

            }   else {

                fragment.numberLayout.setError("Invalid Number");
                fragment.numberLayout.setErrorEnabled(true);
            }

        }   else {

                fragment.numberLayout.setError("");
                fragment.numberLayout.setErrorEnabled(false);
            }
    }
}
