package com.jalsatix.karnatakpolice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsatix.karnatakpolice.R;
import com.jalsatix.karnatakpolice.f.Complaint;
import com.jalsatix.karnatakpolice.f.Section;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the found-article search: one per lost report (Section), showing its report number,
 * date and the names and details of its articles. filter keeps the rows whose text contains the
 * given text; getItem returns the shown Section.
 */
public class FoundArticleAdapter extends BaseAdapter {

    private final Context context;
    private final List<Section> allSections;
    private final List<Section> shown = new ArrayList<>();

    public FoundArticleAdapter(Context context, List<Section> sections) {
        this.context = context;
        this.allSections = sections;
        shown.addAll(sections);
    }

    /** Keeps the sections whose shown text contains text, ignoring case; empty text keeps all. */
    public void filter(String text) {
        String query = text.trim().toLowerCase(Locale.getDefault());
        shown.clear();
        for (Section section : allSections) {
            if (query.isEmpty() || rowText(section).toLowerCase(Locale.getDefault()).contains(query)) {
                shown.add(section);
            }
        }
        notifyDataSetChanged();
    }

    /** One line per article: "name: details". */
    private static String articlesText(Section section) {
        StringBuilder sb = new StringBuilder();
        for (Complaint item : section.getItems()) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(item.getTitle());
            if (!item.getDetails().isEmpty()) {
                sb.append(": ").append(item.getDetails());
            }
        }
        return sb.toString();
    }

    private static String rowText(Section section) {
        return section.getTitle() + "\n" + section.getDate() + "\n" + articlesText(section);
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Section getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.found_article_row, parent, false);
        }
        Section section = getItem(position);
        ((TextView) row.findViewById(R.id.tv_report_no))
                .setText(context.getString(R.string.row_report_no, section.getTitle()));
        ((TextView) row.findViewById(R.id.tv_report_date))
                .setText(context.getString(R.string.row_registered_on, section.getDate()));
        ((TextView) row.findViewById(R.id.tv_articles)).setText(articlesText(section));
        return row;
    }
}
