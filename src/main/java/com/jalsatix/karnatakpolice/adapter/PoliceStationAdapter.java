package com.jalsatix.karnatakpolice.adapter;

import android.content.Context;

import com.jalsatix.karnatakpolice.f.Profile;

import java.util.List;

/**
 * Spinner of police stations: the label is the station name.
 */
public class PoliceStationAdapter extends SpinnerRowAdapter<Profile> {

    public PoliceStationAdapter(Context context, List<Profile> items) {
        super(context, items);
    }

    @Override
    protected String labelOf(Profile item) {
        return item.getPoliceStationName();
    }
}
