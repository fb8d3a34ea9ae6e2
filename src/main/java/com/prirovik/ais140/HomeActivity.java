/*
 * Reads the org and department names from the stored login answer, loads that pair's vehicles on a
 * background task and lists their numbers. A tap saves the chosen id and swaps in the three detail
 * fragments. List positions and vehIds share one order, because LoadVehicles fills both in the
 * same loop. The click listener depends on that order to turn a position into an id. The menu
 * opens the support and profile-picture screens.
 */
package com.prirovik.ais140;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.prirovik.ais140.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the vehicles of the logged-in user's organisation and department. A tap stores the
 * vehicle's id under "vehId" in the "VEHICLE" preferences and shows its three detail fragments.
 */
public class HomeActivity extends AppCompatActivity {

    private ListView lstVehicle;
    private Context context;
    private Util util;
    private String orgName, depName;
    /**
     * Parallel to the adapter's rows: index i holds the id of the vehicle shown at position i. It
     * is only appended to, once per LoadVehicles run, and onCreate starts a single run.
     */
    private List<Integer> vehIds = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Vehicles");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        context = HomeActivity.this;
        util = new Util();

        lstVehicle = (ListView) findViewById(R.id.lstVehicle);
        lstVehicle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Committed before the fragment transaction so the new fragments find the tapped
                // vehicle; AppTest.showDetails shows they take their id from "vehId" here. For
                // example, position 1 of a two-vehicle list stores vehIds.get(1).
                SharedPreferences.Editor vehPrefEditor = getSharedPreferences("VEHICLE", MODE_PRIVATE).edit();
                vehPrefEditor.putInt("vehId", vehIds.get(position));
                vehPrefEditor.commit();

                // Every tap creates fresh instances for all three containers, so tapping another
                // row, or the same one again, loads the details anew rather than reusing the old
                // fragments.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.layVehicleInfo, new VehicleInfoFragment())
                        .replace(R.id.layOwnerInfo, new OwnerInfoFragment())
                        .replace(R.id.layVtsInfo, new VTSInfoFragment())
                        .commit();
            }
        });

        try {
            // The login screen stores its whole answer; without one no vehicles are loaded.
            JSONArray jsonArray = new JSONArray(getSharedPreferences("user", MODE_PRIVATE).getString("params", null));
            // The login answer is an array whose element 0 holds the status and element 1 a "data"
            // object. A missing key throws and lands in the catch, which leaves the list without
            // an adapter.
            JSONObject data = jsonArray.getJSONObject(1).getJSONObject("data");
            orgName = data.getString("orgName");
            depName = data.getString("depName");

            LoadVehicles loadVehicles = new LoadVehicles();
            // The two nulls only fill the Void varargs; doInBackground ignores them and does the
            // network call off the main thread.
            loadVehicles.execute(null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true; anything else goes to the superclass.
        if (item.getItemId() == R.id.menuSupport) {
            startActivity(new Intent(context, SupportActivity.class));
        } else if (item.getItemId() == R.id.menuChangeProfile) {
            startActivity(new Intent(context, UserImageUploadingActivity.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public class LoadVehicles extends AsyncTask<Void, Void, Boolean> {
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs on the main
         * thread after the background work, with the write visible there.
         */
        private String response;

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // A thrown exception leaves response null. The returned Boolean is not read by
                // onPostExecute, which decides from response alone.
                response = util.getvehicle(orgName, depName);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                List<String> vehNumbers = new ArrayList<String>();
                if (response != null) {
                    JSONArray jsonArray = new JSONArray(response);
                    // Only a SUCCESS status reads element 1's "data" array. A two-vehicle answer
                    // adds both ids and both numbers in the same order. FAILURE, a null response
                    // or an empty array all leave vehNumbers empty.
                    if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                        JSONArray dataArray = jsonArray.getJSONObject(1).getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            vehIds.add(dataArray.getJSONObject(i).getInt("vehId"));
                            vehNumbers.add(dataArray.getJSONObject(i).getString("vehNumber"));
                        }
                    }
                }
                // The adapter is still set below on the empty list, so the view shows no rows
                // alongside the toast.
                if (vehNumbers.isEmpty()) {
                    Toast.makeText(context, "Vehicles not found!", Toast.LENGTH_SHORT).show();
                }
                lstVehicle.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, vehNumbers));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
