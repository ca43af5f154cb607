/*
 * Shows the selected vehicle's short name and a set of entries, each opening one report or map
 * screen for that vehicle. The opened screens read the selection from static Constant fields,
 * which were filled when the vehicle was tapped in VehicleListActivity. Only the fuel fill entry
 * passes extras. Every entry except fuel fill finishes this menu after starting its screen.
 * Leaving the menu, by the back key or the back image, always leads to a new VehicleListActivity.
 */
package com.alvatia.vamos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatia.utils.Constant;

/**
 * The selected vehicle's screens, one entry each.
 */
public class MapMenuActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_menu);
        ((TextView) findViewById(R.id.map_menu_title)).setText(Constant.SELECTED_VEHICLE_SHORT_NAME);
        ((ImageView) findViewById(R.id.map_menu_view_Back)).setOnClickListener(this);
        // All fourteen views share this activity as their listener, and onClick tells them apart
        // by view id. A view added to the layout needs a line here and a case below, or its taps
        // do nothing.
        findViewById(R.id.map_menu_trip_summary).setOnClickListener(this);
        findViewById(R.id.map_menu_stoppage_report).setOnClickListener(this);
        findViewById(R.id.map_menu_alarm_report).setOnClickListener(this);
        findViewById(R.id.map_menu_temperature_report).setOnClickListener(this);
        findViewById(R.id.map_menu_history).setOnClickListener(this);
        findViewById(R.id.map_menu_map).setOnClickListener(this);
        findViewById(R.id.map_menu_tracking).setOnClickListener(this);
        findViewById(R.id.map_menu_fuel_fill).setOnClickListener(this);
        findViewById(R.id.map_menu_fuel_theft).setOnClickListener(this);
        findViewById(R.id.map_menu_engine_report).setOnClickListener(this);
        findViewById(R.id.map_menu_ac_report).setOnClickListener(this);
        findViewById(R.id.map_menu_camera_report).setOnClickListener(this);
        findViewById(R.id.map_menu_nearby).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The back image goes through onBackPressed, so both ways of leaving return to the
            // vehicle list in the same way.
            case R.id.map_menu_view_Back:
                onBackPressed();
                break;
            case R.id.map_menu_trip_summary:
                // Calling finish() after startActivity removes this menu from the stack. The
                // started screen's own back handling then decides where the user goes next.
                startActivity(new Intent(this, TripSummaryActivity.class));
                finish();
                break;
            case R.id.map_menu_stoppage_report:
                startActivity(new Intent(this, StoppageReport.class));
                finish();
                break;
            case R.id.map_menu_alarm_report:
                startActivity(new Intent(this, AlarmActivity.class));
                finish();
                break;
            case R.id.map_menu_temperature_report:
                startActivity(new Intent(this, TemperatureReportActivity.class));
                finish();
                break;
            case R.id.map_menu_history:
                startActivity(new Intent(MapMenuActivity.this, HistoryActivity.class));
                finish();
                break;
            case R.id.map_menu_map:
                startActivity(new Intent(MapMenuActivity.this, MapViewActivity.class));
                finish();
                break;
            case R.id.map_menu_tracking:
                startActivity(new Intent(MapMenuActivity.this, VehicleTrackingActivity.class));
                finish();
                break;
            case R.id.map_menu_fuel_fill: {
                // Today from 00:00:00 to now, as FuelFillReport reads them ("yyyy-MM-dd", "HH:mm:ss").
                // Its back key finishes it, so this menu stays beneath it.
                String[] now = Const.getReport24HourTimefromserver(String.valueOf(System.currentTimeMillis())).split(" ");
                // now[0] serves as both the start and end date, so the report covers one calendar
                // day up to the current second. The split expects exactly one space in the
                // formatted time; if there is none, now[1] throws ArrayIndexOutOfBoundsException.
                startActivity(new Intent(this, FuelFillReport.class).putExtra("start_date", now[0])
                        .putExtra("start_time", "00:00:00").putExtra("end_date", now[0]).putExtra("end_time", now[1]));
                break;
            }
            // These screens open a new menu when they are left, so this one closes.
            case R.id.map_menu_fuel_theft:
                startActivity(new Intent(this, FuelTheftReportActivity.class));
                finish();
                break;
            case R.id.map_menu_engine_report:
                startActivity(new Intent(this, PrimaryEngineOnReportActivity.class));
                finish();
                break;
            case R.id.map_menu_ac_report:
                startActivity(new Intent(this, SecondaryEngineOnReportActivity.class));
                finish();
                break;
            case R.id.map_menu_camera_report:
                startActivity(new Intent(this, CameraReportIamgeListNewActivtiy.class));
                finish();
                break;
            case R.id.map_menu_nearby:
                startActivity(new Intent(MapMenuActivity.this, NearByVehicleListActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // This always starts a new VehicleListActivity instead of returning to one on the stack,
        // because the list finished itself when it opened this menu. The new list fetches its
        // vehicles again.
        startActivity(new Intent(MapMenuActivity.this, VehicleListActivity.class));
        finish();
    }
}
