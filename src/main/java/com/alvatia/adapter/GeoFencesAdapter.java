/*
 * Feeds a ListView from a list of Site objects using the built-in two-line layout, and reuses
 * convertView when the list passes one back.
 */
package com.alvatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvatia.model.Site;

import java.util.List;

/**
 * One row per site: its name, and its type below.
 */
public class GeoFencesAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<Site> mSiteList;

    public GeoFencesAdapter(Context context, List<Site> siteList) {
        mContext = context;
        // Kept as given; it must not be null, because getCount calls size on it.
        mSiteList = siteList;
    }

    @Override
    public int getCount() {
        return mSiteList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSiteList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // text1 gets the site name and text2 the site type.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        Site site = mSiteList.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(site.getSiteName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(site.getSiteType());
        return convertView;
    }
}
