/*
 * Shows a vehicle's VTS device and invoice details in a panel of text views, or a no-record panel
 * when nothing can be shown. onCreateView reads "vehId" from the "VEHICLE" preferences. When that
 * value is non-zero, it runs LoadVtsInfo, which fetches a response through Util.LoadAisDetails on
 * a background thread and parses it on the UI thread in onPostExecute. LoadVTSInfo fills the same
 * views from a response cached under "response" in the "aisInfo" preferences. It works only after
 * onCreateView has bound the views and set context. Both parsers expect the same JSON shape and
 * apply the same empty-to-dash rule to each field.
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

public class VTSInfoFragment extends Fragment {

    private Context context;
    private Util util;

    /**
     * layParent holds the detail text views and layNoRecord the empty-state message; every branch
     * that changes visibility shows one and hides the other.
     */
    private LinearLayout layNoRecord, layParent;
    private TextView txtVtsServiceProvider, txtVtsModel, txtVtsImei, txtVtsIccidNo, txtVtsUidNo;
    private TextView txtVtsTacNo, txtVtsFitmentDate, txtPlace, txtRemark, txtInvoiceGeneratedDate;
    private TextView txtInvoiceNumber, txtFinalTaxInvoiceAmount;

    /**
     * Vehicle id read in onCreateView and read again by LoadVtsInfo in the background. 0 means
     * nothing is stored, and no fetch is started.
     */
    private int vehId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Any exception during setup is logged and the method returns null, so the fragment then
        // has no view.
        try {
            View view = inflater.inflate(R.layout.fragment_vts_info, container, false);
            // LoadVtsInfo and LoadVTSInfo both use context for preferences and toasts, so they
            // depend on this assignment having run.
            context = getContext();
            util = new Util();

            layParent = (LinearLayout) view.findViewById(R.id.layParent);
            layNoRecord = (LinearLayout) view.findViewById(R.id.layNoRecord);
            txtVtsServiceProvider = (TextView) view.findViewById(R.id.txtVtsServiceProvider);
            txtVtsModel = (TextView) view.findViewById(R.id.txtVtsModel);
            txtVtsImei = (TextView) view.findViewById(R.id.txtVtsImei);
            txtVtsIccidNo = (TextView) view.findViewById(R.id.txtVtsIccidNo);
            txtVtsUidNo = (TextView) view.findViewById(R.id.txtVtsUidNo);
            txtVtsTacNo = (TextView) view.findViewById(R.id.txtVtsTacNo);
            txtVtsFitmentDate = (TextView) view.findViewById(R.id.txtVtsFitmentDate);
            txtPlace = (TextView) view.findViewById(R.id.txtPlace);
            txtRemark = (TextView) view.findViewById(R.id.txtRemark);
            txtInvoiceGeneratedDate = (TextView) view.findViewById(R.id.txtInvoiceGeneratedDate);
            txtInvoiceNumber = (TextView) view.findViewById(R.id.txtInvoiceNumber);
            txtFinalTaxInvoiceAmount = (TextView) view.findViewById(R.id.txtFinalTaxInvoiceAmount);

            // getInt falls back to 0 when "vehId" is absent, which leads to the not-found branch
            // below.
            SharedPreferences vehPref = context.getSharedPreferences("VEHICLE", Context.MODE_PRIVATE);
            if (vehPref != null) {
                vehId = vehPref.getInt("vehId", 0);
            }

            if (vehId != 0) {
                LoadVtsInfo loadVtsInfo = new LoadVtsInfo();
                // The task takes Void parameters, so the two nulls only fill the varargs; the
                // vehicle id comes from the vehId field inside doInBackground.
                loadVtsInfo.execute(null, null);
            } else {
                Toast.makeText(context, "VTS info not found!", Toast.LENGTH_SHORT).show();

                layNoRecord.setVisibility(View.VISIBLE);
                layParent.setVisibility(View.GONE);
            }

            return view;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Two-phase loader. doInBackground only fetches the response text off the UI thread.
     * onPostExecute, which runs on the UI thread, parses it and writes the views. The views
     * touched there are bound in onCreateView, so the task must start after that method has bound
     * them, as it does.
     */
    public class LoadVtsInfo extends AsyncTask<Void, Void, Boolean> {

        private ProgressDialog pd;
        /**
         * Raw server text passed from the background phase to the UI phase; it stays null if
         * LoadAisDetails throws before returning.
         */
        private String response;

        @Override
        protected void onPreExecute() {

        }

        /**
         * Returns true whenever LoadAisDetails returns without throwing, even if it returns null.
         * onPostExecute decides from response alone, not from this flag.
         */
        @Override
        protected Boolean doInBackground(Void... voids) {

            try {
                // Util.LoadAisDetails takes the vehicle id and returns the text parsed in
                // onPostExecute. It is called here so that it runs on the background thread.
                response = util.LoadAisDetails(vehId);

                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            try {
                // The expected response is a JSON array: element 0 holds "status" and element 1
                // holds a "data" array, e.g.
                // [{"status":"SUCCESS"},{"data":[{"vadVtsImei":"..."}]}]. Any other shape throws,
                // which ends in the not-found toast and panel.
                if (response != null) {

                    // The details panel is made visible before parsing starts; a parse exception
                    // after this point switches back to the no-record panel.
                    layNoRecord.setVisibility(View.GONE);
                    layParent.setVisibility(View.VISIBLE);

                    JSONArray jsonArray = new JSONArray(response);

                    // Only the exact text "SUCCESS" counts as found; any other status, including
                    // different letter case, shows the not-found toast and panel.
                    if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {

                        // Element 1 must be an object with a "data" array; if either is missing,
                        // getJSONObject or getJSONArray throws and the catch shows the not-found
                        // panel.
                        JSONArray dataArray = jsonArray.getJSONObject(1).getJSONArray("data");

                        // Each entry writes to the same text views, so with several entries the
                        // last one stays on screen. An empty data array writes nothing: the
                        // details panel stays visible with the layout's default texts.
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject object = dataArray.getJSONObject(i);

                            // Empty text and JSON null show as "-"; org.json's getString returns
                            // JSON null as the text "null", hence that comparison. A missing key
                            // makes getString throw, which shows the no-record panel. The same
                            // rule applies to each field below.
                            if (object.getString("vadVtsServiceProvider") != null && !object.getString("vadVtsServiceProvider")
                                    .equals("") && !object.getString("vadVtsServiceProvider").equals("null")) {
                                txtVtsServiceProvider.setText("" + object.getString("vadVtsServiceProvider"));
                            } else {
                                txtVtsServiceProvider.setText("-");
                            }

                            if (object.getString("vadVtsModel") != null && !object.getString("vadVtsModel")
                                    .equals("") && !object.getString("vadVtsModel").equals("null")) {
                                txtVtsModel.setText("" + object.getString("vadVtsModel"));
                            } else {
                                txtVtsModel.setText("-");
                            }

                            if (object.getString("vadVtsImei") != null && !object.getString("vadVtsImei")
                                    .equals("") && !object.getString("vadVtsImei").equals("null")) {
                                txtVtsImei.setText("" + object.getString("vadVtsImei"));
                            } else {
                                txtVtsImei.setText("-");
                            }

                            if (object.getString("vadVtsIccidNo") != null && !object.getString("vadVtsIccidNo")
                                    .equals("") && !object.getString("vadVtsIccidNo").equals("null")) {
                                txtVtsIccidNo.setText("" + object.getString("vadVtsIccidNo"));
                            } else {
                                txtVtsIccidNo.setText("-");
                            }

                            if (object.getString("vadVtsUidNo") != null && !object.getString("vadVtsUidNo")
                                    .equals("") && !object.getString("vadVtsUidNo").equals("null")) {
                                txtVtsUidNo.setText("" + object.getString("vadVtsUidNo"));
                            } else {
                                txtVtsUidNo.setText("-");
                            }

                            if (object.getString("vadVtsTacNo") != null && !object.getString("vadVtsTacNo")
                                    .equals("") && !object.getString("vadVtsTacNo").equals("null")) {
                                txtVtsTacNo.setText("" + object.getString("vadVtsTacNo"));
                            } else {
                                txtVtsTacNo.setText("-");
                            }

                            if (object.getString("vadVtsFitmentDate") != null && !object.getString("vadVtsFitmentDate")
                                    .equals("") && !object.getString("vadVtsFitmentDate").equals("null")) {
                                txtVtsFitmentDate.setText("" + object.getString("vadVtsFitmentDate"));
                            } else {
                                txtVtsFitmentDate.setText("-");
                            }

                            if (object.getString("vadPlace") != null && !object.getString("vadPlace").equals("")
                                    && !object.getString("vadPlace").equals("null")) {
                                txtPlace.setText("" + object.getString("vadPlace"));
                            } else {
                                txtPlace.setText("-");
                            }

                            if (object.getString("vadRemark") != null && !object.getString("vadRemark").equals("")
                                    && !object.getString("vadRemark").equals("null")) {
                                txtRemark.setText("" + object.getString("vadRemark"));
                            } else {
                                txtRemark.setText("-");
                            }

                            if (object.getString("vadInvoiceGeneratedDate") != null && !object.getString("vadInvoiceGeneratedDate")
                                    .equals("") && !object.getString("vadInvoiceGeneratedDate").equals("null")) {
                                txtInvoiceGeneratedDate.setText("" + object.getString("vadInvoiceGeneratedDate"));
                            } else {
                                txtInvoiceGeneratedDate.setText("-");
                            }

                            if (object.getString("vadInvoiceNumber") != null && !object.getString("vadInvoiceNumber")
                                    .equals("") && !object.getString("vadInvoiceNumber").equals("null")) {
                                txtInvoiceNumber.setText("" + object.getString("vadInvoiceNumber"));
                            } else {
                                txtInvoiceNumber.setText("-");
                            }

                            if (object.getString("vadFinalTaxInvoiceAmount") != null && !object.getString("vadFinalTaxInvoiceAmount")
                                    .equals("") && !object.getString("vadFinalTaxInvoiceAmount").equals("null")) {
                                txtFinalTaxInvoiceAmount.setText("" + object.getString("vadFinalTaxInvoiceAmount"));
                            } else {
                                txtFinalTaxInvoiceAmount.setText("-");
                            }
                        }
                    } else {

                        // Status other than "SUCCESS": the details panel shown before parsing is
                        // hidden again.
                        Toast.makeText(context, "VTS info not found!", Toast.LENGTH_SHORT).show();

                        layNoRecord.setVisibility(View.VISIBLE);
                        layParent.setVisibility(View.GONE);
                    }
                } else {
                    // Reached when response is null, meaning the fetch threw or LoadAisDetails
                    // returned null.
                    Toast.makeText(context, "VTS info not found!", Toast.LENGTH_SHORT).show();

                    layNoRecord.setVisibility(View.VISIBLE);
                    layParent.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Covers any JSONException from the getters above, and anything else thrown while
                // writing the views. A partly filled panel is hidden in favour of the no-record
                // panel.
                e.printStackTrace();

                Toast.makeText(context, "VTS info not found!", Toast.LENGTH_SHORT).show();

                layNoRecord.setVisibility(View.VISIBLE);
                layParent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Renders the cached "aisInfo" response without any network call, using the same JSON shape
     * and field rules as onPostExecute. Unlike that method, a failure here is only logged, so the
     * panel is left as it was when the exception happened. It must not be called before
     * onCreateView, because context and every text view are assigned there.
     */
    public void LoadVTSInfo() {
        try {
            SharedPreferences aisInfoPref = context.getSharedPreferences("aisInfo", Context.MODE_PRIVATE);

            if (aisInfoPref != null && !aisInfoPref.equals("")) {
                String response = aisInfoPref.getString("response", "");

                // An empty or absent cached "response" shows the not-found toast and the no-record
                // panel.
                if (response != null && !response.equals("")) {
                    // The details panel is shown before parsing. A parse failure after this point
                    // keeps it visible, with whatever fields were already set.
                    layNoRecord.setVisibility(View.GONE);
                    layParent.setVisibility(View.VISIBLE);

                    JSONArray jsonArray = new JSONArray(response);

                    // Same status rule as onPostExecute: only "SUCCESS" fills the views.
                    if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {

                        JSONArray dataArray = jsonArray.getJSONObject(1).getJSONArray("data");

                        // As in onPostExecute, the last entry of the data array is the one left on
                        // screen, and an empty array changes no text.
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject object = dataArray.getJSONObject(i);

                            // Empty text and JSON null show as "-", as in onPostExecute; a missing
                            // key throws and skips the remaining fields.
                            if (object.getString("vadVtsServiceProvider") != null && !object.getString("vadVtsServiceProvider")
                                    .equals("") && !object.getString("vadVtsServiceProvider").equals("null")) {
                                txtVtsServiceProvider.setText("" + object.getString("vadVtsServiceProvider"));
                            } else {
                                txtVtsServiceProvider.setText("-");
                            }

                            if (object.getString("vadVtsModel") != null && !object.getString("vadVtsModel")
                                    .equals("") && !object.getString("vadVtsModel").equals("null")) {
                                txtVtsModel.setText("" + object.getString("vadVtsModel"));
                            } else {
                                txtVtsModel.setText("-");
                            }

                            if (object.getString("vadVtsImei") != null && !object.getString("vadVtsImei")
                                    .equals("") && !object.getString("vadVtsImei").equals("null")) {
                                txtVtsImei.setText("" + object.getString("vadVtsImei"));
                            } else {
                                txtVtsImei.setText("-");
                            }

                            if (object.getString("vadVtsIccidNo") != null && !object.getString("vadVtsIccidNo")
                                    .equals("") && !object.getString("vadVtsIccidNo").equals("null")) {
                                txtVtsIccidNo.setText("" + object.getString("vadVtsIccidNo"));
                            } else {
                                txtVtsIccidNo.setText("-");
                            }

                            if (object.getString("vadVtsUidNo") != null && !object.getString("vadVtsUidNo")
                                    .equals("") && !object.getString("vadVtsUidNo").equals("null")) {
                                txtVtsUidNo.setText("" + object.getString("vadVtsUidNo"));
                            } else {
                                txtVtsUidNo.setText("-");
                            }

                            if (object.getString("vadVtsTacNo") != null && !object.getString("vadVtsTacNo")
                                    .equals("") && !object.getString("vadVtsTacNo").equals("null")) {
                                txtVtsTacNo.setText("" + object.getString("vadVtsTacNo"));
                            } else {
                                txtVtsTacNo.setText("-");
                            }

                            if (object.getString("vadVtsFitmentDate") != null && !object.getString("vadVtsFitmentDate")
                                    .equals("") && !object.getString("vadVtsFitmentDate").equals("null")) {
                                txtVtsFitmentDate.setText("" + object.getString("vadVtsFitmentDate"));
                            } else {
                                txtVtsFitmentDate.setText("-");
                            }

                            if (object.getString("vadPlace") != null && !object.getString("vadPlace").equals("")
                                    && !object.getString("vadPlace").equals("null")) {
                                txtPlace.setText("" + object.getString("vadPlace"));
                            } else {
                                txtPlace.setText("-");
                            }

                            if (object.getString("vadRemark") != null && !object.getString("vadRemark").equals("")
                                    && !object.getString("vadRemark").equals("null")) {
                                txtRemark.setText("" + object.getString("vadRemark"));
                            } else {
                                txtRemark.setText("-");
                            }

                            if (object.getString("vadInvoiceGeneratedDate") != null && !object.getString("vadInvoiceGeneratedDate")
                                    .equals("") && !object.getString("vadInvoiceGeneratedDate").equals("null")) {
                                txtInvoiceGeneratedDate.setText("" + object.getString("vadInvoiceGeneratedDate"));
                            } else {
                                txtInvoiceGeneratedDate.setText("-");
                            }

                            if (object.getString("vadInvoiceNumber") != null && !object.getString("vadInvoiceNumber")
                                    .equals("") && !object.getString("vadInvoiceNumber").equals("null")) {
                                txtInvoiceNumber.setText("" + object.getString("vadInvoiceNumber"));
                            } else {
                                txtInvoiceNumber.setText("-");
                            }

                            if (object.getString("vadFinalTaxInvoiceAmount") != null && !object.getString("vadFinalTaxInvoiceAmount")
                                    .equals("") && !object.getString("vadFinalTaxInvoiceAmount").equals("null")) {
                                txtFinalTaxInvoiceAmount.setText("" + object.getString("vadFinalTaxInvoiceAmount"));
                            } else {
                                txtFinalTaxInvoiceAmount.setText("-");
                            }
                        }
                    } else {

                        // A cached response whose status is not "SUCCESS" swaps back to the
                        // no-record panel, reversing the visibility set before parsing.
                        Toast.makeText(context, "VTS info not found!", Toast.LENGTH_SHORT).show();

                        layNoRecord.setVisibility(View.VISIBLE);
                        layParent.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(context, "VTS info not found!", Toast.LENGTH_SHORT).show();

                    layNoRecord.setVisibility(View.VISIBLE);
                    layParent.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Only logs, with no toast or panel switch, so a malformed cache leaves the details
            // panel showing partial or default values.
            e.printStackTrace();
        }
    }
}
