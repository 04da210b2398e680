/*
 * Keeps a reference to DthRechargeFragment as a watcher for its amount field, but all three
 * callbacks have empty bodies, so edits to the amount change no state.
 */
package com.zaltaren.datacard;

import android.text.Editable;
import android.text.TextWatcher;

final class AmountTextWatcher implements TextWatcher {

    final DthRechargeFragment fragment;

    AmountTextWatcher(DthRechargeFragment fragment) {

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

    }
}
