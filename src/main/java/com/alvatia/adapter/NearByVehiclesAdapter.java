/*
 * Shows nearby vehicles as rows with a name, an address and a distance, and highlights the row
 * whose vehicle id matches Constant.SELECTED_VEHICLE_ID. getView inflates a row, fills the shared
 * holder field, applies the font, and calls screenArrange to size the row from the screen
 * dimensions kept in Constant. When a vehicle has no address text, getView starts a
 * GetAddressTask. That task reverse-geocodes the vehicle's coordinates on a background thread and
 * writes the result into that row's address view when done. Distances are shown rounded to one
 * decimal place.
 */
package com.alvatia.adapter;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatia.model.NearestVehicle;
import com.alvatia.utils.Constant;
import com.alvatia.utils.TypefaceUtil;
import com.alvatia.vamos.Const;
import com.alvatia.vamos.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NearByVehiclesAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Static, so the inflater from the most recently constructed instance is shared by all
     * instances.
     */
    private static LayoutInflater inflater = null;
    List<NearestVehicle> mNearestVehicleList = new ArrayList<>();
    Activity myacActivity;
    /**
     * Holds the row currently being bound. screenArrange reads this field, so getView must fill it
     * before calling screenArrange.
     */
    ViewHolder holder;
    int width, height;
    Const cons = new Const();
    int layoutResourceId;


    public static class ViewHolder {
        public TextView mTxtNearbyVehicleName = null;
        public TextView mTxtNearbyVehicleAdds = null;
        public TextView mTxtNearbyVehicleDist;
        public LinearLayout id_adds_layout, id_kms_layout, id_nearby_adapter_layout;
    }


    public NearByVehiclesAdapter(Activity mAct, List<NearestVehicle> mList) {
        this.myacActivity = mAct;
        this.mNearestVehicleList = mList;
        inflater = (LayoutInflater) myacActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mNearestVehicleList.size();
    }

    @Override
    public Object getItem(int position) {
        return mNearestVehicleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View root, ViewGroup parent) {
        // A fresh row is inflated each call and root is not reused, so the TextView handed to a
        // GetAddressTask is not rebound to another item by this adapter.
        View vi = inflater.inflate(R.layout.nearby_vehicle_adapter_layout, null);
        holder = new ViewHolder();
        holder.mTxtNearbyVehicleName = (TextView) vi.findViewById(R.id.id_nearby_vehicle_name);
        holder.mTxtNearbyVehicleAdds = (TextView) vi.findViewById(R.id.id_nearby_vehicle_adds);
        holder.mTxtNearbyVehicleDist = (TextView) vi.findViewById(R.id.id_nearby_vehicle_distance);
        holder.id_adds_layout = (LinearLayout) vi.findViewById(R.id.id_adds_layout);
        holder.id_kms_layout = (LinearLayout) vi.findViewById(R.id.id_kms_layout);
        holder.id_nearby_adapter_layout = (LinearLayout) vi.findViewById(R.id.id_nearby_vehicles_adpter_layout);

        // The same typeface from TypefaceUtil is applied to all three text views.
        holder.mTxtNearbyVehicleAdds.setTypeface(TypefaceUtil.getMyFont(myacActivity.getApplicationContext()));
        holder.mTxtNearbyVehicleDist.setTypeface(TypefaceUtil.getMyFont(myacActivity.getApplicationContext()));
        holder.mTxtNearbyVehicleName.setTypeface(TypefaceUtil.getMyFont(myacActivity.getApplicationContext()));

        // Placed after the lookups because screenArrange dereferences the three text views and
        // both sub-layouts through holder.
        screenArrange();

        vi.setTag(holder);

        // Case-insensitive id match against the selected vehicle. getVehicleId must be non-null
        // here, and the same test is repeated below to prefix the name.
        if(mNearestVehicleList.get(position).getVehicleId().equalsIgnoreCase(Constant.SELECTED_VEHICLE_ID)){
            holder.id_nearby_adapter_layout.setBackgroundColor(myacActivity.getResources().getColor(R.color.light_green));

        }

        // A null short name leaves the name view with whatever text the layout gives it.
        if (mNearestVehicleList.get(position).getShortName() != null) {

            if(mNearestVehicleList.get(position).getVehicleId().equalsIgnoreCase(Constant.SELECTED_VEHICLE_ID)){
                holder.mTxtNearbyVehicleName.setText("Selected Vehicle : \n" + mNearestVehicleList.get(position).getShortName());
            }else {
                holder.mTxtNearbyVehicleName.setText(mNearestVehicleList.get(position).getShortName());
            }
        }
        // Null, empty and whitespace-only addresses all count as missing and fall through to
        // geocoding.
        if (mNearestVehicleList.get(position).getAddress() != null  && (mNearestVehicleList.get(position).getAddress()).trim().length() > 0) {
            holder.mTxtNearbyVehicleAdds.setText(mNearestVehicleList.get(position).getAddress());
        } else {
            // Passes latitude, longitude and 2, which doInBackground reads as params[0], params[1]
            // and params[2]. The view is filled later, in onPostExecute.
            new GetAddressTask(holder.mTxtNearbyVehicleAdds).execute(mNearestVehicleList.get(position).getLatitude(), mNearestVehicleList.get(position).getLongitude(), Double.valueOf(2));
        }
        // Math.round of the distance times 10 gives a long, and dividing by 10.0 restores one
        // decimal. For example, 3.14159 becomes 31.4159, rounds to 31 and shows as 3.1 followed by
        // a line break and KMs away; 5 shows as 5.0.
        holder.mTxtNearbyVehicleDist.setText(Math.round(mNearestVehicleList.get(position).getDistance()*10.0)/10.0 + "\n KMs away");

        return vi;

    }

    /**
     * Splits the row by screen width: the address container, name and address take 80%, and the
     * distance block takes 20% with 10% of screen height. The distance text is 18% wide and 9%
     * tall, with margins and padding of 1% of width on all sides, top and bottom included. For a
     * width of 720, that gives 576, 144, 129 and 7.
     */
    public void screenArrange() {
        width = Constant.ScreenWidth;
        height = Constant.ScreenHeight;

        LinearLayout.LayoutParams addsLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        addsLayoutParams.width = width * 80 / 100;
        holder.id_adds_layout.setLayoutParams(addsLayoutParams);

        LinearLayout.LayoutParams kmsLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        kmsLayoutParams.width = width * 20 / 100;
        kmsLayoutParams.height = height * 10 / 100;
        holder.id_kms_layout.setLayoutParams(kmsLayoutParams);
        holder.id_kms_layout.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams mTxtNearbyVehicleNameParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mTxtNearbyVehicleNameParams.width = width * 80 / 100;
        holder.mTxtNearbyVehicleName.setLayoutParams(mTxtNearbyVehicleNameParams);
        holder.mTxtNearbyVehicleName.setPadding(width * 1 / 100, 0, 0, 0);
        holder.mTxtNearbyVehicleName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams mTxtNearbyVehicleAddsParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mTxtNearbyVehicleAddsParams.width = width * 80 / 100;
        holder.mTxtNearbyVehicleAdds.setLayoutParams(mTxtNearbyVehicleAddsParams);
        holder.mTxtNearbyVehicleAdds.setPadding(width * 1 / 100, 0, 0, 0);
        holder.mTxtNearbyVehicleAdds.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);


        LinearLayout.LayoutParams mTxtNearbyVehicleDistParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mTxtNearbyVehicleDistParams.width = width * 18 / 100;
        mTxtNearbyVehicleDistParams.height = height * 9 / 100;
        mTxtNearbyVehicleDistParams.setMargins(width * 1 / 100, width * 1 / 100, width * 1 / 100, width * 1 / 100);
        holder.mTxtNearbyVehicleDist.setLayoutParams(mTxtNearbyVehicleDistParams);
        holder.mTxtNearbyVehicleDist.setGravity(Gravity.CENTER);
        holder.mTxtNearbyVehicleDist.setPadding(width * 1 / 100, width * 1 / 100, width * 1 / 100, width * 1 / 100);
    }

    /**
     * Resolves one coordinate pair to an address and writes it into the TextView given at
     * construction. doInBackground runs off the UI thread and onPostExecute runs on it.
     */
    private class GetAddressTask extends AsyncTask<Double, String, String> {
        double address_type;
        TextView currenta_adddress_view;
        double getlat;
        double getlng;

        public GetAddressTask(TextView v) {
            super();
            this.currenta_adddress_view = v;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        // Once Geocoder obtained the address , it is displayed address in the UI.
        @Override
        protected void onPostExecute(String address) {

            // Null or empty text shows No Address found. The two failure strings, including No
            // address found from doInBackground, leave the view untouched. The literal text null
            // shows No Data. Anything else, whether an address or the illegal-arguments message,
            // is shown as it is.
            if (address != null && !address.isEmpty()) {
                if (!address.equals("IO Exception trying to get address") && !address.equals("No address found")) {
                    if (address.equals("null")) {
                        currenta_adddress_view.setText("No Data");
                    } else {
                        currenta_adddress_view.setText(address);
                    }
                }
            } else {
                currenta_adddress_view.setText("No Address found");
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected String doInBackground(Double... params) {
            // getlat and getlng hold the coordinates, but the Geocoder call below reads params
            // directly.
            getlat = params[0].doubleValue();
            getlng = params[1].doubleValue();
            address_type = params[2].doubleValue();
            Geocoder geocoder = new Geocoder(myacActivity.getApplicationContext(),
                    Locale.getDefault());
            List<Address> addresses = null;
            String addressText = "";

            try {
                // Requests at most one result. On IOException or NullPointerException the stack
                // trace is printed and addresses stays null, which leads to No address found
                // below.
                addresses = geocoder.getFromLocation(params[0].doubleValue(),
                        params[1].doubleValue(), 1);

            } catch (IOException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e2) {
                // Bad coordinates are the only case that returns early. The message it returns
                // matches none of onPostExecute's special strings, so it is displayed.
                String errorString = "Illegal arguments "
                        + Double.toString(params[0].doubleValue()) + " , "
                        + Double.toString(params[1].doubleValue())
                        + " passed to address service";
                e2.printStackTrace();
                return errorString;
            } catch (NullPointerException npe) {
                npe.printStackTrace();

            }

            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                StringBuffer addressText_buff = new StringBuffer();
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    addressText_buff.append(address.getAddressLine(i) + ",");
                }
                addressText = addressText_buff.toString();
            } else {
                addressText = "No address found";
            }

            return addressText;
        }
    }

}
