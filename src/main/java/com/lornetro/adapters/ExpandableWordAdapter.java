/*
 * Feeds an ExpandableListView with topic names as group rows and each topic's words as child rows.
 * groups holds the strings that getGroupView shows. children is a parallel list whose entry g is
 * an ArrayList of IndexItem, and it may be shorter than groups. Child rows are built by
 * IndexAdapter.wordRow, so they share its styling and its highlight of the row at
 * GlobalClass.selectedIndex.
 */
package com.lornetro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lornetro.learnarabic.GlobalClass;
import com.lornetro.models.IndexItem;

import java.util.ArrayList;

/**
 * Topics as groups; children.get(g) is the list of IndexItem words under group g, drawn like
 * IndexAdapter's word rows. A group with no list has no children.
 */
public class ExpandableWordAdapter extends BaseExpandableListAdapter {

    Context context;
    ArrayList groups;
    ArrayList children;

    public ExpandableWordAdapter(Context context, ArrayList groups, ArrayList children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Positions at or past the end of children count as empty rather than throwing. For
        // example, with 8 groups and 5 lists, group 6 reports 0 children.
        return groupPosition < children.size() ? ((ArrayList) children.get(groupPosition)).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Assumes groupPosition indexes an existing list; the list view asks only for children
        // that getChildrenCount reported.
        return ((ArrayList) children.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, because each group numbers its children from 0.
        // hasStableIds returning false tells the list view not to rely on them across data
        // changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText((String) groups.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Only childPosition is compared with the global index, so the child at that position is
        // highlighted in every expanded group.
        return IndexAdapter.wordRow(context, convertView, parent, (IndexItem) getChild(groupPosition, childPosition),
                childPosition == GlobalClass.selectedIndex);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
