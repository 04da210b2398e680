/*
 * Posted to the drawer layout by SecondActivity_new once the drawer is wired: brings the toggle's
 * icon in line with the drawer's state.
 */
package com.zaltaren.activities;

public class NavigationDrawerRunnable implements Runnable {
    final NavigationDrawerFragment fragment;

    public NavigationDrawerRunnable(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.drawerToggle.syncState();
    }
}
