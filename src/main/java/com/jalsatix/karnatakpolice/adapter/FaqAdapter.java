/*
 * Binds a list of Location objects as FAQ rows, reading each row's texts from getQuestion and
 * getAnswer. Rows are recycled through convertView, and positions serve as ids.
 */
package com.jalsatix.karnatakpolice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsatix.karnatakpolice.R;
import com.jalsatix.karnatakpolice.f.Location;

import java.util.List;

/**
 * FAQ rows: a question above its answer.
 */
public class FaqAdapter extends BaseAdapter {

    private final Context context;
    private final List<Location> items;

    public FaqAdapter(Context context, List<Location> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Location getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // Inflated only when no recycled row is offered. Both texts are then set on every
            // bind, so a reused row keeps nothing from its earlier entry.
            row = LayoutInflater.from(context).inflate(R.layout.faq_row, parent, false);
        }
        Location faq = getItem(position);
        ((TextView) row.findViewById(R.id.tv_question)).setText(faq.getQuestion());
        ((TextView) row.findViewById(R.id.tv_answer)).setText(faq.getAnswer());
        return row;
    }
}
