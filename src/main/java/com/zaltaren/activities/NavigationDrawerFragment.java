/*
 * The navigation drawer of SecondActivity_new, placed in its layout as R.id.fragment_drawer: a
 * list of the eight destinations the host switches on. The host sets drawerView, drawerLayout
 * and drawerToggle; picking an item closes the drawer and hands the position to the host's
 * AgentsActivity.onNavigationDrawerItemSelected. userLearnedDrawer comes from the preference the
 * toggle writes once the drawer has been opened.
 */
package com.zaltaren.activities;

import android.app.Fragment;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zaltaren.R;

public class NavigationDrawerFragment extends Fragment {

    static final String learnedKey = "navigation_drawer_learned";
    // Same order as the positions SecondActivity_new.onNavigationDrawerItemSelected switches on
    static final String[] items = {"Wallet", "Prepaid", "Postpaid", "DTH", "Datacard", "Transactions", "Logout", "Exit"};

    View drawerView;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    boolean userLearnedDrawer, fromSavedState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(learnedKey, false);
        fromSavedState = savedInstanceState != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        ListView drawerList = (ListView) rootView.findViewById(R.id.drawer_list);
        drawerList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, items));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (drawerLayout != null)
                    drawerLayout.closeDrawer(drawerView);
                ((AgentsActivity) getActivity()).onNavigationDrawerItemSelected(position);
            }
        });
        return rootView;
    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
    }
}
