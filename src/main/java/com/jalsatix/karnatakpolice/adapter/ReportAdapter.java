package com.jalsatix.karnatakpolice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsatix.karnatakpolice.R;
import com.jalsatix.karnatakpolice.e.Resettable;
import com.jalsatix.karnatakpolice.f.CaseDetails;
import com.jalsatix.karnatakpolice.h.AppState;

import java.util.List;

/**
 * The articles added to the report being written, read live from AppState's case list. A row
 * shows the article name, its typed values and brief description; its remove icon takes the
 * article out of the list and calls reset() so the screen can hide its submit button.
 */
public class ReportAdapter extends BaseAdapter {

    private final Resettable resettable;
    private final Context context;

    public ReportAdapter(Resettable resettable, Context context) {
        this.resettable = resettable;
        this.context = context;
    }

    private List<CaseDetails> items() {
        return AppState.getInstance().getCaseDetailsList();
    }

    @Override
    public int getCount() {
        return items().size();
    }

    @Override
    public CaseDetails getItem(int position) {
        return items().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** "#" (and "") mark a value the article type does not use. */
    private static boolean isSet(String value) {
        return value != null && !value.isEmpty() && !value.equals("#");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.report_row, parent, false);
        }
        final CaseDetails item = getItem(position);

        StringBuilder values = new StringBuilder();
        for (String value : new String[]{item.getItemId1Val(), item.getItemId2Val(), item.getItemId3Val()}) {
            if (isSet(value)) {
                if (values.length() > 0) {
                    values.append(", ");
                }
                values.append(value);
            }
        }
        String description = isSet(item.getArticleDescription()) ? item.getArticleDescription() : "";

        ((TextView) row.findViewById(R.id.tv_article_name)).setText(item.getArticleName());
        setText((TextView) row.findViewById(R.id.tv_article_values), values.toString());
        setText((TextView) row.findViewById(R.id.tv_article_desc), description);
        row.findViewById(R.id.iv_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                items().remove(item);
                notifyDataSetChanged();
                resettable.reset();
            }
        });
        return row;
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
