/*
 * Lists notification filters as rows of a name and a checkbox, with each checked state read from
 * and written to the shared Constant.mNotificationFilterList. getView recycles rows through
 * ViewHolder, so sizing and text size are set only when a row is first inflated. The name, click
 * listener and check state are set on every bind. A click builds a new filter record with the
 * checkbox's new state, and insertData swaps it into the shared list by name.
 */
package com.alvatia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatia.model.NotificationFilterDto;
import com.alvatia.utils.Constant;
import com.alvatia.vamos.R;

import java.util.List;

public class NotificationFilterAdapter extends BaseAdapter {

    private List<NotificationFilterDto> mFilterList;
    int width, height;
    private LayoutInflater inflater;
    Activity myacActivity;

    public NotificationFilterAdapter(Activity myAct, List<NotificationFilterDto> pNotificationFilterList) {
        super();
        this.mFilterList = pNotificationFilterList;
        this.myacActivity = myAct;
        this.inflater = (LayoutInflater) myAct
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mFilterList.size();
    }

    @Override
    public Object getItem(int position) {
        return mFilterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {
        public TextView filterText;
        public CheckBox checkBox;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Sizing happens only for newly inflated rows; a recycled row keeps the params from when
        // it was created.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.notification_filter_adapter_layout, null);
            holder = new ViewHolder();
            holder.filterText = (TextView) convertView.findViewById(R.id.adap_noti_filter_txtview);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.adap_noti_filter_checkBox);

            height = Constant.ScreenHeight;
            width = Constant.ScreenWidth;

            LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            txtParams.width = width * 80 / 100;
            txtParams.gravity = Gravity.CENTER;
            txtParams.topMargin = height * 1 / 100;
            txtParams.bottomMargin = height * 1 / 100;
            txtParams.leftMargin = width * 4 / 100;
            holder.filterText.setLayoutParams(txtParams);

            holder.filterText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            LinearLayout.LayoutParams chkBoxParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            chkBoxParams.height = height * 9 / 100;
            chkBoxParams.width = width * 14 / 100;
            chkBoxParams.gravity = Gravity.CENTER;
            chkBoxParams.topMargin = height * 1 / 100;
            chkBoxParams.bottomMargin = height * 1 / 100;
            chkBoxParams.leftMargin = width * 1 / 100;
            holder.checkBox.setLayoutParams(chkBoxParams);

            holder.checkBox.setGravity(Gravity.CENTER);

            // Text size steps by width: 16 from 600 up, 15 for 500 to 599, 14 for 261 to 499, and
            // 13 at 260 or less.
            if (width >= 600) {
                holder.filterText.setTextSize(16);
            } else if (width >= 500 && width < 600) {
                holder.filterText.setTextSize(15);
            } else if (width > 260 && width < 500) {
                holder.filterText.setTextSize(14);
            } else if (width <= 260) {
                holder.filterText.setTextSize(13);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.filterText.setText(mFilterList.get(position).getFilterName().trim());

        // Set again on every bind so the listener captures this call's position, replacing a
        // recycled row's old listener. The checkbox has already toggled when onClick runs, so
        // isChecked gives the new state.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean isChkBoxSelected = holder.checkBox.isChecked();
                NotificationFilterDto mNotificationFilterDto = new NotificationFilterDto();
                mNotificationFilterDto.setFilterName(mFilterList.get(position).getFilterName().trim());
                mNotificationFilterDto.setSelected(isChkBoxSelected);

                insertData(mNotificationFilterDto, isChkBoxSelected);
            }
        });

        // The checked state comes from the shared Constant list at the same position used for
        // mFilterList. The two lists must therefore keep the same order, and the shared list must
        // be at least as long. setChecked does not trigger the click listener set above.
        holder.checkBox.setChecked(Constant.mNotificationFilterList.get(position).isSelected());

        return convertView;
    }

    /**
     * Replaces every entry whose trimmed name matches case-insensitively with the given record.
     * Duplicate names therefore all point to the same object, and an unknown name changes nothing.
     */
    public void insertData(NotificationFilterDto mNotificationFilterDto, boolean isChecked) {
        
        for (int k = 0; k < Constant.mNotificationFilterList.size(); k++) {

            if (Constant.mNotificationFilterList.get(k).getFilterName().trim().equalsIgnoreCase(mNotificationFilterDto.getFilterName().trim())) {
                Constant.mNotificationFilterList.set(k, mNotificationFilterDto);
            }
        }


    }
}
