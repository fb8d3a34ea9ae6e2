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
	
	private int vehId;
	
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view;
		try {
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
			
			SharedPreferences auth = context.getSharedPreferences("VEHICLE",context.MODE_PRIVATE);
			if(auth != null){
				vehId = auth.getInt("vehId", 0);
			}
			
			if(vehId != 0){
				LoadVehInfo lr = new LoadVehInfo();
				lr.execute(null, null);		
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

	public class LoadVehInfo extends AsyncTask<Void, Void, Boolean> {
		private String response;
		private ProgressDialog pd;

		@Override
		protected Boolean doInBackground(Void... voids) {
			try {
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
					JSONArray array = new JSONArray(response);
					JSONObject stustObjects = array.getJSONObject(0);
					JSONObject dataObjects = array.getJSONObject(1);
					String status = stustObjects.getString("status");

					if (status.equals("SUCCESS")) {
						JSONArray jsondata = dataObjects.getJSONArray("data");
						for (int i = 0; i < jsondata.length(); i++) {
							JSONObject jsondataarray = jsondata.getJSONObject(i);
							
							if (jsondataarray.getString("vehNumber") != null && !jsondataarray.getString("vehNumber").equals("") && !jsondataarray.getString("vehNumber").equals("null")) {
								txtVehNo.setText(""+jsondataarray.getString("vehNumber"));
							}else{
								txtVehNo.setText("-");
							}
							if (jsondataarray.getString("vadEngineNo") != null && !jsondataarray.getString("vadEngineNo").equals("") && !jsondataarray.getString("vadEngineNo").equals("null")) {
								txtEngineNo.setText(""+jsondataarray.getString("vadEngineNo"));
							}else{
								txtEngineNo.setText("-");
							}
							if (jsondataarray.getString("vadChassisNo") != null && !jsondataarray.getString("vadChassisNo").equals("") && !jsondataarray.getString("vadChassisNo").equals("null")) {
								txtChassisNo.setText(""+jsondataarray.getString("vadChassisNo"));
							}else{
								txtChassisNo.setText("-");
							}
							if (jsondataarray.getString("vadRegistrationDate") != null && !jsondataarray.getString("vadRegistrationDate").equals("") && !jsondataarray.getString("vadRegistrationDate").equals("null")) {
								txtRegistrationDate.setText(""+jsondataarray.getString("vadRegistrationDate"));
							}else{
								txtRegistrationDate.setText("-");
							}
							if (jsondataarray.getString("vadTypeOfVehicle") != null && !jsondataarray.getString("vadTypeOfVehicle").equals("") && !jsondataarray.getString("vadTypeOfVehicle").equals("null")) {
								txtVehType.setText(""+jsondataarray.getString("vadTypeOfVehicle"));
							}else{
								txtVehType.setText("-");
							}
							if (jsondataarray.getString("vadVehicleMake") != null && !jsondataarray.getString("vadVehicleMake").equals("") && !jsondataarray.getString("vadVehicleMake").equals("null")) {
								txtVehMake.setText(""+jsondataarray.getString("vadVehicleMake"));
							}else{
								txtVehMake.setText("-");
							}
							if (jsondataarray.getString("vadVehicleModel") != null && !jsondataarray.getString("vadVehicleModel").equals("") && !jsondataarray.getString("vadVehicleModel").equals("null")) {
								txtVehModel.setText(""+jsondataarray.getString("vadVehicleModel"));
							}else{
								txtVehModel.setText("-");
							}
							if (jsondataarray.getString("vadMfgYear") != null && !jsondataarray.getString("vadMfgYear").equals("") && !jsondataarray.getString("vadMfgYear").equals("null")) {
								txtVehMfgYear.setText(""+jsondataarray.getString("vadMfgYear"));
							}else{
								txtVehMfgYear.setText("-");
							}
							if (jsondataarray.getString("vadVehicleCategory") != null && !jsondataarray.getString("vadVehicleCategory").equals("") && !jsondataarray.getString("vadVehicleCategory").equals("null")) {
								txtVehCategory.setText(""+jsondataarray.getString("vadVehicleCategory"));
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
				ex.printStackTrace();
				Toast.makeText(context, "Vehicle info not found!", Toast.LENGTH_SHORT).show();
				layNoRecord.setVisibility(View.VISIBLE);
				layParent.setVisibility(View.GONE);
			}
		}

	}
	public void LoadVehInfo(){
		try{
			SharedPreferences aisinfo = context.getSharedPreferences("aisInfo",context.MODE_PRIVATE);
			if(aisinfo != null && !aisinfo.equals("")){
				String response = aisinfo.getString("response", "");
				
				if(response != null && !response.equals("")){
					layNoRecord.setVisibility(View.GONE);
					layParent.setVisibility(View.VISIBLE);
					JSONArray array = new JSONArray(response);
					JSONObject stustObjects = array.getJSONObject(0);
					JSONObject dataObjects = array.getJSONObject(1);
					String status = stustObjects.getString("status");

					if (status.equals("SUCCESS")) {
						JSONArray jsondata = dataObjects.getJSONArray("data");
						for (int i = 0; i < jsondata.length(); i++) {
							JSONObject jsondataarray = jsondata.getJSONObject(i);
							
							if (jsondataarray.getString("vehNumber") != null && !jsondataarray.getString("vehNumber").equals("") && !jsondataarray.getString("vehNumber").equals("null")) {
								txtVehNo.setText(""+jsondataarray.getString("vehNumber"));
							}else{
								txtVehNo.setText("-");
							}
							if (jsondataarray.getString("vadEngineNo") != null && !jsondataarray.getString("vadEngineNo").equals("") && !jsondataarray.getString("vadEngineNo").equals("null")) {
								txtEngineNo.setText(""+jsondataarray.getString("vadEngineNo"));
							}else{
								txtEngineNo.setText("-");
							}
							if (jsondataarray.getString("vadChassisNo") != null && !jsondataarray.getString("vadChassisNo").equals("") && !jsondataarray.getString("vadChassisNo").equals("null")) {
								txtChassisNo.setText(""+jsondataarray.getString("vadChassisNo"));
							}else{
								txtChassisNo.setText("-");
							}
							if (jsondataarray.getString("vadRegistrationDate") != null && !jsondataarray.getString("vadRegistrationDate").equals("") && !jsondataarray.getString("vadRegistrationDate").equals("null")) {
								txtRegistrationDate.setText(""+jsondataarray.getString("vadRegistrationDate"));
							}else{
								txtRegistrationDate.setText("-");
							}
							if (jsondataarray.getString("vadTypeOfVehicle") != null && !jsondataarray.getString("vadTypeOfVehicle").equals("") && !jsondataarray.getString("vadTypeOfVehicle").equals("null")) {
								txtVehType.setText(""+jsondataarray.getString("vadTypeOfVehicle"));
							}else{
								txtVehType.setText("-");
							}
							if (jsondataarray.getString("vadVehicleMake") != null && !jsondataarray.getString("vadVehicleMake").equals("") && !jsondataarray.getString("vadVehicleMake").equals("null")) {
								txtVehMake.setText(""+jsondataarray.getString("vadVehicleMake"));
							}else{
								txtVehMake.setText("-");
							}
							if (jsondataarray.getString("vadVehicleModel") != null && !jsondataarray.getString("vadVehicleModel").equals("") && !jsondataarray.getString("vadVehicleModel").equals("null")) {
								txtVehModel.setText(""+jsondataarray.getString("vadVehicleModel"));
							}else{
								txtVehModel.setText("-");
							}
							if (jsondataarray.getString("vadMfgYear") != null && !jsondataarray.getString("vadMfgYear").equals("") && !jsondataarray.getString("vadMfgYear").equals("null")) {
								txtVehMfgYear.setText(""+jsondataarray.getString("vadMfgYear"));
							}else{
								txtVehMfgYear.setText("-");
							}
							if (jsondataarray.getString("vadVehicleCategory") != null && !jsondataarray.getString("vadVehicleCategory").equals("") && !jsondataarray.getString("vadVehicleCategory").equals("null")) {
								txtVehCategory.setText(""+jsondataarray.getString("vadVehicleCategory"));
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
			ex.printStackTrace();
		}
	}
}
