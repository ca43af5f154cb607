/*
 * Serves an ExpandableListView from a list of headers and a map from header to child names. A
 * group's children are found by looking up its header string in the map. Group and child rows use
 * the platform's built-in layouts and reuse convertView when one is given. Positions serve as ids,
 * and children cannot be selected.
 */
package com.alvatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The geofence report: each geofence as a header, with its vehicle count, and the vehicles inside
 * it as child rows. Before any answer was read the lists are null, which shows nothing.
 */
public class GeoFenceReportAdapter extends BaseExpandableListAdapter {

    private final Context mContext;
    private final List<String> mHeaders;
    private final HashMap<String, List<String>> mChildren;

    public GeoFenceReportAdapter(Context context, List<String> headers, HashMap<String, List<String>> children) {
        mContext = context;
        // A null list or map is replaced with an empty one, so every count method works before any
        // data exists.
        mHeaders = headers != null ? headers : new ArrayList<String>();
        mChildren = children != null ? children : new HashMap<String, List<String>>();
    }

    /**
     * A header with no map entry gets a fresh empty list, so its group shows zero children instead
     * of failing. Duplicate header strings share one child list.
     */
    private List<String> children(int groupPosition) {
        List<String> children = mChildren.get(mHeaders.get(groupPosition));
        return children != null ? children : new ArrayList<String>();
    }

    @Override
    public int getGroupCount() {
        return mHeaders.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mHeaders.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds answers false: after the data
        // changes, the same id may name another group.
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
        // The header text is the name followed by its child count: "Depot" with three vehicles
        // shows as "Depot (3)".
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(
                mHeaders.get(groupPosition) + " (" + getChildrenCount(groupPosition) + ")");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A child row shows only the vehicle's text from the map.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(children(groupPosition).get(childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
