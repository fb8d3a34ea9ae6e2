/*
 * Sends the entered name and password to the authentication service on a background task. On a
 * SUCCESS status it saves the answer, opens the home screen and closes itself. A failed call, an
 * unparsable answer and any non-SUCCESS status all end in the same toast.
 */
package com.prirovik.ais140;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.prirovik.ais140.util.Util;

import org.json.JSONArray;

/**
 * The launcher screen. A SUCCESS answer is stored whole under key "params" in the "user"
 * preferences, which the other screens read, and home opens; any other answer shows a toast.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText edtUserName, edtPassword;
    private Button btnLogin;
    private Context context;
    private Util util;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        context = LoginActivity.this;
        util = new Util();

        edtUserName = (EditText) findViewById(R.id.edtUserName);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new Authenticate is made per click, since an AsyncTask instance can be
                // executed only once. The name is trimmed but the password is sent as typed, so
                // spaces in it count; AppTest logs in with "ravi 1&2+3#".
                Authenticate authenticate = new Authenticate(edtUserName.getText().toString().trim(),
                        edtPassword.getText().toString());
                authenticate.execute(null, null);
            }
        });
    }

    public class Authenticate extends AsyncTask<Void, Void, Boolean> {
        private String userName, pass;
        private String response;

        Authenticate(String userName, String pass) {
            this.userName = userName;
            this.pass = pass;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // Any exception leaves response null, which onPostExecute treats like a rejected
                // login.
                response = util.authenticateZicomUser(userName, pass);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                // A null response short-circuits before parsing. Text that is not a JSON array
                // throws and falls through to the toast below.
                if (response != null && new JSONArray(response).getJSONObject(0).getString("status").equals("SUCCESS")) {
                    SharedPreferences.Editor userPrefEditor = getSharedPreferences("user", MODE_PRIVATE).edit();
                    // HomeActivity later parses this string and reads orgName and depName from
                    // element 1's "data" object.
                    userPrefEditor.putString("params", response);
                    userPrefEditor.commit();

                    startActivity(new Intent(context, HomeActivity.class));
                    // finish removes the login screen so Back from home does not return to it. The
                    // return skips the failure toast.
                    finish();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Toast.makeText(context, "Invalid user name or password!", Toast.LENGTH_SHORT).show();
        }
    }
}
