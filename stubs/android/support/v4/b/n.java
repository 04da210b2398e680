// Stand-in for the support library's FragmentManager: a() begins a transaction, whose a(id, i) adds
// and b(id, i) replaces a fragment in the view with that id, a() adds it to the back stack and c()
// commits.
package android.support.v4.b;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class n {
    final FragmentManager manager;

    public n(FragmentManager manager) {
        this.manager = manager;
    }

    public Transaction a() {
        return new Transaction(manager.beginTransaction());
    }

    public static class Transaction {
        final FragmentTransaction transaction;

        Transaction(FragmentTransaction transaction) {
            this.transaction = transaction;
        }

        public Transaction a(int containerId, i fragment) {
            transaction.add(containerId, fragment);
            return this;
        }

        public Transaction b(int containerId, i fragment) {
            transaction.replace(containerId, fragment);
            return this;
        }

        public Transaction a() {
            transaction.addToBackStack(null);
            return this;
        }

        public int c() {
            return transaction.commit();
        }
    }
}
