package com.jalsatix.karnatakpolice.adapter;

import android.content.Context;

import com.jalsatix.karnatakpolice.f.Physical;

import java.util.List;

/**
 * Spinner of states: the label is the state name.
 */
public class DistrictAdapter extends SpinnerRowAdapter<Physical> {

    public DistrictAdapter(Context context, List<Physical> items) {
        super(context, items);
    }

    @Override
    protected String labelOf(Physical item) {
        return item.getName();
    }
}
