package com.zaltaren.datacard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaltaren.activities.Operator;

/**
 * Opens the operator list in postpaid mode; the choice comes back as request code 66.
 */
final class OperatorPickListener implements View.OnClickListener {
    final PostpaidFragment fragment;

    OperatorPickListener(PostpaidFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(
                fragment.rootView.getContext(), Operator.class);
        Bundle bundle = new Bundle();
        bundle.putString("TYPE", "POSTPAID");
        intent.putExtras(bundle);
        fragment.a(intent, 66);
    }
}
