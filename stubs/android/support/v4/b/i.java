// Stand-in for the support library's Fragment (android.support.v4.app.Fragment) under the name the
// code uses. It is built on the real DialogFragment so that h, the dialog kind, is a kind of i; a
// plain i sits in a container view, and DialogFragment shows no dialog for a fragment with one.
// The real lifecycle calls the members the code overrides: a(LayoutInflater, ViewGroup) onCreateView,
// a(int, int, Intent) onActivityResult, a(Activity) onAttach, a(Bundle) onCreate. The fields p
// (arguments), z (fragment manager), D (parent fragment), q (target fragment) and s (target request
// code) are filled when the fragment attaches and by the setters; J (retain instance) is applied
// after a(Activity).
package android.support.v4.b;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class i extends DialogFragment {
    public Bundle p;
    public n z;
    public i D;
    public i q;
    public int s;
    public boolean J;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        p = getArguments();
        z = new n(getFragmentManager());
        D = (i) getParentFragment();
        q = (i) getTargetFragment();
        s = getTargetRequestCode();
        a(activity);
        setRetainInstance(J);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        a(requestCode, resultCode, data);
    }

    public void a(Activity activity) {
    }

    public void a(Bundle savedInstanceState) {
    }

    public View a(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public void a(int requestCode, int resultCode, Intent data) {
    }

    public final FragmentActivity f() {
        return getActivity();
    }

    public final void f(Bundle args) {
        setArguments(args);
        p = args;
    }

    public final Resources g() {
        return getResources();
    }

    public final n h() {
        return new n(getChildFragmentManager());
    }

    public final String a(int resId) {
        return getString(resId);
    }

    public final void a(Intent intent) {
        startActivity(intent);
    }

    public final void a(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    public final void a(i fragment, int requestCode) {
        setTargetFragment(fragment, requestCode);
        q = fragment;
        s = requestCode;
    }
}
