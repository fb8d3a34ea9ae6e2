/*
 * Shows the details of one vehicle in a fragment. onCreateView binds the nine detail TextViews and
 * two alternate layouts, reads the vehicle id from the "VEHICLE" preferences and, when the id is
 * non-zero, starts the LoadVehInfo task. That task fetches a JSON reply through Util on a
 * background thread, then, back on the main thread, either fills the fields or shows the no-record
 * layout. The method LoadVehInfo parses the same reply shape from a response cached under
 * "response" in the "aisInfo" preferences. Both paths write to the shared view fields, so
 * onCreateView must have run first.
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

public class VehicleInfoFragment extends Fragment{
	private Context context;
	private Util util;

	
	/**
	 * layNoRecord and layParent are used as alternates: every branch that makes one VISIBLE sets
	 * the other to GONE.
	 */
	private LinearLayout layNoRecord;
	private LinearLayout layParent;
	
	private TextView txtVehNo;
	private TextView txtEngineNo;
	private TextView txtChassisNo;
	private TextView txtRegistrationDate;
	private TextView txtVehType;
	private TextView txtVehMake;
	private TextView txtVehModel;
	private TextView txtVehMfgYear;
	private TextView txtVehCategory;
	
	/**
	 * Vehicle id read from preferences; 0 means none is stored, and then no request is made.
	 */
	private int vehId;
	
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view;
		try {
			// Any exception during setup is caught below, and this method then returns null
			// instead of a view.
			view = inflater.inflate(R.layout.fragment_vehicle_info, container, false);
			context = getContext();
			util = new Util();
			
			layParent = (LinearLayout) view.findViewById(R.id.layParent);
			layNoRecord = (LinearLayout) view.findViewById(R.id.layNoRecord);
			
			txtVehNo = (TextView) view.findViewById(R.id.txtVehNo);
			txtEngineNo = (TextView) view.findViewById(R.id.txtEngineNo);
			txtChassisNo = (TextView) view.findViewById(R.id.txtChassisNo);
			txtRegistrationDate = (TextView) view.findViewById(R.id.txtRegistrationDate);
			txtVehType = (TextView) view.findViewById(R.id.txtVehType);
			txtVehMake = (TextView) view.findViewById(R.id.txtVehMake);
			txtVehModel = (TextView) view.findViewById(R.id.txtVehModel);
			txtVehMfgYear = (TextView) view.findViewById(R.id.txtVehMfgYear);
			txtVehCategory = (TextView) view.findViewById(R.id.txtVehCategory);
			
			// getInt with default 0 sends a missing "vehId" key down the no-record branch.
			SharedPreferences vehPref = context.getSharedPreferences("VEHICLE",context.MODE_PRIVATE);
			if(vehPref != null){
				vehId = vehPref.getInt("vehId", 0);
			}
			
			// The request runs in an AsyncTask because Util.LoadAisDetails blocks for up to 30
			// seconds while it waits for its network thread.
			if(vehId != 0){
				LoadVehInfo loadVehInfo = new LoadVehInfo();
				loadVehInfo.execute(null, null);		
			}else{
				Toast.makeText(context, "Vehicle info not found!", Toast.LENGTH_SHORT).show();
				layNoRecord.setVisibility(View.VISIBLE);
				layParent.setVisibility(View.GONE);
			}

			} catch (Exception ex) {
				ex.printStackTrace();
				view = null;
			}
		return view;
	}

	/**
	 * doInBackground fetches the reply and onPostExecute renders it on the main thread; the
	 * response field is the only state passed between the two.
	 */
	public class LoadVehInfo extends AsyncTask<Void, Void, Boolean> {
		private String response;
		private ProgressDialog pd;

		@Override
		protected Boolean doInBackground(Void... voids) {
			try {
				// response stays null if LoadAisDetails returns null, and onPostExecute treats
				// that as no record.
				response = util.LoadAisDetails(vehId);
				return true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try {
				if (response != null) {
					layNoRecord.setVisibility(View.GONE);
					layParent.setVisibility(View.VISIBLE);
					// The reply must be a JSON array with "status" in element 0 and "data" in
					// element 1, e.g. [{"status":"SUCCESS"},{"data":[{"vehNumber":"AB12",...}]}];
					// a shorter array or a missing key throws and ends in the catch below.
					JSONArray array = new JSONArray(response);
					JSONObject statusObject = array.getJSONObject(0);
					JSONObject dataObject = array.getJSONObject(1);
					String status = statusObject.getString("status");

					if (status.equals("SUCCESS")) {
						JSONArray dataArray = dataObject.getJSONArray("data");
						// Every record writes to the same TextViews, so with several records the
						// last one stays on screen; an empty data array leaves the fields as the
						// layout defines them.
						for (int i = 0; i < dataArray.length(); i++) {
							JSONObject object = dataArray.getJSONObject(i);
							
							// org.json's getString turns a JSON null into the text "null", so that
							// text is filtered along with the empty string; e.g. "vadMfgYear":
							// null or "" shows "-". A missing key makes getString throw, which
							// sends control to the catch.
							if (object.getString("vehNumber") != null && !object.getString("vehNumber").equals("") && !object.getString("vehNumber").equals("null")) {
								txtVehNo.setText(""+object.getString("vehNumber"));
							}else{
								txtVehNo.setText("-");
							}
							if (object.getString("vadEngineNo") != null && !object.getString("vadEngineNo").equals("") && !object.getString("vadEngineNo").equals("null")) {
								txtEngineNo.setText(""+object.getString("vadEngineNo"));
							}else{
								txtEngineNo.setText("-");
							}
							if (object.getString("vadChassisNo") != null && !object.getString("vadChassisNo").equals("") && !object.getString("vadChassisNo").equals("null")) {
								txtChassisNo.setText(""+object.getString("vadChassisNo"));
							}else{
								txtChassisNo.setText("-");
							}
							if (object.getString("vadRegistrationDate") != null && !object.getString("vadRegistrationDate").equals("") && !object.getString("vadRegistrationDate").equals("null")) {
								txtRegistrationDate.setText(""+object.getString("vadRegistrationDate"));
							}else{
								txtRegistrationDate.setText("-");
							}
							if (object.getString("vadTypeOfVehicle") != null && !object.getString("vadTypeOfVehicle").equals("") && !object.getString("vadTypeOfVehicle").equals("null")) {
								txtVehType.setText(""+object.getString("vadTypeOfVehicle"));
							}else{
								txtVehType.setText("-");
							}
							if (object.getString("vadVehicleMake") != null && !object.getString("vadVehicleMake").equals("") && !object.getString("vadVehicleMake").equals("null")) {
								txtVehMake.setText(""+object.getString("vadVehicleMake"));
							}else{
								txtVehMake.setText("-");
							}
							if (object.getString("vadVehicleModel") != null && !object.getString("vadVehicleModel").equals("") && !object.getString("vadVehicleModel").equals("null")) {
								txtVehModel.setText(""+object.getString("vadVehicleModel"));
							}else{
								txtVehModel.setText("-");
							}
							if (object.getString("vadMfgYear") != null && !object.getString("vadMfgYear").equals("") && !object.getString("vadMfgYear").equals("null")) {
								txtVehMfgYear.setText(""+object.getString("vadMfgYear"));
							}else{
								txtVehMfgYear.setText("-");
							}
							if (object.getString("vadVehicleCategory") != null && !object.getString("vadVehicleCategory").equals("") && !object.getString("vadVehicleCategory").equals("null")) {
								txtVehCategory.setText(""+object.getString("vadVehicleCategory"));
							}else{
								txtVehCategory.setText("-");
							}
							
							
						}
					} else {
						Toast.makeText(context, "Vehicle info not found!", Toast.LENGTH_SHORT).show();
						layNoRecord.setVisibility(View.VISIBLE);
						layParent.setVisibility(View.GONE);
					}
				} else {
					Toast.makeText(context, "Vehicle info not found!", Toast.LENGTH_SHORT).show();
					layNoRecord.setVisibility(View.VISIBLE);
					layParent.setVisibility(View.GONE);
				}
			} catch (Exception ex) {
				// Any parsing failure shows the same no-record state as a missing reply.
				ex.printStackTrace();
				Toast.makeText(context, "Vehicle info not found!", Toast.LENGTH_SHORT).show();
				layNoRecord.setVisibility(View.VISIBLE);
				layParent.setVisibility(View.GONE);
			}
		}

	}
	/**
	 * Renders the cached reply with the same format and per-field rules as
	 * LoadVehInfo.onPostExecute; it touches views directly, so it must run on the main thread
	 * after onCreateView.
	 */
	public void LoadVehInfo(){
		try{
			SharedPreferences aisinfo = context.getSharedPreferences("aisInfo",context.MODE_PRIVATE);
			if(aisinfo != null && !aisinfo.equals("")){
				// The default "" makes an absent cache take the no-record branch below.
				String response = aisinfo.getString("response", "");
				
				if(response != null && !response.equals("")){
					layNoRecord.setVisibility(View.GONE);
					layParent.setVisibility(View.VISIBLE);
					JSONArray array = new JSONArray(response);
					JSONObject statusObject = array.getJSONObject(0);
					JSONObject dataObject = array.getJSONObject(1);
					String status = statusObject.getString("status");

					if (status.equals("SUCCESS")) {
						JSONArray dataArray = dataObject.getJSONArray("data");
						for (int i = 0; i < dataArray.length(); i++) {
							JSONObject object = dataArray.getJSONObject(i);
							
							if (object.getString("vehNumber") != null && !object.getString("vehNumber").equals("") && !object.getString("vehNumber").equals("null")) {
								txtVehNo.setText(""+object.getString("vehNumber"));
							}else{
								txtVehNo.setText("-");
							}
							if (object.getString("vadEngineNo") != null && !object.getString("vadEngineNo").equals("") && !object.getString("vadEngineNo").equals("null")) {
								txtEngineNo.setText(""+object.getString("vadEngineNo"));
							}else{
								txtEngineNo.setText("-");
							}
							if (object.getString("vadChassisNo") != null && !object.getString("vadChassisNo").equals("") && !object.getString("vadChassisNo").equals("null")) {
								txtChassisNo.setText(""+object.getString("vadChassisNo"));
							}else{
								txtChassisNo.setText("-");
							}
							if (object.getString("vadRegistrationDate") != null && !object.getString("vadRegistrationDate").equals("") && !object.getString("vadRegistrationDate").equals("null")) {
								txtRegistrationDate.setText(""+object.getString("vadRegistrationDate"));
							}else{
								txtRegistrationDate.setText("-");
							}
							if (object.getString("vadTypeOfVehicle") != null && !object.getString("vadTypeOfVehicle").equals("") && !object.getString("vadTypeOfVehicle").equals("null")) {
								txtVehType.setText(""+object.getString("vadTypeOfVehicle"));
							}else{
								txtVehType.setText("-");
							}
							if (object.getString("vadVehicleMake") != null && !object.getString("vadVehicleMake").equals("") && !object.getString("vadVehicleMake").equals("null")) {
								txtVehMake.setText(""+object.getString("vadVehicleMake"));
							}else{
								txtVehMake.setText("-");
							}
							if (object.getString("vadVehicleModel") != null && !object.getString("vadVehicleModel").equals("") && !object.getString("vadVehicleModel").equals("null")) {
								txtVehModel.setText(""+object.getString("vadVehicleModel"));
							}else{
								txtVehModel.setText("-");
							}
							if (object.getString("vadMfgYear") != null && !object.getString("vadMfgYear").equals("") && !object.getString("vadMfgYear").equals("null")) {
								txtVehMfgYear.setText(""+object.getString("vadMfgYear"));
							}else{
								txtVehMfgYear.setText("-");
							}
							if (object.getString("vadVehicleCategory") != null && !object.getString("vadVehicleCategory").equals("") && !object.getString("vadVehicleCategory").equals("null")) {
								txtVehCategory.setText(""+object.getString("vadVehicleCategory"));
							}else{
								txtVehCategory.setText("-");
							}
							
							
						}
					} else {
						Toast.makeText(context, "Vehicle info not found!", Toast.LENGTH_SHORT).show();
						layNoRecord.setVisibility(View.VISIBLE);
						layParent.setVisibility(View.GONE);
					}
				} else {
					Toast.makeText(context, "Vehicle info not found!", Toast.LENGTH_SHORT).show();
					layNoRecord.setVisibility(View.VISIBLE);
					layParent.setVisibility(View.GONE);
				}
			
			}
		}catch(Exception ex){
			// Unlike the task, a failure here is only logged, and the layouts keep their current
			// visibility; fields written before the failing key keep their new text.
			ex.printStackTrace();
		}
	}
}
