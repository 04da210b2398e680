package com.zaltaren.datacard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaltaren.activities.Operator;

/**
 * Opens the operator picker for data cards, and its result comes back with request code 66.
 */
final class OperatorPickListener implements View.OnClickListener {
    final DataCardFragment fragment;

    OperatorPickListener(DataCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(fragment.rootView.getContext(),Operator.class);
        Bundle bd = new Bundle();
        bd.putString("TYPE", "DATACARD");
        intent.putExtras(bd);
        fragment.a(intent, 66);
    }
}
