/*
 * Shows a vehicle's owner and dealer details. onCreateView binds the views and reads the vehicle
 * id saved in the "VEHICLE" preferences. When the id is nonzero it starts LoadOwnerInfo, which
 * fetches the details string from Util.LoadAisDetails off the UI thread. Back on the UI thread,
 * the task parses that string as JSON and fills the text views, or shows the no-record panel with
 * a toast. The task reads the view fields, vehId and util that onCreateView sets, so they must all
 * be assigned before execute is called.
 */
package com.prirovik.ais140;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirovik.ais140.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class OwnerInfoFragment extends Fragment
{

    /**
     * layParent holds the details and layNoRecord the empty-state message; every branch below sets
     * one VISIBLE and the other GONE so only one shows.
     */
    private LinearLayout layParent, layNoRecord;
    private TextView txtOwnerName, txtOwnerAddress, txtOwnerMobileNo, txtOwnerMobileNo2, txtOwnerMobileNo3, txtOwnerAadhar, txtOwnerPan;
    private TextView txtDealerName, txtDealerAddress;
    private Context context;
    /**
     * Zero means no vehicle. getInt falls back to 0, so a missing key and a stored 0 both lead to
     * the not-found branch.
     */
    private int vehId;
    private Util util;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = null;
        try
        {
            view = inflater.inflate(R.layout.fragment_owner_info, container, false);

            context = getContext();

            util = new Util();

            layParent = (LinearLayout)view.findViewById(R.id.layParent);
            layNoRecord = (LinearLayout)view.findViewById(R.id.layNoRecord);

            txtOwnerName = (TextView)view.findViewById(R.id.txtOwnerName);
            txtOwnerAddress = (TextView)view.findViewById(R.id.txtOwnerAddress);
            txtOwnerMobileNo = (TextView)view.findViewById(R.id.txtOwnerMobileNo);
            txtOwnerMobileNo2 = (TextView)view.findViewById(R.id.txtOwnerMobileNo2);
            txtOwnerMobileNo3 = (TextView)view.findViewById(R.id.txtOwnerMobileNo3);
            txtOwnerAadhar = (TextView)view.findViewById(R.id.txtOwnerAadhar);
            txtOwnerPan = (TextView)view.findViewById(R.id.txtOwnerPan);

            txtDealerName = (TextView)view.findViewById(R.id.txtDealerName);
            txtDealerAddress = (TextView)view.findViewById(R.id.txtDealerAddress);

            // MODE_PRIVATE is a static constant reached through the instance; the file is readable
            // only by this app.
            SharedPreferences vehPref = context.getSharedPreferences("VEHICLE", context.MODE_PRIVATE);
            if (vehPref != null)
            {
                vehId = vehPref.getInt("vehId", 0);
            }

            if (vehId != 0)
            {
                LoadOwnerInfo loadOwnerInfo = new LoadOwnerInfo();
                // The two null arguments fill the Void varargs and are ignored; the work runs on a
                // background thread and the result arrives in onPostExecute.
                loadOwnerInfo.execute(null, null);
            }
            else
            {
                Toast.makeText(context, "Owner Info not found!", Toast.LENGTH_SHORT).show();
                layNoRecord.setVisibility(View.VISIBLE);
                layParent.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any failure while inflating or binding makes the fragment return no view at all.
            view = null;
        }
        return view;
    }

    /**
     * Non-static inner class, so it uses the fragment's vehId, util and view fields directly
     * rather than receiving them as parameters.
     */
    public class LoadOwnerInfo extends AsyncTask<Void, Void, Boolean>
    {
        private ProgressDialog pd;
        /**
         * Stays null when LoadAisDetails throws. onPostExecute decides what to show from this
         * field, not from the Boolean result.
         */
        private String response = null;

        @Override
        protected void onPreExecute()
        {

        }

        @Override
        protected Boolean doInBackground(Void... arg0)
        {
            // Runs off the UI thread, so it only stores the string and leaves every view change to
            // onPostExecute.
            try
            {
                response = util.LoadAisDetails(vehId);
                return true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            try
            {
                if (response != null)
                {
                    // The panels are switched before parsing. A parse failure switches them back
                    // and shows the not-found toast.
                    layNoRecord.setVisibility(View.GONE);
                    layParent.setVisibility(View.VISIBLE);

                    // The expected shape is element 0 holding "status" and element 1 holding a
                    // "data" array, e.g. [{"status":"SUCCESS"},{"data":[{...}]}]. A shorter array
                    // or a missing key throws.
                    JSONArray jsonArray = new JSONArray(response);
                    // Only the exact, case-sensitive text "SUCCESS" fills the panel; any other
                    // status, such as "FAILED", takes the not-found branch.
                    if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS"))
                    {
                        JSONArray dataArray = jsonArray.getJSONObject(1).getJSONArray("data");
                        // Every element writes into the same text views, so with two entries the
                        // second one's values are what stay on screen. With an empty data array,
                        // the panel stays visible with the layout's default texts.
                        for (int i = 0; i < dataArray.length(); i++)
                        {
                            JSONObject object = dataArray.getJSONObject(i);
                            // A value counts as missing when it is empty or the text "null", which
                            // is what getString returns for a JSON null. Missing values show "-".
                            // An absent key throws and ends in the no-record panel.
                            if (object.getString("vadOwnerName") != null && !object.getString("vadOwnerName").equals("") && !object.getString("vadOwnerName").equals("null"))
                                txtOwnerName.setText("" + object.getString("vadOwnerName"));
                            else
                                txtOwnerName.setText("-");

                            // Same missing-value rule as the owner name: an empty string or "null"
                            // shows "-".
                            if (object.getString("vadOwnerAddress") != null && !object.getString("vadOwnerAddress").equals("") && !object.getString("vadOwnerAddress").equals("null"))
                                txtOwnerAddress.setText("" + object.getString("vadOwnerAddress"));
                            else
                                txtOwnerAddress.setText("-");
                            if (object.getString("vadOwnerMobileNo") != null && !object.getString("vadOwnerMobileNo").equals("") && !object.getString("vadOwnerMobileNo").equals("null"))
                                txtOwnerMobileNo.setText("" + object.getString("vadOwnerMobileNo"));
                            else
                                txtOwnerMobileNo.setText("-");
                            if (object.getString("vadOwnerMobileNo2") != null && !object.getString("vadOwnerMobileNo2").equals("") && !object.getString("vadOwnerMobileNo2").equals("null"))
                                txtOwnerMobileNo2.setText("" + object.getString("vadOwnerMobileNo2"));
                            else
                                txtOwnerMobileNo2.setText("-");
                            if (object.getString("vadOwnerMobileNo3") != null && !object.getString("vadOwnerMobileNo3").equals("") && !object.getString("vadOwnerMobileNo3").equals("null"))
                                txtOwnerMobileNo3.setText("" + object.getString("vadOwnerMobileNo3"));
                            else
                                txtOwnerMobileNo3.setText("-");
                            if (object.getString("vadOwnerAadhar") != null && !object.getString("vadOwnerAadhar").equals("") && !object.getString("vadOwnerAadhar").equals("null"))
                                txtOwnerAadhar.setText("" + object.getString("vadOwnerAadhar"));
                            else
                                txtOwnerAadhar.setText("-");
                            if (object.getString("vadOwnerPan") != null && !object.getString("vadOwnerPan").equals("") && !object.getString("vadOwnerPan").equals("null"))
                                txtOwnerPan.setText("" + object.getString("vadOwnerPan"));
                            else
                                txtOwnerPan.setText("-");

                            // Dealer fields follow the same rule; a failure on any key leaves the
                            // fields already set in place but hides them behind the no-record
                            // panel.
                            if (object.getString("vadDealerName") != null && !object.getString("vadDealerName").equals("") && !object.getString("vadDealerName").equals("null"))
                                txtDealerName.setText("" + object.getString("vadDealerName"));
                            else
                                txtDealerName.setText("-");
                            if (object.getString("vadDealerAddress") != null && !object.getString("vadDealerAddress").equals("") && !object.getString("vadDealerAddress").equals("null"))
                                txtDealerAddress.setText("" + object.getString("vadDealerAddress"));
                            else
                                txtDealerAddress.setText("-");
                        }
                    }
                    else
                    {
                        Toast.makeText(context, "Owner Info not found!", Toast.LENGTH_SHORT).show();
                        layNoRecord.setVisibility(View.VISIBLE);
                        layParent.setVisibility(View.GONE);
                    }
                }
                else
                {
                    // Reached when the fetch threw or returned null.
                    Toast.makeText(context, "Owner Info not found!", Toast.LENGTH_SHORT).show();
                    layNoRecord.setVisibility(View.VISIBLE);
                    layParent.setVisibility(View.GONE);
                }
            }
            catch (Exception e)
            {
                // Catches JSON errors such as a malformed reply, a missing index or a missing key.
                // It undoes the panel switch made before parsing.
                e.printStackTrace();
                Toast.makeText(context, "Owner Info not found!", Toast.LENGTH_SHORT).show();
                layNoRecord.setVisibility(View.VISIBLE);
                layParent.setVisibility(View.GONE);
            }
        }
    }
}
