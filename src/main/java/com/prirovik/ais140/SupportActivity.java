/*
 * Shows a support screen with a remark box and a send button under a toolbar with a white title
 * and a white back icon. onCreate reads the JSON stored as "params" in the "user" preferences and
 * takes orgId and depId from it when its status is SUCCESS. The button checks that the trimmed
 * remark is non-blank and shows one of two toasts. The toolbar's up button opens the home screen.
 */
package com.prirovik.ais140;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

public class SupportActivity extends AppCompatActivity
{
    private EditText edtRemark;
    private Spinner spinnModule;
    private Button btnSendRequest;
    private String userName;
    /**
     * Stay 0 when the stored status is not SUCCESS or parsing fails.
     */
    private int orgId, depId;

    private Context context;
    private String selectedModule;
    private String remark;

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // Up starts HomeActivity with request code 1 instead of finishing, so this activity stays
        // on the back stack. Other item ids return false to let the framework handle them.
        if (id == android.R.id.home)
        {
            Intent intent = new Intent(SupportActivity.this, HomeActivity.class);
            startActivityForResult(intent, 1);

        }
        else
        {
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);

        try
        {
            Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
            toolbar.setTitle("Support");
            toolbar.setTitleTextColor(Color.WHITE);

            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null)
            {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            // SRC_ATOP tints only the icon's opaque pixels white, keeping its shape.
            Drawable actionDrawable = getResources().getDrawable(R.drawable.back);
            actionDrawable.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(actionDrawable);

            context = SupportActivity.this;

            edtRemark = (EditText) findViewById(R.id.edtRemark);
            btnSendRequest = (Button) findViewById(R.id.btnSendRequest);

            SharedPreferences userPref = getSharedPreferences("user", context.MODE_PRIVATE);
            // When no params were saved this is null and parsing throws. The catch below then
            // skips the rest of the setup, including the button listener.
            String params = userPref.getString("params", null);

            JSONArray jsonArray = new JSONArray(params);
            // Expects [{"status":"SUCCESS"},{"data":{"orgId":…,"depId":…}}]; here data is an
            // object, and a missing key throws into the catch.
            if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS"))
            {
                JSONObject data = jsonArray.getJSONObject(1).getJSONObject("data");

                orgId = data.getInt("orgId");
                depId = data.getInt("depId");
            }

            btnSendRequest.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Trimming makes a remark of only spaces count as empty, so "   " gets the
                    // "Please enter remark!" toast.
                    remark = edtRemark.getText().toString().trim();
                    if(remark != null && !remark.equals(""))
                    Toast.makeText(context, "stay tuned we are launching very soon!", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(context, "Please enter remark!", Toast.LENGTH_SHORT).show();
                }
            });
        }
        catch (Exception e)
        {
            // Setup steps completed before the failure stay in effect; the screen still shows,
            // without the steps that follow.
            e.printStackTrace();
        }
    }
}
