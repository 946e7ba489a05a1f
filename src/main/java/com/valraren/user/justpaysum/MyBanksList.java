/*
 * Loads the signed-in user's saved bank accounts from the server and lists them one per row.
 * onCreate reads the stored login key into a field and then calls mybanklist. That method shows a
 * blocking progress dialog and posts the key to the my_banks URL through the shared Volley queue.
 * The response listener closes the dialog and reads the first object of the "server" array. On
 * STATUS "1" it turns each DATA entry into a MyBanks_Model and hands the list to a new
 * MyBanksList_Adapter, while STATUS "0" toasts the server's MSG instead. Network errors and
 * malformed JSON each end in a short toast.
 */
package com.valraren.user.justpaysum;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBanksList extends AppCompatActivity {
    //session
    String login_key;

    //Recycler view
    private RecyclerView.LayoutManager recylemanager;
    /**
     * The adapter and RecyclerView are only assigned inside a STATUS "1" response, so both stay
     * null before the first successful load or after a failed one.
     */
    private MyBanksList_Adapter recycleadapter;
    private RecyclerView recycle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_banks_list);
        // The key must be stored before mybanklist runs, since getParams reads this field when
        // Volley builds the POST body.
        login_key = Tools.getLocalData(MyBanksList.this, KeyStore.login_id);
        //load the bank list
        mybanklist();
    }

    /**
     * Public with a single View argument, the form a layout onClick handler needs; it just closes
     * this screen.
     */
    public void btn_finish(View view) {
        finish();
    }

    //fetches the user's bank accounts and shows them in the list
    private void mybanklist() {
        final ProgressDialog loading = new ProgressDialog(MyBanksList.this);
        loading.setMessage("Please Wait...");
        // Back cannot close the dialog, so it stays up until one of the two listeners dismisses
        // it.
        loading.setCancelable(false);
        loading.show();
        String URL = getString(R.string.my_banks);

        //Creating a string request
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissing first means the dialog closes on every path below, including
                        // the JSON error toast. Volley runs this listener on the main thread, so
                        // the UI calls here are allowed.
                        loading.dismiss();

                        try {
                            //******************** primary json
                            JSONObject obj = new JSONObject(response);
                            // A missing key or an empty "server" array throws JSONException, which
                            // shows the error toast.
                            JSONArray jsonserver = obj.getJSONArray("server");

                            //******************** secondry json
                            JSONObject jsonChildNode = jsonserver.getJSONObject(0);
                            // Android's getString turns a numeric value into text, so a STATUS
                            // sent as 1 or as "1" both compare equal to "1" below.
                            String status = jsonChildNode.getString("STATUS");
                            //the field is required even though its value is not used
                            jsonChildNode.getString("DATACOUNT");
                            // MSG must be present even on success; a missing MSG throws and shows
                            // the error toast instead of the list.
                            String msg = jsonChildNode.getString("MSG");

                            // Only "0" and "1" are handled; any other STATUS leaves the screen as
                            // it was once the dialog closes.
                            if (status.equals("0")) {
                                //----FALIED RESPONSE
                                Toast.makeText(MyBanksList.this, msg, Toast.LENGTH_LONG).show();
                            } else if (status.equals("1")) {
                                //----SUCCESS RESPONSE
                                List<MyBanks_Model> list1 = new ArrayList<>();
                                //************************ tratiya json
                                JSONArray jsonArray1 = jsonChildNode.getJSONArray("DATA");

                                //************** Nested JSON Parsing Code
                                if (jsonArray1.length() > 0) {
                                    // Each DATA entry needs all five keys; if one entry lacks any
                                    // of them, the exception abandons the whole list and no rows
                                    // are shown.
                                    for (int j = 0; j < jsonArray1.length(); j++) {
                                        JSONObject jsonObject = jsonArray1.getJSONObject(j);
                                        MyBanks_Model listModel = new MyBanks_Model();
                                        listModel.bankname = jsonObject.getString("NAME");
                                        listModel.holdername = jsonObject.getString("HOLDER");
                                        listModel.accno = jsonObject.getString("ACNO");
                                        listModel.ifsc = jsonObject.getString("IFSC");
                                        listModel.branch = jsonObject.getString("BRANCH");
                                        list1.add(listModel);
                                    }
                                } else {
                                    // An empty DATA array still falls through to the adapter
                                    // setup, so the popup appears over an empty list.
                                    Tools.Popup(MyBanksList.this, "Bank List Not Found Here...");
                                }

                                //***** set view to class
                                recycle = (RecyclerView) findViewById(R.id.mybanks_rec);
                                // A fresh layout manager and adapter are created on every
                                // successful response rather than updating an existing adapter.
                                recylemanager = new LinearLayoutManager(MyBanksList.this);
                                recycle.setLayoutManager(recylemanager);

                                //***** set adpter to custom adapter class
                                recycleadapter = new MyBanksList_Adapter(MyBanksList.this, list1);
                                recycle.setAdapter(recycleadapter);
                            }
                        } catch (JSONException e) {
                            // Covers unparsable text, missing keys and wrong value types alike
                            // with one generic message.
                            Toast.makeText(MyBanksList.this, "Error !", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        // Volley calls this for any failure, including timeouts and non-success
                        // HTTP codes, not only lost connectivity.
                        Toast.makeText(MyBanksList.this, "Internet Problem !", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();
                // Sent as the form field "key" in the POST body.
                param.put("key", login_key);
                return param;
            }
        };
        //The app's one request queue
        RequestQueue requestQueue = Tools.queue(MyBanksList.this);

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }
}
