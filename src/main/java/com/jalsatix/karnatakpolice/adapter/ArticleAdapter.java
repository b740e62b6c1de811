package com.jalsatix.karnatakpolice.adapter;

import android.content.Context;

import com.jalsatix.karnatakpolice.f.Schedule;

import java.util.List;

/**
 * Spinner of article types: the label is the article name.
 */
public class ArticleAdapter extends SpinnerRowAdapter<Schedule> {

    public ArticleAdapter(Context context, List<Schedule> items) {
        super(context, items);
    }

    @Override
    protected String labelOf(Schedule item) {
        return item.getArticleName();
    }
}
