/*
 * Backs an expandable list of lost reports that can be narrowed by typed text. The constructor
 * copies every record into shown, and filter rebuilds shown from allRecords. Every getter and view
 * reads only shown, so group positions index the filtered list. The article titles used in
 * matching are read from AppState at the moment filter runs, not when the adapter is built. Clicks
 * on a child row's buttons hand the group's record to the RecordListener.
 */
package com.jalsatix.karnatakpolice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.jalsatix.karnatakpolice.R;
import com.jalsatix.karnatakpolice.e.RecordListener;
import com.jalsatix.karnatakpolice.f.Complaint;
import com.jalsatix.karnatakpolice.h.AppState;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * My lost reports: a group per report number (the caller passes one Complaint per report), whose
 * single child holds "View report" (listener.onViewReport) and "Mark found"
 * (listener.onMarkFound). filter keeps the reports whose number, date or the name of any of
 * their articles (AppState's complaint list) contains the text; when nothing is left,
 * listener.onRefresh() is called.
 */
public class ArticleAdapter2 extends BaseExpandableListAdapter {

    private final Context context;
    private final RecordListener listener;
    /**
     * Kept as passed and never changed by filter, so clearing the text brings back every record.
     */
    private final List<Complaint> allRecords;
    /**
     * The rows currently shown. Every position given to the getters indexes this list, not
     * allRecords.
     */
    private final List<Complaint> shown = new ArrayList<>();

    public ArticleAdapter2(Context context, RecordListener listener, List<Complaint> records) {
        this.context = context;
        this.listener = listener;
        this.allRecords = records;
        shown.addAll(records);
    }

    /**
     * text must not be null, since trim is called on it. Both the query and the row text are
     * lowercased with the default locale, so matching ignores case: the query " ab12 " becomes
     * "ab12" and matches a case number "AB12".
     */
    public void filter(String text) {
        String query = text.trim().toLowerCase(Locale.getDefault());
        shown.clear();
        for (Complaint record : allRecords) {
            String rowText = record.getCaseNumber() + "\n" + record.getDate();
            // The whole complaint list is scanned for each record, so the cost grows as records
            // times complaints. Entries are joined to a record by equals on the case number, which
            // is case-sensitive.
            for (Complaint article : AppState.getInstance().getComplaintList()) {
                if (article.getCaseNumber().equals(record.getCaseNumber())) {
                    rowText += "\n" + article.getTitle();
                }
            }
            // A blank query trims to empty and keeps every record.
            if (query.isEmpty() || rowText.toLowerCase(Locale.getDefault()).contains(query)) {
                shown.add(record);
            }
        }
        // The list already shows the filtered rows by the time onRefresh is called below.
        notifyDataSetChanged();
        // Called on each filter that leaves no rows, including when allRecords is itself empty.
        if (shown.isEmpty()) {
            listener.onRefresh();
        }
    }

    @Override
    public int getGroupCount() {
        return shown.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each report has exactly one child, the row of action buttons.
        return 1;
    }

    @Override
    public Complaint getGroup(int groupPosition) {
        return shown.get(groupPosition);
    }

    @Override
    public Complaint getChild(int groupPosition, int childPosition) {
        // The child is the group's own record; childPosition is ignored.
        return shown.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, and a position points to a different record once filter changes
        // shown.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.report_group_row, parent, false);
        }
        Complaint record = getGroup(groupPosition);
        ((TextView) row.findViewById(R.id.tv_report_no))
                .setText(context.getString(R.string.row_report_no, record.getCaseNumber()));
        ((TextView) row.findViewById(R.id.tv_report_date))
                .setText(context.getString(R.string.row_registered_on, record.getDate()));
        return row;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.report_child_row, parent, false);
        }
        // Captured by both listeners. The listeners are set again on every bind, so a recycled row
        // never acts on the record it showed before.
        final Complaint record = getChild(groupPosition, childPosition);
        row.findViewById(R.id.btn_view_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onViewReport(record);
            }
        });
        row.findViewById(R.id.btn_mark_found).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMarkFound(record);
            }
        });
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The child row itself takes no selection; only its buttons react.
        return false;
    }
}
