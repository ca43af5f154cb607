/*
 * Lets the user edit and store the server base address and the user id. The address goes into
 * default SharedPreferences under ip_adds and into Const.API_URL; the user id goes into the
 * database through DaoHandler. Both fields start out showing the stored values. Saving and the
 * back key both lead to a new VehicleListActivity, which sends the user back here as long as no
 * user id is stored.
 */
package com.alvatia.vamos;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alvatia.utils.Constant;
import com.alvatia.utils.DaoHandler;

/**
 * The server address (the ip_adds preference every screen reads), the user id, and the entry to
 * the notification filter.
 */
public class Settings extends Activity implements View.OnClickListener {

    EditText mEdtServerAddress, mEdtUserId;
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        mEdtServerAddress = (EditText) findViewById(R.id.settings_server_address);
        mEdtUserId = (EditText) findViewById(R.id.settings_user_id);
        ((ImageView) findViewById(R.id.settings_view_Back)).setOnClickListener(this);
        ((Button) findViewById(R.id.settings_save)).setOnClickListener(this);
        ((Button) findViewById(R.id.settings_notification_filter)).setOnClickListener(this);

        // Runs before the fields are filled, because the stored user id is read from
        // Constant.mDbUserId right after it.
        new DaoHandler(getApplicationContext(), false).queryUserDB();
        mEdtServerAddress.setText(sp.getString("ip_adds", ""));
        mEdtUserId.setText(Constant.mDbUserId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.settings_view_Back:
                onBackPressed();
                break;
            case R.id.settings_save:
                save();
                break;
            case R.id.settings_notification_filter:
                // The filter loads and saves the choice of Constant.SELECTED_USER_ID.
                Constant.SELECTED_USER_ID = Constant.mDbUserId;
                startActivity(new Intent(Settings.this, NotificationFilterActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    private void save() {
        String address = mEdtServerAddress.getText().toString().trim();
        String userId = mEdtUserId.getText().toString().trim();
        // Both values are trimmed first, so input made only of spaces counts as empty and nothing
        // is stored.
        if (address.length() == 0 || userId.length() == 0) {
            Toast.makeText(getApplicationContext(), "Please enter the server address and user id", Toast.LENGTH_SHORT).show();
            return;
        }
        // Every request appends its path to the address.
        if (!address.endsWith("/")) {
            // An address ending in "api" is stored as "api/"; an address already ending in a slash
            // is kept as it is.
            address = address + "/";
        }
        // commit() writes synchronously, so the next screen's read of ip_adds sees the new
        // address. Const.API_URL is also set so this process uses the address without rereading
        // the preference.
        sp.edit().putString("ip_adds", address).commit();
        Const.API_URL = address;
        new DaoHandler(getApplicationContext(), true).insertUserDB(userId);
        startActivity(new Intent(Settings.this, VehicleListActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Leaves without saving, so any edits in the fields are dropped.
        startActivity(new Intent(Settings.this, VehicleListActivity.class));
        finish();
    }
}
