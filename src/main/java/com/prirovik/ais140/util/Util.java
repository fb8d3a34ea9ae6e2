/*
 * Builds GET URLs for the web service and runs each request on a new Webservice thread, returning
 * the reply body as text. Each method appends an endpoint path and query to strMainUrl, starts the
 * thread, waits with join and then reads the thread's output field. Every wait except the one in
 * getLatestLocationByVehId is capped at 30 seconds. The calling thread blocks for the whole wait,
 * so callers must not run these methods on the main thread.
 */
package com.prirovik.ais140.util;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Util {
	/**
	 * Base prefix for every request; each method appends its endpoint path, a "?" and then the
	 * query.
	 */
	private String strMainUrl = "http://www.fleet-service.example/webservices/";

	/**
	 * Example: vehId 42 gives strMainUrl + "vehicleAis140Details/getVehAis140Details?vehId=42".
	 */
	public String LoadAisDetails(int vehId) {
		try {
			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append(strMainUrl);
			sBuilder.append("vehicleAis140Details/getVehAis140Details?");
			sBuilder.append("vehId=").append(vehId);

			Webservice lr = new Webservice(sBuilder.toString());
			lr.start();
			try {
				// If the thread has not finished within 30 seconds, or its request failed, output
				// is still null; the toString call below then throws, and the outer catch returns
				// null.
				lr.join(30000);
				Log.d("addUrl", "" + sBuilder);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			return lr.output.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public String getLatestLocationByVehId(Integer vehId) {
		StringBuilder sb = new StringBuilder();
		sb.append(strMainUrl);
		sb.append("vehicle/getLatestLocationByVehId?");
		sb.append("vehId=").append(vehId);
		Webservice lr = new Webservice(sb.toString());
		lr.start();
		try {
			// join() with no timeout blocks until the request thread ends; output may be null if
			// the request failed.
			lr.join();
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
		return lr.output;
	}

	public String authenticateZicomUser(String userName, String pass) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		sb.append(strMainUrl);
		sb.append("users/authenticateZicomUserJson?");
		// Both values are URL-encoded as UTF-8, so characters such as '&' or spaces cannot split
		// the query; the checked encoding exception is passed to the caller.
		sb.append("pwd=").append(URLEncoder.encode(pass, "UTF-8"));
		sb.append("&usrName=").append(URLEncoder.encode(userName, "UTF-8"));

		Webservice lr = new Webservice(sb.toString());
		lr.start();
		try {
			lr.join(30000);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
		return lr.output;
	}
	
	public String getNotificationsDataV2(Integer userId, Integer maxresults,
			String usrRasFlag) {
		StringBuilder sb = new StringBuilder();
		sb.append(strMainUrl);
		sb.append("alertSystem/getNotificationsDataV2?");
		// Integer arguments are appended as decimal text, or as "null" when the argument is null.
		sb.append("usr=").append(userId);
		sb.append("&maxResults=").append(maxresults);
		sb.append("&usrRasFlag=").append(usrRasFlag);

		Webservice lr = new Webservice(sb.toString());
		lr.start();
		try {
			lr.join(30000);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
		return lr.output;
	}

	public String getvehicle(String orgName, String depName) {
		try {
			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append(strMainUrl);
			sBuilder.append("vehicle/getVehiclesByOrgDep?");
			sBuilder.append("org=").append(URLEncoder.encode(orgName, "UTF-8"));
			sBuilder.append("&dep=").append(URLEncoder.encode(depName, "UTF-8"));

			Webservice lr = new Webservice(sBuilder.toString());
			lr.start();
			try {
				lr.join(30000);
				Log.d("addUrl", "" + sBuilder);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			return lr.output.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public String SavePaymentDetails(String errorMessage, String status,
			String amount, String bankName, String mode, String key,
			String txnID, String addedOn, String udf1, String udf2,
			String udf3, String udf4, String easePayId) {
		try {
			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append(strMainUrl);
			sBuilder.append("paymentResponse/paymentResponseWs?");
			// URLEncoder.encode throws on a null argument, and the outer catch turns that into a
			// null return without sending a request.
			sBuilder.append("errorMessage=").append(
					URLEncoder.encode(errorMessage, "UTF-8"));
			sBuilder.append("&status=").append(status);
			sBuilder.append("&amount=").append(amount);
			sBuilder.append("&bankName=").append(
					URLEncoder.encode(bankName, "UTF-8"));
			sBuilder.append("&mode=").append(mode);
			sBuilder.append("&key=").append(key);
			sBuilder.append("&txnid=").append(txnID);
			sBuilder.append("&addedon=").append(
					URLEncoder.encode(addedOn, "UTF-8"));
			sBuilder.append("&udf1=").append(URLEncoder.encode(udf1, "UTF-8"));
			sBuilder.append("&udf2=").append(URLEncoder.encode(udf2, "UTF-8"));
			sBuilder.append("&udf3=").append(URLEncoder.encode(udf3, "UTF-8"));
			sBuilder.append("&udf4=").append(URLEncoder.encode(udf4, "UTF-8"));
			sBuilder.append("&easepayid=").append(
					URLEncoder.encode(easePayId, "UTF-8"));

			Webservice lr = new Webservice(sBuilder.toString());
			lr.start();
			try {
				lr.join(30000);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}

			return lr.output.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
}
