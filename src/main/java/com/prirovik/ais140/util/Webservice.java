/*
 * Performs one HTTP GET on its own thread: run calls callRestfulWebService, which opens the URL,
 * reads the whole body through readStream and stores it in output. Callers start the thread, join
 * it and then read output, which stays null if the request failed before a body was read.
 */
package com.prirovik.ais140.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Webservice extends Thread{
	public byte[] buffer = new byte[64*1024];
	/**
	 * Written by the worker thread in run and read by the caller after join.
	 */
	public String output;
	public String urlString;

	public Webservice(String urlString) {
        this.urlString = urlString;
    }

  public String callRestfulWebService() {
	  try {
      //Create an URL object
      URL url = new URL(urlString);
      //Creating an httpurl connection
      HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
      try {
          //Wrapping the input stream containing the json data
          InputStream in = new BufferedInputStream(urlConnection.getInputStream());
          //Send the input stream for converting it to a string
          output = readStream(in);
      }finally {
          //Disconnect the http url connection
          urlConnection.disconnect();
      }
	  }catch(Exception ex){
		  ex.printStackTrace();
	  }
      return output;
  }
  private String readStream(InputStream in) {
      BufferedReader reader = null;
      StringBuffer response = new StringBuffer();
      try {
          // readLine strips line terminators, so the body's lines are joined with no newlines
          // between them; decoding uses the platform default charset.
          reader = new BufferedReader(new InputStreamReader(in));
          String line = "";
          while ((line = reader.readLine()) != null) {
              response.append(line);
          }
      } catch (IOException e) {
          e.printStackTrace();
          // Returning null here leaves output null for the caller.
          return null;
      } finally {
          if (reader != null) {
              try {
                  reader.close();
              } catch (IOException e) {
                  e.printStackTrace();
              }
          }
      }
      return response.toString();
  }

	   @Override
	 public void run() {
			// run cannot return a value, so the result is stored in a field for the joining thread
			// to read.
			output=callRestfulWebService();

		super.run();
	 }
}
