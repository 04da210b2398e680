/*
 * Opens the Operator activity with the fragment's three operator lists and waits for a result
 * under request code 11, which the fragment's onActivityResult handles.
 */
package com.zaltaren.datacard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaltaren.activities.Operator;

final class OperatorClickListener implements View.OnClickListener {

    final DthRechargeFragment fragment;

    OperatorClickListener(DthRechargeFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(fragment.rootView.getContext(), Operator.class);

        Bundle bundle = new Bundle();
        bundle.putString("TYPE", "DTH");
        bundle.putStringArrayList("operator1", fragment.operatorNames);
        bundle.putStringArrayList("code1", fragment.operatorCodes);
        bundle.putStringArrayList("image", fragment.operatorImages);

        intent.putExtras(bundle);

        // Started through the fragment, so the result goes to
        // DthRechargeFragment.onActivityResult.
        fragment.startActivityForResult(intent, 11);
    }
}
