/*
 * Lets the user choose notification filters for the user in Constant.SELECTED_USER_ID, loading the
 * choices from the server and sending the chosen set back. onCreate finds the views, sizes them to
 * the screen, optionally takes the base URL from preferences, then starts getNotiFilterData. That
 * task parses the JSON reply into two name lists, and setListData merges them into the shared
 * Constant.mNotificationFilterList shown by the list. Tapping Update joins the selected names with
 * commas and sends them through updateNotiFilterData, which returns to Settings on success. The
 * update depends on the shared list having been filled by the fetch.
 */
package com.alvatia.vamos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatia.adapter.NotificationFilterAdapter;
import com.alvatia.model.NotificationFilterDto;
import com.alvatia.utils.ConnectionDetector;
import com.alvatia.utils.Constant;
import com.alvatia.utils.HttpConfig;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFilterActivity extends Activity {

    ListView mNotiFilterLstView;
    TextView mTxtHeader, mTxtListTitle;
    ImageView mImgBack;
    /**
     * Screen size in pixels, set in screenArrange and also copied into Constant.ScreenHeight and
     * Constant.ScreenWidth.
     */
    public static int height, width;
    Button mBtnUpdate;
    ConnectionDetector cd;
    SharedPreferences sp;
    /**
     * All filter names the server offers, filled once by getNotiFilterData.
     */
    List<String> mNotiList = new ArrayList<>();
    /**
     * Names the server reports as already chosen; setListData matches them against mNotiList.
     */
    List<String> mSelectedNotiList = new ArrayList<>();
    /**
     * The comma-joined selection read by updateNotiFilterData in the background; it is null when
     * nothing is selected.
     */
    String mSelectedFilterValueStr = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_filter);
        // init must run before screenArrange, which sets layout params on the views it finds.
        init();
        screenArrange();
        cd = new ConnectionDetector(getApplicationContext());
        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // getString returns "" when "ip_adds" is unset, so only a stored non-blank value replaces
        // Const.API_URL. The stored value is used untrimmed. This must run before the fetch below,
        // which reads the URL in doInBackground.
        if (sp.getString("ip_adds", "") != null && sp.getString("ip_adds", "").trim().length() > 0) {
            Const.API_URL = sp.getString("ip_adds", "");
        }
        if (cd.isConnectingToInternet()) {
            new getNotiFilterData().execute();
        } else {
            Toast.makeText(getApplicationContext(),"Please check your network connection",Toast.LENGTH_SHORT).show();
        }
        mBtnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectedFilterValueStr = collectSelectedFilterValue();
                // A null value means no entry was selected, so no request is sent.
                if (mSelectedFilterValueStr != null) {
                    if (cd.isConnectingToInternet()) {
                        new updateNotiFilterData().execute();
                    } else {
                        Toast.makeText(getApplicationContext(),"Please check your network connection",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please select any value", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(NotificationFilterActivity.this,Settings.class));
                finish();
            }
        });
    }

    public void init(){
        mNotiFilterLstView=(ListView)findViewById(R.id.noti_filter_listView1);
        mTxtHeader=(TextView)findViewById(R.id.noti_filter_tvTitle);
        mTxtListTitle=(TextView)findViewById(R.id.noti_filter_select_txt_view);
        mImgBack=(ImageView)findViewById(R.id.noti_filter_view_Back);
        mBtnUpdate=(Button)findViewById(R.id.btn_noti_filter_update);
    }

    public void setListData(){
        // Clears the shared list first, so each call rebuilds it from mNotiList alone and never
        // adds to an earlier build.
        Constant.mNotificationFilterList.clear();
        for (int i=0;i<mNotiList.size();i++){
            NotificationFilterDto notificationFilterDto= new NotificationFilterDto();
            notificationFilterDto.setFilterName(mNotiList.get(i).trim());
            // Entries match after trimming, ignoring case. For example, offered "Alarm" and
            // reported "alarm " give one DTO named "Alarm" marked selected. A name missing from
            // the server's selected list stays unselected.
            for (int j=0;j<mSelectedNotiList.size();j++){
                if (mSelectedNotiList.get(j).trim().equalsIgnoreCase(mNotiList.get(i).trim())){
                    notificationFilterDto.setSelected(true);
                }
            }
            Constant.mNotificationFilterList.add(notificationFilterDto);
        }
        // The adapter receives the same list object that collectSelectedFilterValue later reads.
        mNotiFilterLstView.setAdapter(new NotificationFilterAdapter(NotificationFilterActivity.this,Constant.mNotificationFilterList));
    }

    /**
     * Reads the selection state of the shared list at the moment Update is tapped. For example,
     * selected "Alarm" and "Fault" give "Alarm,Fault", in list order. If nothing is selected it
     * returns null, not "".
     */
    public String collectSelectedFilterValue(){
        String mSelectedVal=null;
        for (int i=0;i<Constant.mNotificationFilterList.size();i++){
            if (Constant.mNotificationFilterList.get(i).isSelected()){
                if (mSelectedVal==null){
                    mSelectedVal= Constant.mNotificationFilterList.get(i).getFilterName();
                }else{
                    mSelectedVal =mSelectedVal+","+Constant.mNotificationFilterList.get(i).getFilterName();
                }
            }
        }
        return mSelectedVal;
    }
    /**
     * Sizes the views as percentages of the display, with integer division truncating. On a
     * 720×1280 screen, the back image becomes 108×89 px with 7×12 px padding, and the title
     * becomes 576 px wide.
     */
    public void screenArrange() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;
        Constant.ScreenHeight = height;
        Constant.ScreenWidth = width;

        //Back Button
        LinearLayout.LayoutParams img_back_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        img_back_params.width = (width * 15) / 100;
        img_back_params.height = (height * 7) / 100;
        img_back_params.gravity = Gravity.CENTER;
        mImgBack.setLayoutParams(img_back_params);
        mImgBack.setPadding((width*1)/100,(height*1)/100,(width*1)/100,(height*1)/100);
        // title view

        LinearLayout.LayoutParams tv_title_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tv_title_params.width = (width * 80) / 100;
        tv_title_params.height = (height * 7) / 100;
        mTxtHeader.setLayoutParams(tv_title_params);
        mTxtHeader.setPadding((width * 2) / 100, 0, 0, 0);
        mTxtHeader.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        //List View Header
        LinearLayout.LayoutParams tv_Select_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tv_Select_params.width = (width * 100) / 100;
        tv_Select_params.height = (height * 5) / 100;
        mTxtListTitle.setLayoutParams(tv_Select_params);
        mTxtListTitle.setPadding((width * 2) / 100, 0, (width * 2) / 100, 0);
        mTxtListTitle.setGravity(Gravity.CENTER);
        //Button Update
        LinearLayout.LayoutParams tv_btn_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tv_btn_params.width = (width * 100) / 100;
        tv_btn_params.height = (height * 7) / 100;
        mBtnUpdate.setLayoutParams(tv_btn_params);
        mBtnUpdate.setPadding((width * 2) / 100, 0, (width * 2) / 100, 0);
        mBtnUpdate.setGravity(Gravity.CENTER);

        // The text size depends only on the pixel width, and the four ranges cover every width. A
        // width of exactly 500 takes the second branch, and exactly 260 takes the last. The sizes
        // are passed to the single-argument setTextSize, which uses scaled sp units.
        if (width >= 600){
            mTxtListTitle.setTextSize(16);
            mBtnUpdate.setTextSize(16);
            mTxtHeader.setTextSize(18);
        }else if (width >= 500 && width < 600) {
            mTxtListTitle.setTextSize(15);
            mBtnUpdate.setTextSize(15);
            mTxtHeader.setTextSize(17);
        } else if (width > 260 && width < 500) {
            mTxtListTitle.setTextSize(14);
            mBtnUpdate.setTextSize(14);
            mTxtHeader.setTextSize(16);
        } else if (width <= 260) {
            mTxtListTitle.setTextSize(13);
            mBtnUpdate.setTextSize(13);
            mTxtHeader.setTextSize(15);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Settings is started and this screen finished, so leaving by back works the same as the
        // back image.
        startActivity(new Intent(NotificationFilterActivity.this,Settings.class));
        finish();
    }

    /**
     * Sends the selected filters as a GET query. The params argument is unused because execute is
     * called with no arguments.
     */
    private class updateNotiFilterData extends AsyncTask<String,String,String>{
        ProgressDialog progressDialog;
        @Override
        protected String doInBackground(String... params) {
            String response=null;
            try {
                HttpConfig httpConfig = new HttpConfig();
                // URL-encoding turns the separating commas into %2C and spaces into +, so
                // "Alarm,Fault" is sent as "Alarm%2CFault".
                String encoded_string = URLEncoder.encode(mSelectedFilterValueStr, "utf-8");
                // Any exception leaves response null, and onPostExecute then shows the error toast.
                response = httpConfig.httpGet(Const.API_URL+"/mobile/updateNotification?userId=" + Constant.SELECTED_USER_ID + "&defaultValue=" +encoded_string);
            }catch (Exception e){

            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // Only the reply "success", in any case, counts as a successful save. An empty reply
            // matches neither branch, so it shows nothing.
            if (s!=null && s.length()>0){
                if (s.equalsIgnoreCase("success")){
                    Toast.makeText(NotificationFilterActivity.this,"Notification filter updated successfully",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(NotificationFilterActivity.this,Settings.class));
                    finish();
                }else{
                    Toast.makeText(NotificationFilterActivity.this,"Failure! Please try again",Toast.LENGTH_SHORT).show();
                }
            } else if (s == null) {
                Toast.makeText(getApplicationContext(), getString(R.string.oops_error), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(NotificationFilterActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setProgressDrawable(new ColorDrawable(Color.BLUE));
            // The back key can dismiss the dialog while the request keeps running, but touches
            // outside it cannot.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }
    /**
     * Fetches the offered and selected filter names. It is started once from onCreate when the
     * device reports a connection.
     */
    private class getNotiFilterData extends AsyncTask<String,String,String>{
        ProgressDialog progressDialog;
        @Override
        protected String doInBackground(String... params) {
            String response=null;
            try {
                HttpConfig httpConfig = new HttpConfig();
                // Const.API_URL is read here, after onCreate may have replaced it from
                // preferences.
                response = httpConfig.httpGet(Const.API_URL+"/mobile/getUserNotification?userId=" + Constant.SELECTED_USER_ID);
            }catch (Exception e){

            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (s!=null && s.length()>0){
                try{
                    // The reply is expected to be an object holding a "notification" array and an
                    // optional "selectedNotification" array of strings. A missing key just leaves
                    // that list empty.
                    JSONObject jsonObject= new JSONObject(s.trim());
                    if (jsonObject.has("notification")){
                        JSONArray jsonArray= jsonObject.getJSONArray("notification");
                        for (int i=0;i<jsonArray.length();i++){
                            mNotiList.add(jsonArray.getString(i).trim());
                        }
                    }
                    if (jsonObject.has("selectedNotification")){
                        JSONArray selectedArray= jsonObject.getJSONArray("selectedNotification");
                        for (int j=0;j<selectedArray.length();j++){
                            mSelectedNotiList.add(selectedArray.getString(j).trim());
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
                // Runs for any non-empty reply, even when parsing failed, so the list is rebuilt
                // from whatever was collected. An empty reply skips both this and the error toast.
                setListData();
            } else if (s == null) {
                Toast.makeText(getApplicationContext(), getString(R.string.oops_error), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(NotificationFilterActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setProgressDrawable(new ColorDrawable(Color.BLUE));
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }
}
