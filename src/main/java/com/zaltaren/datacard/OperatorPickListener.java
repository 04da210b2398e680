package com.zaltaren.datacard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaltaren.activities.Operator;

/**
 * Opens the operator picker for data cards, and its result comes back with request code 66.
 * For postpaid it opens the operator list in postpaid mode; the choice comes back as request code 66.
 */
final class OperatorPickListener implements View.OnClickListener {
    final DataCardFragment fragment;
    final PostpaidFragment postpaidFragment;

    OperatorPickListener(DataCardFragment fragment) {
        this.fragment = fragment;
        this.postpaidFragment = null;
    }

    OperatorPickListener(PostpaidFragment fragment) {
        this.fragment = null;
        this.postpaidFragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (postpaidFragment != null) {
            openPostpaidPicker(postpaidFragment);
            return;
        }
        Intent intent = new Intent(fragment.rootView.getContext(),Operator.class);
        Bundle bd = new Bundle();
        bd.putString("TYPE", "DATACARD");
        intent.putExtras(bd);
        fragment.startActivityForResult(intent, 66);
    }

    private void openPostpaidPicker(PostpaidFragment fragment) {
        Intent intent = new Intent(
                fragment.rootView.getContext(), Operator.class);
        Bundle bundle = new Bundle();
        bundle.putString("TYPE", "POSTPAID");
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, 66);
    }
}
