/*
 * Callbacks of the screens that host the navigation drawer and the agent list: a drawer item
 * picked by position, and the deposit button of an agent row. Each host overrides the one it
 * needs.
 */
package com.zaltaren.activities;

public interface AgentsActivity {

    default void onNavigationDrawerItemSelected(int position) {
    }

    default void onAgentClicked(int position) {
    }
}
