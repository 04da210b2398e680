package com.zaltaren.datacard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaltaren.activities.Operator;

/**
 * Opens the operator chooser with the fragment's operator lists. The result comes back as request
 * code 11.
 */
final class OperatorClickListener implements View.OnClickListener {

    final DthRechargeFragment f;

    OperatorClickListener(DthRechargeFragment fragment) {

        f = fragment;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(f.rootView.getContext(), Operator.class);

        Bundle bundle = new Bundle();
        bundle.putString("TYPE", "DTH");
        bundle.putStringArrayList("operator1", f.operatorNames);
        bundle.putStringArrayList("code1", f.operatorCodes);
        // operatorImages holds Integer resource ids but is sent as a string list.
        bundle.putStringArrayList("image", f.operatorImages);

        intent.putExtras(bundle);

        f.startActivityForResult(intent, 11);
    }
}
