package com.jalsatix.karnatakpolice.adapter;

import android.content.Context;

import java.util.List;

/**
 * Spinner of relations (son of, wife of, daughter of).
 */
public class RelationAdapter extends SpinnerRowAdapter<String> {

    public RelationAdapter(Context context, List<String> items) {
        super(context, items);
    }

    @Override
    protected String labelOf(String item) {
        return item;
    }
}
