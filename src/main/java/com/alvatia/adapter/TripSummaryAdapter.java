/*
 * Fills a ListView from TripSummaryMobile items and inflates trip_summary_row only when no view is
 * offered for reuse. Const does all formatting of times and durations; the row only joins the
 * pieces.
 */
package com.alvatia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvatia.model.TripSummaryMobile;
import com.alvatia.vamos.Const;
import com.alvatia.vamos.R;

import java.util.List;

/**
 * One row per trip: start time and place, end time and place, distance and duration.
 */
public class TripSummaryAdapter extends BaseAdapter {

    Activity myacActivity;
    List<TripSummaryMobile> mTripList;

    public TripSummaryAdapter(Activity mAct, List<TripSummaryMobile> mList) {
        this.myacActivity = mAct;
        // Kept as given; it must not be null, because getCount reads its size.
        this.mTripList = mList;
    }

    @Override
    public int getCount() {
        return mTripList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTripList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null) {
            // The inflater comes from the activity's system service, and parent is passed only for
            // layout params.
            LayoutInflater inflater = (LayoutInflater) myacActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.trip_summary_row, parent, false);
        }
        // Duration is tT minus fT in ms. A trip from fT 1,000,000 to tT 4,600,000 passes
        // 3,600,000, one hour, to Const.getreportTimeValue. A distance of 12.5 shows as "12.5 KMS,
        // " before the duration. Times go through String.valueOf before
        // Const.getTripTimefromserver.
        TripSummaryMobile trip = mTripList.get(position);
        ((TextView) vi.findViewById(R.id.trip_summ_from_txt)).setText("From: "
                + Const.getTripTimefromserver(String.valueOf(trip.getfT())) + "  " + trip.getStartAddress());
        ((TextView) vi.findViewById(R.id.trip_summ_to_txt)).setText("To: "
                + Const.getTripTimefromserver(String.valueOf(trip.gettT())) + "  " + trip.getEndAddress());
        ((TextView) vi.findViewById(R.id.trip_summ_distance_txt)).setText(trip.getDistance() + " KMS, "
                + Const.getreportTimeValue(trip.gettT() - trip.getfT()));
        return vi;
    }
}
