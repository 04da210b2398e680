// Stand-in for the support library's DialogFragment, a kind of i: c(Bundle) onCreateDialog (field f
// holds the dialog it made, before the view is created), a(transaction, tag) shows it, a(boolean)
// dismisses it (true: allowing state loss).
package android.support.v4.b;

import android.app.Dialog;
import android.os.Bundle;

public class h extends i {
    public Dialog f;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        f = c(savedInstanceState);
        return f;
    }

    public Dialog c(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    public int a(n.Transaction transaction, String tag) {
        return show(transaction.transaction, tag);
    }

    public void a(boolean allowStateLoss) {
        if (allowStateLoss)
            dismissAllowingStateLoss();
        else
            dismiss();
    }
}
