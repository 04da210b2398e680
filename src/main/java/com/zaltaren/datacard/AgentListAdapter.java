/*
 * Backs a list of agents whose data sits in five parallel string lists, where index i of each list
 * is one agent's name, email, id, balance and mobile. The constructor stores the lists it is given
 * and copies them into the "all" lists. getView builds every row from the current lists. Each
 * row's deposit button reports its position to the hosting AgentsActivity through onAgentClicked.
 * The activity passed in must be an AgentsActivity, or the cast in the constructor throws
 * ClassCastException.
 */
package com.zaltaren.datacard;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zaltaren.R;
import com.zaltaren.activities.AgentsActivity;

import java.util.ArrayList;

public final class AgentListAdapter extends BaseAdapter
{

    Activity activity;
    /**
     * The visible lists are stored by reference, not copied, so outside changes show after
     * notifyDataSetChanged. All five must have the same length: getCount reads only names, while
     * getView indexes every list.
     */
    public ArrayList<String> names;
    public ArrayList<String> emails;
    public ArrayList<String> ids;
    public ArrayList<String> balances;
    public ArrayList<String> mobiles;

    /**
     * The "all" lists keep copies of the full lists for the search filter, while getCount and
     * getView read the lists that the filter refills.
     */
    public ArrayList<String> allNames;
    public ArrayList<String> allEmails;
    public ArrayList<String> allIds;
    public ArrayList<String> allBalances;
    public ArrayList<String> allMobiles;

    AgentsActivity host;

    public AgentListAdapter(Activity activity, ArrayList<String> nameList, ArrayList<String> emailList, ArrayList<String> idList, ArrayList<String> balanceList, ArrayList<String> mobileList)
    {
        this.activity = activity;
        this.names = nameList;
        this.emails = emailList;
        this.ids = idList;
        this.balances = balanceList;
        this.mobiles = mobileList;

        // The same activity is kept under two types: one to get the inflater, one to call
        // onAgentClicked.
        host = (AgentsActivity) activity;

        allNames = new ArrayList<>();
        allEmails = new ArrayList<>();
        allIds = new ArrayList<>();
        allBalances = new ArrayList<>();
        allMobiles = new ArrayList<>();

        allNames.addAll(names);
        allEmails.addAll(emails);
        allIds.addAll(ids);
        allBalances.addAll(balances);
        allMobiles.addAll(mobiles);
    }

    @Override
    public final int getCount()
    {
        return names.size();
    }

    @Override
    public final Object getItem(int position)
    {
        // Returns a five-element array in the fixed order name, email, id, balance, mobile, which
        // callers must index by position.
        return new String[]{names.get(position), emails.get(position), ids.get(position), balances.get(position), mobiles.get(position)};
    }

    @Override
    public final long getItemId(int position)
    {
        // The id is just the row position, so it changes whenever the lists are refilled.
        return position;
    }

    @Override
    public final View getView(final int position, View view, ViewGroup viewGroup)
    {
        LayoutInflater inflater = activity.getLayoutInflater();
        // A new row is inflated on every call and the recycled view argument is ignored.
        View agentView = inflater.inflate(R.layout.agents, null, true);

        TextView nameView = (TextView) agentView.findViewById(R.id.name);
        TextView emailView = (TextView) agentView.findViewById(R.id.email);
        TextView idView = (TextView) agentView.findViewById(R.id.id);
        TextView balanceView = (TextView) agentView.findViewById(R.id.bal);
        TextView mobileView = (TextView) agentView.findViewById(R.id.mob);

        Button depositButton = (Button) agentView.findViewById(R.id.deposit);
        depositButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View view)
            {
                // The captured position is an index into the current lists, not into the "all"
                // lists, so the host must look it up in the same lists.
                host.onAgentClicked(position);
            }
        });

        nameView.setText(names.get(position));
        emailView.setText(emails.get(position));
        idView.setText(ids.get(position));
        balanceView.setText(balances.get(position));
        mobileView.setText(mobiles.get(position));

        return agentView;
    }

}
