package com.jalsatix.karnatakpolice.adapter;

import android.content.Context;

import com.jalsatix.karnatakpolice.f.Contact;

import java.util.List;

/**
 * Spinner of identity document types: the label is Contact.getLabel().
 */
public class IdTypeAdapter extends SpinnerRowAdapter<Contact> {

    public IdTypeAdapter(Context context, List<Contact> items) {
        super(context, items);
    }

    @Override
    protected String labelOf(Contact item) {
        return item.getLabel();
    }
}
