package com.jalsatix.karnatakpolice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsatix.karnatakpolice.R;

import java.util.List;

/**
 * Base of the spinner adapters. The selected view and the drop-down rows use one layout,
 * spinner_row: a small caption tv_spn_title (hidden at start; the screens' selection listeners
 * show it) above the label tv_spinner. getItem returns the model object.
 */
public abstract class SpinnerRowAdapter<T> extends BaseAdapter {

    protected final Context context;
    private final LayoutInflater inflater;
    private final List<T> items;

    protected SpinnerRowAdapter(Context context, List<T> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /** The text shown for an item. */
    protected abstract String labelOf(T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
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
            row = inflater.inflate(R.layout.spinner_row, parent, false);
        }
        ((TextView) row.findViewById(R.id.tv_spinner)).setText(labelOf(getItem(position)));
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View row = getView(position, convertView, parent);
        // The drop-down list shows the labels only
        row.findViewById(R.id.tv_spn_title).setVisibility(View.GONE);
        ((TextView) row.findViewById(R.id.tv_spinner))
                .setTextColor(context.getResources().getColor(R.color.color_black));
        return row;
    }
}
