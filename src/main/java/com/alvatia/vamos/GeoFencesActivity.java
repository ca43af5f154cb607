/*
 * Lists the geofence sites of one organisation, chosen from a spinner, and filters them as the
 * user types. onCreate sizes the views from the screen size, and queryUserDB reads the user id and
 * an fcode through Constant and shows a "Select" placeholder in the spinner. When online, onCreate
 * then starts getGeoFencesData, which parses the viewSite response with Gson into mSiteParentList
 * and rebuilds the spinner from org ids that have sites. Selecting an org fills mSiteList through
 * setAdapterData, and typing narrows it into mSiteAdapterList through getSearchText. Both back
 * paths open VehicleListActivity.
 */
package com.alvatia.vamos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alvatia.adapter.GeoFencesAdapter;
import com.alvatia.model.Site;
import com.alvatia.model.SiteParent;
import com.alvatia.model.ViewSite;
import com.alvatia.utils.ConnectionDetector;
import com.alvatia.utils.Constant;
import com.alvatia.utils.DaoHandler;
import com.alvatia.utils.TypefaceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class GeoFencesActivity extends Activity {
    ListView lv;


    ImageView mBackArrow;
    TextView mTxtNoRecord, mHeadTitle;
    EditText mEdtSearch;


    Spinner groupSpinner;

    /**
     * Org id chosen in the spinner, compared case-insensitively with SiteParent.getOrgId in
     * setAdapterData.
     */
    String mSelectedGroup;

    /**
     * Spinner entries; setDropDownData replaces this with a new list each time.
     */
    List<String> mSpinnerList = new ArrayList<>();
    ConnectionDetector cd;
    SharedPreferences sp;
    String mUserId;
    /**
     * Parsed site groups, one per org, as returned by viewSite; a failed parse keeps the previous
     * contents.
     */
    List<SiteParent> mSiteParentList = new ArrayList<>();
    /**
     * All sites of the selected org; search always filters from this list.
     */
    List<Site> mSiteList = new ArrayList<>();
    /**
     * Sites currently in the list view: mSiteList itself, a filtered list or an empty one.
     */
    List<Site> mSiteAdapterList = new ArrayList<>();
    /**
     * Fcode of the last group entry, sent unencoded in the viewSite request.
     */
    String mFcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_geo_fences);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        cd = new ConnectionDetector(getApplicationContext());
        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (sp.getString("ip_adds", "") != null && sp.getString("ip_adds", "").trim().length() > 0) {
            Const.API_URL = sp.getString("ip_adds", "");
        }
        // init must run before screenArrange and queryUserDB, since both use the views it looks
        // up.
        init();
        screenArrange();
        try {
            // Shows the "Select" placeholder until the request below returns.
            queryUserDB();
        } catch (SQLException e) {
            e.printStackTrace();
        }


        if (cd.isConnectingToInternet()) {
            // Without a connection the spinner keeps only the placeholder; nothing in this class
            // retries the request.
            new getGeoFencesData().execute();
        } else {
            Toast.makeText(GeoFencesActivity.this, "Please check your network connection", Toast.LENGTH_SHORT).show();
        }

        mBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GeoFencesActivity.this, VehicleListActivity.class));
                GeoFencesActivity.this.finish();
            }
        });

        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                mSelectedGroup = mSpinnerList.get(position);
                // Clearing the search runs the watcher first, which lists mSiteList of the
                // previous org; setAdapterData then replaces it for the new selection.
                mEdtSearch.setText("");
                // "Select" is present only when no org has sites, so it just shows the no-record
                // text.
                if (mSelectedGroup.equalsIgnoreCase("Select")) {
                    setAdapterData("No Record");
                } else {
                    setAdapterData("ALL");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every change filters again; an empty box passes null, which restores the whole
                // mSiteList.
                if (charSequence.length() > 0) {
                    getSearchText(String.valueOf(charSequence).trim());
                } else {
                    getSearchText(null);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    public void init() {

        lv = (ListView) findViewById(R.id.geo_fence_list);
        mTxtNoRecord = (TextView) findViewById(R.id.geo_fence__no_record_txt);
        mBackArrow = (ImageView) findViewById(R.id.geo_fence__view_Back);
        mHeadTitle = (TextView) findViewById(R.id.geo_fence_tvTitle);
        mHeadTitle.setVisibility(View.GONE);
        groupSpinner = (Spinner) findViewById(R.id.geo_fence_groupspinner);
        mTxtNoRecord.setTypeface(TypefaceUtil.getMyFont(getApplicationContext()));
        mHeadTitle.setTypeface(TypefaceUtil.getMyFont(getApplicationContext()));
        mEdtSearch = (EditText) findViewById(R.id.my_sites_search_view);
        mEdtSearch.setTypeface(TypefaceUtil.getMyFont(getApplicationContext()));
    }

    /**
     * Loads all sites for mFcode and the selected user off the UI thread, then rebuilds the
     * spinner on the UI thread.
     */
    private class getGeoFencesData extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            String stringResponse = null;
            Const mConst = new Const();
            try {
                // Uses a 30000 ms timeout. Any exception leaves the response null, so
                // onPostExecute shows the error message.
                stringResponse = mConst.sendGet(Const.API_URL + "mobile/viewSite?userId=" + Constant.SELECTED_USER_ID + "&fcode=" + mFcode, 30000);
            } catch (Exception e) {

            }
            return stringResponse;
        }

        @Override
        protected void onPostExecute(String resultResponse) {
            super.onPostExecute(resultResponse);
            progressDialog.dismiss();
            if (resultResponse != null && resultResponse.length() > 0) {
                System.out.println("The kms result is ::::" + resultResponse);
                try {
                    Gson gson = new Gson();
                    // On a parse failure mSiteParentList keeps its earlier contents and the error
                    // message shows. The spinner is rebuilt from those contents either way.
                    ViewSite viewSite = gson.fromJson(resultResponse.trim(), ViewSite.class);
                    // A response without siteParent keeps the previous list; otherwise the array
                    // is copied into a mutable ArrayList.
                    if (viewSite.getSiteParent() != null) {
                        mSiteParentList = new ArrayList<SiteParent>(Arrays.asList(viewSite.getSiteParent()));
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.oops_error), Toast.LENGTH_SHORT).show();
                }
                // Runs after both a successful and a failed parse, so every non-empty response
                // sets a new spinner adapter.
                setDropDownData();
            } else if (resultResponse == null) {
                Toast.makeText(getApplicationContext(), getString(R.string.oops_error), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(GeoFencesActivity.this, AlertDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setProgressDrawable(new ColorDrawable(Color.BLUE));
            // Back cancels only the dialog, not the task; onPostExecute still runs when the
            // request ends.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    public void queryUserDB() {
        DaoHandler dao = new DaoHandler(getApplicationContext(), false);
        dao.queryUserDB();
        mUserId = Constant.mDbUserId;
        // getGeoFencesData reads the user id back from Constant.SELECTED_USER_ID rather than from
        // mUserId.
        Constant.SELECTED_USER_ID = mUserId;
        // Each pass overwrites mFcode, so the last entry wins: ["G1:F1","G2:F2"] gives "F2". Every
        // entry must contain ':', since index 1 of the split is read.
        for (int i = 0; i < Constant.mUserGroupList.size(); i++) {
            mFcode = Constant.mUserGroupList.get(i).trim().split(":")[1].trim();
        }


        // mSiteParentList is still empty at this point, so this only installs the "Select"
        // placeholder.
        setDropDownData();
    }


    public void setDropDownData() {
        // Spinner Drop down elements
        List<String> groupList = new ArrayList<>();
        // Only orgs with a non-null site array become entries, in response order; an org whose
        // array is empty still gets one.
        if (mSiteParentList != null && mSiteParentList.size() > 0) {
            for (int i = 0; i < mSiteParentList.size(); i++) {
                if (mSiteParentList.get(i) != null) {
                    System.out.println("Hiiiii" + i + " " + mSiteParentList.get(i).getSite() + " " + mSiteParentList.get(i).getOrgId());
                    if (mSiteParentList.get(i).getSite() != null) {
                        System.out.println("The org id is :::::" + mSiteParentList.get(i).getOrgId() + " The site size is :::" + mSiteParentList.get(i).getSite().length);
                        groupList.add(mSiteParentList.get(i).getOrgId());
                    }
                }
            }
        }

        // The spinner adapter below holds this new list; the old mSpinnerList is dropped.
        mSpinnerList = groupList;

        if (mSpinnerList.size() <= 0) {
            mSpinnerList.add("Select");
        }

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                GeoFencesActivity.this, R.layout.spinner_row, mSpinnerList) {

            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                return v;

            }

            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                View v = super.getDropDownView(position, convertView, parent);


                return v;
            }
        };

        // Drop down layout style - list view with radio button
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        groupSpinner.setAdapter(dataAdapter);
    }

    /**
     * With "ALL" in any case, shows the sites of mSelectedGroup; any other status only shows the
     * no-record text. If several parents share the org id, the last one with a non-null site array
     * wins.
     */
    public void setAdapterData(String mStatus) {
        List<Site> adapterList = new ArrayList<>();
        if (mStatus.equalsIgnoreCase("ALL")) {
            for (int i = 0; i < mSiteParentList.size(); i++) {
                if (mSiteParentList.get(i) != null && !mSiteParentList.get(i).equals("null") && mSiteParentList.get(i).getOrgId().equalsIgnoreCase(mSelectedGroup)) {
                    if (mSiteParentList.get(i).getSite() != null) {
                        adapterList = new ArrayList<Site>(Arrays.asList(mSiteParentList.get(i).getSite()));
                    }
                }
            }

            // mSiteList and mSiteAdapterList now refer to one list, which getSearchText filters
            // from.
            mSiteList = adapterList;
            mSiteAdapterList = mSiteList;
            if (mSiteAdapterList != null && mSiteAdapterList.size() > 0) {
                mTxtNoRecord.setVisibility(View.GONE);
                lv.setVisibility(View.VISIBLE);
                GeoFencesAdapter adapter = new GeoFencesAdapter(GeoFencesActivity.this, mSiteAdapterList);
                lv.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                mTxtNoRecord.setVisibility(View.VISIBLE);
                lv.setVisibility(View.GONE);
            }
        } else {
            mTxtNoRecord.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
        }

    }

    /**
     * Builds a new filtered list and shows it, leaving mSiteList intact so an empty search can
     * restore it.
     */
    public void getSearchText(String searchText) {
        List<Site> mAdapterList = new ArrayList<>();
        if (searchText != null && searchText.length() > 0) {
            mAdapterList.clear();
            for (int i = 0; i < mSiteList.size(); i++) {
                // Pattern.quote makes the text literal and CASE_INSENSITIVE ignores case: "n.1"
                // matches "North N.1" but not "N21". A site matches on its name or its type, and
                // both must be non-null because a matcher on null throws.
                if (Pattern
                        .compile(Pattern.quote(searchText),
                                Pattern.CASE_INSENSITIVE)
                        .matcher(mSiteList.get(i).getSiteName()).find()
                        || Pattern
                        .compile(Pattern.quote(searchText),
                                Pattern.CASE_INSENSITIVE)
                        .matcher(mSiteList.get(i).getSiteType()).find()) {
                    mAdapterList.add(mSiteList.get(i));
                }
            }


            if (mAdapterList.size() > 0) {
                mSiteAdapterList = mAdapterList;
                if (mSiteAdapterList.size() > 0) {
                    GeoFencesAdapter adapter = new GeoFencesAdapter(
                            GeoFencesActivity.this, mSiteAdapterList);
                    lv.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    mTxtNoRecord.setVisibility(View.GONE);
                    lv.setVisibility(View.VISIBLE);
                } else {
                    lv.setVisibility(View.GONE);
                    mTxtNoRecord.setVisibility(View.VISIBLE);
                    lv.setVisibility(View.GONE);
                }
            } else {
                // With no match, the list is hidden, the no-record text is shown and
                // mSiteAdapterList is left empty.
                mSiteAdapterList = new ArrayList<>();
                if (mSiteAdapterList.size() > 0) {
                    GeoFencesAdapter adapter = new GeoFencesAdapter(
                            GeoFencesActivity.this, mSiteAdapterList);
                    lv.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    mTxtNoRecord.setVisibility(View.GONE);
                    lv.setVisibility(View.VISIBLE);
                } else {
                    mTxtNoRecord.setVisibility(View.VISIBLE);
                    lv.setVisibility(View.GONE);
                }
            }
        } else {
            // An empty search shows the whole org list again, sharing mSiteList rather than
            // copying it.
            mAdapterList = mSiteList;
            if (mAdapterList.size() > 0) {
                mSiteAdapterList = mAdapterList;
                mTxtNoRecord.setVisibility(View.GONE);
                lv.setVisibility(View.VISIBLE);
                GeoFencesAdapter adapter = new GeoFencesAdapter(GeoFencesActivity.this, mSiteAdapterList);
                lv.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                mSiteAdapterList = new ArrayList<>();
                mTxtNoRecord.setVisibility(View.VISIBLE);
                lv.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(GeoFencesActivity.this, VehicleListActivity.class));
        finish();
    }

    /**
     * Sizes the back arrow, header, search box, spinner and list as percentages of the display in
     * pixels, and stores the size in Constant.ScreenWidth and ScreenHeight. For 1080x1920 the
     * arrow is 162x192 and the header 918 wide. The search box is 820x153, since integer division
     * drops fractions, and the spinner is 1026 wide with a top margin of 24.
     */
    private void screenArrange() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        Constant.ScreenWidth = width;
        Constant.ScreenHeight = height;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.height = height * 10 / 100;
        params.width = width * 15 / 100;
        mBackArrow.setLayoutParams(params);
        mBackArrow.setPadding(width * 1 / 100, height * 1 / 100, width * 1 / 100, height * 1 / 100);

        LinearLayout.LayoutParams headerParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        headerParam.width = width * 85 / 100;
        headerParam.height = params.height;
        mHeadTitle.setLayoutParams(headerParam);
        mHeadTitle.setPadding(width * 2 / 100, 0, 0, 0);
        mHeadTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams editSearchParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        editSearchParams.width = width * 76 / 100;
        editSearchParams.height = height * 8 / 100;
        editSearchParams.setMargins(width * 4 / 100, width * 2 / 100, 1, width * 1 / 100);
        mEdtSearch.setLayoutParams(editSearchParams);
        mEdtSearch.setPadding(width * 2 / 100, 0, width * 4 / 100, 0);
        mEdtSearch.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams groupParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        groupParams.width = width * 95 / 100;
        groupParams.height = editSearchParams.height;
        groupParams.topMargin = (int) ((1.25 * height) / 100);
        groupParams.leftMargin = width * 2 / 100;
        groupParams.rightMargin = width * 2 / 100;
        groupParams.bottomMargin = (int) ((0.25 * height) / 100);
        groupSpinner.setLayoutParams(groupParams);

        LinearLayout.LayoutParams lvparms = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lvparms.width = width * 98 / 100;
        lvparms.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lvparms.topMargin = height * 2 / 100;
        lvparms.bottomMargin = height * 1 / 100;
        lvparms.leftMargin = width * 1 / 100;
        lvparms.rightMargin = width * 1 / 100;
        lv.setLayoutParams(lvparms);


        // Thresholds compare raw pixel widths, while setTextSize(float) takes sp: a 480-pixel-wide
        // screen gets 16, and 260 or less gets 15.
        if (width >= 600) {
            mTxtNoRecord.setTextSize(18f);
            mHeadTitle.setTextSize(18f);
        } else if (width >= 500 && width < 600) {
            mTxtNoRecord.setTextSize(17f);
            mHeadTitle.setTextSize(17f);
        } else if (width > 260 && width < 500) {
            mTxtNoRecord.setTextSize(16f);
            mHeadTitle.setTextSize(16f);
        } else if (width <= 260) {
            mTxtNoRecord.setTextSize(15f);
            mHeadTitle.setTextSize(15f);
        }


    }
}
