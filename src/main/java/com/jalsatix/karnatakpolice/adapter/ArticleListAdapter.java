/*
 * Shows a caller-owned list of Complaint objects as an expandable list, with one group and one
 * child per article, and positions index the list directly. The list is held, not copied. The
 * checkbox writes setClosed straight onto its Complaint, so any other holder of those objects sees
 * each tick at once.
 */
package com.jalsatix.karnatakpolice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jalsatix.karnatakpolice.R;
import com.jalsatix.karnatakpolice.f.Complaint;

import java.util.List;

/**
 * The articles of one report in the found-article screen: a group per article with a tick
 * (isClosed / setClosed), its name and status; the child shows its details.
 */
public class ArticleListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    /**
     * Held by reference. Changes the caller makes appear after notifyDataSetChanged.
     */
    private final List<Complaint> articles;

    public ArticleListAdapter(Context context, List<Complaint> articles) {
        this.context = context;
        this.articles = articles;
    }

    @Override
    public int getGroupCount() {
        return articles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Exactly one child, the details text.
        return 1;
    }

    @Override
    public Complaint getGroup(int groupPosition) {
        return articles.get(groupPosition);
    }

    @Override
    public Complaint getChild(int groupPosition, int childPosition) {
        // The child is the same Complaint as its group; childPosition is ignored.
        return articles.get(groupPosition);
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
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.article_group_row, parent, false);
        }
        final Complaint article = getGroup(groupPosition);
        CheckBox found = (CheckBox) row.findViewById(R.id.cb_found);
        // The listener is dropped first so that binding a recycled row changes no article
        found.setOnCheckedChangeListener(null);
        // Restores the tick from the model, since a recycled row would otherwise keep the state of
        // the article it showed before.
        found.setChecked(article.isClosed());
        found.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // article is the one bound in this call, so a tick updates the article the row
                // shows now.
                article.setClosed(isChecked);
            }
        });
        ((TextView) row.findViewById(R.id.tv_article_name)).setText(article.getTitle());
        ((TextView) row.findViewById(R.id.tv_article_status)).setText(article.getStatus());
        return row;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.article_child_row, parent, false);
        }
        ((TextView) row.findViewById(R.id.tv_article_details)).setText(getChild(groupPosition, childPosition).getDetails());
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows take no selection; only the group's checkbox changes state.
        return false;
    }
}
