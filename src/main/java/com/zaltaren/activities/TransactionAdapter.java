/*
 * The expandable list of Transaction_Activity over the lists it fills, one group per transaction
 * at the same index in each list: the group row shows the icon by kind, the title, the amount and
 * the date; its one child row shows the details (id, number, status, balances, last update). The
 * lists are the activity's own, so rows added to them show after notifyDataSetChanged.
 */
package com.zaltaren.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltaren.R;

import java.util.HashMap;
import java.util.List;

/**
 * Treats transactionIds as the master list: its size is the group count, and every row view looks
 * up the same group position in each of the other lists. Each group has exactly one child, so the
 * child methods ignore childPosition and read by group position alone.
 */
public class TransactionAdapter extends BaseExpandableListAdapter {
    final Context context;
    /**
     * These are parallel lists. Each must hold at least as many entries as transactionIds, or
     * building a row throws IndexOutOfBoundsException.
     */
    public List<String> transactionIds, amounts, statuses, titles, descriptions, createdDates, updatedDates,
            afterBalances, previousBalances;
    public HashMap<String, List<String>> groupedTransactions;
    /**
     * Drawable resource ids, one per transaction, passed straight to setImageResource.
     */
    public List<Integer> icons;

    public TransactionAdapter(Context context, List<String> transactionIds, List<String> amounts, List<String> statuses,
                              List<String> titles, HashMap<String, List<String>> groupedTransactions, List<String> descriptions,
                              List<String> createdDates, List<String> updatedDates, List<String> afterBalances,
                              List<String> previousBalances, List<Integer> icons) {
        this.context = context;
        this.transactionIds = transactionIds;
        this.amounts = amounts;
        this.statuses = statuses;
        this.titles = titles;
        this.groupedTransactions = groupedTransactions;
        this.descriptions = descriptions;
        this.createdDates = createdDates;
        this.updatedDates = updatedDates;
        this.afterBalances = afterBalances;
        this.previousBalances = previousBalances;
        this.icons = icons;
    }

    @Override
    public int getGroupCount() {
        return transactionIds.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return transactionIds.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child's data is the transaction's description, which the child row shows after
        // "Number: ".
        return descriptions.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which change whenever the lists are refilled, so they are not
        // reported as stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflates a row only when no recycled one is given. Every field is then set again, so a
        // reused row keeps nothing from another transaction. The amount gets a rupee prefix, so
        // "150" shows as "₹ 150".
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_transaction_group, parent, false);
        ((ImageView) convertView.findViewById(R.id.trans_icon)).setImageResource(icons.get(groupPosition));
        ((TextView) convertView.findViewById(R.id.trans_title)).setText(titles.get(groupPosition));
        ((TextView) convertView.findViewById(R.id.trans_amount)).setText("₹ " + amounts.get(groupPosition));
        ((TextView) convertView.findViewById(R.id.trans_date)).setText(createdDates.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Follows the same reuse rule as the group row. The balance line joins both balances, so a
        // previous "500" and an after "350" show as "Balance before: ₹ 500, after: ₹ 350".
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_transaction_child, parent, false);
        ((TextView) convertView.findViewById(R.id.trans_id)).setText("Transaction ID: " + transactionIds.get(groupPosition));
        ((TextView) convertView.findViewById(R.id.trans_number)).setText("Number: " + descriptions.get(groupPosition));
        ((TextView) convertView.findViewById(R.id.trans_status)).setText("Status: " + statuses.get(groupPosition));
        ((TextView) convertView.findViewById(R.id.trans_balance)).setText("Balance before: ₹ " + previousBalances.get(groupPosition)
                + ", after: ₹ " + afterBalances.get(groupPosition));
        ((TextView) convertView.findViewById(R.id.trans_updated)).setText("Updated: " + updatedDates.get(groupPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The single detail row can be selected and clicked.
        return true;
    }
}
