/*
 * Binds a list of ExecutiveReportData records to rows that each show a header name and four
 * distance values labelled today, yesterday, week and month. getView inflates a row and fills the
 * shared holder field with its views. It then calls screenArrange, which sizes every label from
 * Constant.ScreenWidth and Constant.ScreenHeight and picks one text size for the whole row. Only
 * after that are the distance values and short name written in. Because screenArrange works
 * through the holder field rather than a parameter, it must run after getView has assigned and
 * filled that field.
 */
package com.alvatia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatia.model.ExecutiveReportData;
import com.alvatia.utils.Constant;
import com.alvatia.vamos.R;

import java.util.ArrayList;
import java.util.List;

public class KMSSummaryAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Static, so whichever instance was constructed last sets the inflater that every instance of
     * this adapter then uses.
     */
    private static LayoutInflater inflater = null;
    /**
     * Holder for the row being bound. getView replaces it on each call and screenArrange reads it,
     * so it only ever refers to the most recently inflated row.
     */
    ViewHolder holder;
    /**
     * The constructor replaces this empty list with the caller's list by reference, so getCount
     * and getItem reflect later changes the caller makes to that list.
     */
    List<ExecutiveReportData> mKmsSummaryList = new ArrayList<>();
    Activity myacActivity;
    /**
     * Screen size copied from Constant each time screenArrange runs; every size and margin below
     * is an integer percentage of these two values.
     */
    int width, height;
    int layoutResourceId;


    /**
     * Caches the thirteen TextViews of one row: four labels, four values, the header and four
     * colon separators.
     */
    public static class ViewHolder {
        public TextView mTxtMonth, mTxtToday, mTxtYesterday, mTxtWeek;
        public TextView mTxtMonthValue, mTxtTodayValue, mTxtYesterdayValue, mTxtWeekValue;
        public TextView mTxtAdapHeader;
        public TextView mColon1, mColon2, mColon3, mColon4;
    }

    /**
     * The Activity supplies the layout inflater, so it must be non-null here.
     */
    public KMSSummaryAdapter(Activity mAct, List<ExecutiveReportData> mList) {
        this.myacActivity = mAct;
        this.mKmsSummaryList = mList;
        inflater = (LayoutInflater) myacActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return mKmsSummaryList.size();
    }

    @Override
    public Object getItem(int position) {
        return mKmsSummaryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View root, ViewGroup parent) {
        // A new row is inflated on every call and the view passed in as root is not reused, so
        // each row gets freshly looked-up views and fresh layout params.
        View vi = inflater.inflate(R.layout.kms_summary_adapter, null);
        holder = new ViewHolder();
        holder.mTxtMonth = (TextView) vi.findViewById(R.id.month_text);
        holder.mTxtMonthValue = (TextView) vi.findViewById(R.id.month_date_value);
        holder.mTxtToday = (TextView) vi.findViewById(R.id.today_text);
        holder.mTxtTodayValue = (TextView) vi.findViewById(R.id.today_date_value);
        holder.mTxtYesterday = (TextView) vi.findViewById(R.id.yesterday_text);
        holder.mTxtYesterdayValue = (TextView) vi.findViewById(R.id.yesterday_date_value);
        holder.mTxtWeek = (TextView) vi.findViewById(R.id.week_text);
        holder.mTxtWeekValue = (TextView) vi.findViewById(R.id.week_date_value);
        holder.mTxtAdapHeader = (TextView) vi.findViewById(R.id.list_header_text);
        holder.mColon1 = (TextView) vi.findViewById(R.id.today_text_colon);
        holder.mColon2 = (TextView) vi.findViewById(R.id.yesterday_text_colon);
        holder.mColon3 = (TextView) vi.findViewById(R.id.month_text_colon);
        holder.mColon4 = (TextView) vi.findViewById(R.id.week_text_colon);

        // Must follow all the lookups above, since screenArrange dereferences every view stored in
        // the holder field.
        screenArrange();

        vi.setTag(holder);
        // String.valueOf writes each distance as-is, with no formatting, rounding or unit added;
        // the item is fetched from the list again for each field.
        holder.mTxtMonthValue.setText(String.valueOf(mKmsSummaryList.get(position).getDistanceMonth()));
        holder.mTxtTodayValue.setText(String.valueOf(mKmsSummaryList.get(position).getDistanceToday()));
        holder.mTxtYesterdayValue.setText(String.valueOf(mKmsSummaryList.get(position).getDistanceYest()));
        holder.mTxtWeekValue.setText(String.valueOf(mKmsSummaryList.get(position).getDistanceWeek()));
        holder.mTxtAdapHeader.setText(mKmsSummaryList.get(position).getShortName());

        return vi;
    }

    /**
     * Each label, colon and value gets 6% of screen height and a 1% top margin. Labels get 30% of
     * the width, colons wrap their text, and values keep MATCH_PARENT width. Integer arithmetic
     * truncates, so on a 720 x 1280 screen the header is 720*95/100 = 684 wide and 1280*6/100 = 76
     * tall (76.8 cut down), with a 12 top margin and 14 left padding.
     */
    private void screenArrange() {
        width = Constant.ScreenWidth;
        height = Constant.ScreenHeight;


        LinearLayout.LayoutParams mHeaderTxtParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mHeaderTxtParams.width = width * 95 / 100;
        mHeaderTxtParams.height = height * 6 / 100;
        mHeaderTxtParams.topMargin = height * 1 / 100;
        mHeaderTxtParams.gravity = Gravity.CENTER;
        holder.mTxtAdapHeader.setLayoutParams(mHeaderTxtParams);
        holder.mTxtAdapHeader.setPadding(width * 2 / 100, 0, 0, 0);
        holder.mTxtAdapHeader.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        // Built as MATCH_PARENT, but width and height are overwritten right away. This one params
        // object is shared by all four labels, so any change to it applies to each of them.
        LinearLayout.LayoutParams firstColLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        firstColLp.width = width * 30 / 100;
        firstColLp.height = height * 6 / 100;
        firstColLp.topMargin = height * 1 / 100;
        firstColLp.gravity = Gravity.CENTER;

        holder.mTxtToday.setLayoutParams(firstColLp);
        holder.mTxtYesterday.setLayoutParams(firstColLp);
        holder.mTxtMonth.setLayoutParams(firstColLp);
        holder.mTxtWeek.setLayoutParams(firstColLp);


        // Left padding of 2% of width, the same indent used for the header and the value column.
        holder.mTxtToday.setPadding(width * 2 / 100, 0, 0, 0);
        holder.mTxtYesterday.setPadding(width * 2 / 100, 0, 0, 0);
        holder.mTxtMonth.setPadding(width * 2 / 100, 0, 0, 0);
        holder.mTxtWeek.setPadding(width * 2 / 100, 0, 0, 0);

        holder.mTxtToday.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        holder.mTxtYesterday.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        holder.mTxtMonth.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        holder.mTxtWeek.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        // No width is set, so the colons stay WRAP_CONTENT and take only the width of their own
        // text.
        LinearLayout.LayoutParams secondColLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        secondColLp.height = height * 6 / 100;
        secondColLp.topMargin = height * 1 / 100;
        secondColLp.gravity = Gravity.CENTER;

        holder.mColon1.setLayoutParams(secondColLp);
        holder.mColon2.setLayoutParams(secondColLp);
        holder.mColon3.setLayoutParams(secondColLp);
        holder.mColon4.setLayoutParams(secondColLp);

        holder.mColon1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        holder.mColon2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        holder.mColon3.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        holder.mColon4.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);


        // Width is left at MATCH_PARENT; only height, top margin and gravity are overridden. Like
        // the other params, one object is shared by all four values.
        LinearLayout.LayoutParams lastColLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        lastColLp.height = height * 6 / 100;
        lastColLp.topMargin = height * 1 / 100;
        lastColLp.gravity = Gravity.CENTER;

        holder.mTxtTodayValue.setLayoutParams(lastColLp);
        holder.mTxtMonthValue.setLayoutParams(lastColLp);
        holder.mTxtYesterdayValue.setLayoutParams(lastColLp);
        holder.mTxtWeekValue.setLayoutParams(lastColLp);

        holder.mTxtTodayValue.setPadding(width * 2 / 100, 0, 0, 0);
        holder.mTxtMonthValue.setPadding(width * 2 / 100, 0, 0, 0);
        holder.mTxtYesterdayValue.setPadding(width * 2 / 100, 0, 0, 0);
        holder.mTxtWeekValue.setPadding(width * 2 / 100, 0, 0, 0);

        holder.mTxtTodayValue.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        holder.mTxtMonthValue.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        holder.mTxtYesterdayValue.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        holder.mTxtWeekValue.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        // Text size steps by width: 600 and up gives 16, 500 to 599 gives 15, 261 to 499 gives 14,
        // and 260 or less gives 13, so every int width lands in exactly one branch. setTextSize
        // with a bare number uses scaled pixels, so the user's font scale still applies. For a
        // width of 540, all thirteen views get 15.
        if (width >= 600) {
            holder.mTxtAdapHeader.setTextSize(16);
            holder.mTxtToday.setTextSize(16);
            holder.mTxtYesterday.setTextSize(16);
            holder.mTxtMonth.setTextSize(16);
            holder.mTxtMonthValue.setTextSize(16);
            holder.mTxtTodayValue.setTextSize(16);
            holder.mTxtYesterdayValue.setTextSize(16);
            holder.mTxtWeek.setTextSize(16);
            holder.mTxtWeekValue.setTextSize(16);
            holder.mColon1.setTextSize(16);
            holder.mColon2.setTextSize(16);
            holder.mColon3.setTextSize(16);
            holder.mColon4.setTextSize(16);

        } else if (width >= 500 && width < 600) {
            holder.mTxtAdapHeader.setTextSize(15);
            holder.mTxtToday.setTextSize(15);
            holder.mTxtYesterday.setTextSize(15);
            holder.mTxtMonth.setTextSize(15);
            holder.mTxtMonthValue.setTextSize(15);
            holder.mTxtTodayValue.setTextSize(15);
            holder.mTxtYesterdayValue.setTextSize(15);
            holder.mTxtWeek.setTextSize(15);
            holder.mTxtWeekValue.setTextSize(15);
            holder.mColon1.setTextSize(15);
            holder.mColon2.setTextSize(15);
            holder.mColon3.setTextSize(15);
            holder.mColon4.setTextSize(15);

        } else if (width > 260 && width < 500) {
            holder.mTxtAdapHeader.setTextSize(14);
            holder.mTxtToday.setTextSize(14);
            holder.mTxtYesterday.setTextSize(14);
            holder.mTxtMonth.setTextSize(14);
            holder.mTxtMonthValue.setTextSize(14);
            holder.mTxtTodayValue.setTextSize(14);
            holder.mTxtYesterdayValue.setTextSize(14);
            holder.mTxtWeek.setTextSize(14);
            holder.mTxtWeekValue.setTextSize(14);
            holder.mColon1.setTextSize(14);
            holder.mColon2.setTextSize(14);
            holder.mColon3.setTextSize(14);
            holder.mColon4.setTextSize(14);

        } else if (width <= 260) {
            holder.mTxtAdapHeader.setTextSize(13);
            holder.mTxtToday.setTextSize(13);
            holder.mTxtYesterday.setTextSize(13);
            holder.mTxtMonth.setTextSize(13);
            holder.mTxtMonthValue.setTextSize(13);
            holder.mTxtTodayValue.setTextSize(13);
            holder.mTxtYesterdayValue.setTextSize(13);
            holder.mTxtWeek.setTextSize(13);
            holder.mTxtWeekValue.setTextSize(13);
            holder.mColon1.setTextSize(13);
            holder.mColon2.setTextSize(13);
            holder.mColon3.setTextSize(13);
            holder.mColon4.setTextSize(13);
        }
    }
}
