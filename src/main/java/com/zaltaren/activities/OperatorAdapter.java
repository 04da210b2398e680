/*
 * Rows of the Operator picker: each name with its image. The images are drawable ids (Integer; 0
 * when no drawable has the operator's name); the circle list has no images, so its rows show the
 * name only.
 */
package com.zaltaren.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltaren.R;

import java.util.List;

public class OperatorAdapter extends BaseAdapter {
    final Context context;
    final List names, images;

    public OperatorAdapter(Context context, List names, List images) {
        this.context = context;
        this.names = names;
        this.images = images;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_operator, parent, false);
        ((TextView) convertView.findViewById(R.id.operator_name)).setText(String.valueOf(names.get(position)));
        ImageView image = (ImageView) convertView.findViewById(R.id.operator_image);
        if (position < images.size()) {
            // Integer ids, or their text when a list came back as strings
            image.setImageResource(Integer.parseInt(String.valueOf(images.get(position))));
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.GONE);
        }
        return convertView;
    }
}
