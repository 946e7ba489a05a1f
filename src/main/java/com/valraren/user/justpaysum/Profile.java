/*
 * Profile screen that posts the stored login key to the profile endpoint. It fills seven text
 * views from the first "server" object of the reply. The request starts in onCreate only after
 * every view has been looked up, because the response listener writes into those views. A blocking
 * dialog covers the screen until the reply or the error arrives.
 */
package com.valraren.user.justpaysum;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Profile extends AppCompatActivity {
    String login_key;
    TextView txt_username, txt_name, txt_userid, txt_rechbal, txt_dmrbal, txt_mobile, txt_dsgntype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // The key must be loaded before profile_details, since getParams reads this field when the
        // request is sent.
        login_key = Tools.getLocalData(Profile.this, KeyStore.login_id);
        txt_username = (TextView) findViewById(R.id.txt_username);
        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_userid = (TextView) findViewById(R.id.txt_userid);
        txt_rechbal = (TextView) findViewById(R.id.txt_rechbal);
        txt_dmrbal = (TextView) findViewById(R.id.txt_dmrbal);
        txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        txt_dsgntype = (TextView) findViewById(R.id.txt_dsgntype);
        profile_details();
    }

    private void profile_details() {
        final ProgressDialog loading = new ProgressDialog(Profile.this);
        loading.setMessage("Please Wait...");
        loading.setCancelable(false);
        loading.show();

        String URL = getString(R.string.profile);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    JSONArray jsonArray = jsonObject.getJSONArray("server");
                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                    String status = jsonObject1.getString("STATUS");
                    // Only STATUS "1" fills the fields. Any other value leaves the views as the
                    // layout defines them.
                    if (status.equals("0")) {
                        Toast.makeText(Profile.this, "", Toast.LENGTH_LONG).show();
                    } else if (status.equals("1")) {
                        // Every field is required once STATUS is "1". All six keys are read before
                        // any view is set, so one absent key throws and the screen is left
                        // unfilled rather than half filled.
                        String id = jsonObject1.getString("ID");
                        String name = jsonObject1.getString("NAME");
                        String rechbal = jsonObject1.getString("RCHBAL");
                        String dmrbal = jsonObject1.getString("DMRBAL");
                        String mobile = jsonObject1.getString("MOBILE");
                        String dsgn = jsonObject1.getString("DSGN");
                        // NAME is shown twice, once as the username header and once as the name.
                        txt_username.setText(name);
                        txt_name.setText(name);
                        txt_userid.setText(id);
                        txt_rechbal.setText(rechbal);
                        txt_dmrbal.setText(dmrbal);
                        txt_mobile.setText(mobile);
                        txt_dsgntype.setText(dsgn);
                    }

                } catch (JSONException e) {
                    Toast.makeText(Profile.this, "Error !", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                // Shows the text of Volley's error message as it is given.
                Toast.makeText(Profile.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("key", login_key);
                return params;
            }
        };
        RequestQueue queue = Tools.queue(Profile.this);
        queue.add(stringRequest);
    }

    public void btn_finish(View view) {
        finish();
    }
}
