/*
 * Shows the user's commission rates for one service category at a time. onCreate only stores the
 * login key, and nothing loads until one of the four category buttons calls mycommissionlist with
 * "Electricity", "Prepaid", "DTH" or "Postpaid". That method shows a blocking progress dialog and
 * posts the key and category to the my_commission URL through the shared Volley queue. On STATUS
 * "1" each DATA entry becomes a Mycommission_Model and the list goes to a new
 * MyCommission_Adapter. STATUS "0" toasts the server's MSG, and network or JSON failures show a
 * short toast.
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

public class MyCommissionList extends AppCompatActivity {
    //session
    String login_key;

    //Recycler view
    private RecyclerView.LayoutManager recylemanager;
    /**
     * Replaced with a new adapter on each successful category load, so switching categories swaps
     * the whole list.
     */
    private MyCommission_Adapter recycleadapter;
    private RecyclerView recycle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_commission_list);
        // Read once here; every later button tap sends this same key.
        login_key = Tools.getLocalData(MyCommissionList.this, KeyStore.login_id);
    }

    public void btn_finish(View view) {
        finish();
    }

    //category buttons, each loads the commission list for its category
    public void btn_electricity_comm(View view) {
        // Each handler passes a fixed category string that is posted unchanged as the "category"
        // field.
        mycommissionlist("Electricity");
    }

    public void btn_prepaid_recharge_comm(View view) {
        mycommissionlist("Prepaid");
    }

    public void btn_dth_comm(View view) {
        mycommissionlist("DTH");
    }

    public void btn_postpaid_comm(View view) {
        mycommissionlist("Postpaid");
    }

    /**
     * category is final so the anonymous getParams can read it when Volley builds the body.
     */
    private void mycommissionlist(final String category) {
        final ProgressDialog loading = new ProgressDialog(MyCommissionList.this);
        loading.setMessage("Please Wait...");
        // The non-cancelable dialog stays up until a listener dismisses it, covering the category
        // buttons while a request is in flight.
        loading.setCancelable(false);
        loading.show();
        String URL = getString(R.string.my_commission);

        //Creating a string request
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Closed first so that every outcome below, including a parse error,
                        // removes the dialog.
                        loading.dismiss();
                        try {
                            //******************** primary json
                            JSONObject obj = new JSONObject(response);
                            // A missing key or an empty "server" array throws JSONException, which
                            // shows the error toast.
                            JSONArray jsonserver = obj.getJSONArray("server");

                            //******************** secondry json
                            JSONObject jsonChildNode = jsonserver.getJSONObject(0);
                            // getString also accepts a numeric STATUS, turning 0 or 1 into "0" or
                            // "1" for the comparisons below.
                            String status = jsonChildNode.getString("STATUS");
                            String msg = jsonChildNode.getString("MSG");

                            // Only "0" and "1" are handled; any other value changes nothing on
                            // screen.
                            if (status.equals("0")) {
                                //----FALIED RESPONSE
                                Toast.makeText(MyCommissionList.this, msg, Toast.LENGTH_LONG).show();
                            } else if (status.equals("1")) {
                                //----SUCCESS RESPONSE
                                List<Mycommission_Model> list1 = new ArrayList<>();
                                //************************ tratiya json
                                JSONArray jsonArray1 = jsonChildNode.getJSONArray("DATA");

                                //************** Nested JSON Parsing Code
                                if (jsonArray1.length() > 0) {
                                    // Every entry needs OPERATOR and REFERRAL; one missing key
                                    // drops the whole list and shows the error toast.
                                    for (int j = 0; j < jsonArray1.length(); j++) {
                                        JSONObject jsonObject = jsonArray1.getJSONObject(j);
                                        Mycommission_Model listModel = new Mycommission_Model();
                                        listModel.opr_name = jsonObject.getString("OPERATOR");
                                        listModel.referral = jsonObject.getString("REFERRAL");
                                        list1.add(listModel);
                                    }
                                } else {
                                    // The empty list is still attached below, so any rows left
                                    // from an earlier category are cleared.
                                    Tools.Popup(MyCommissionList.this, "No Records Found Here...");
                                }

                                //***** set view to class
                                recycle = (RecyclerView) findViewById(R.id.mycommission_rec);
                                recylemanager = new LinearLayoutManager(MyCommissionList.this);
                                recycle.setLayoutManager(recylemanager);

                                //***** set adpter to custom adapter class
                                recycleadapter = new MyCommission_Adapter(MyCommissionList.this, list1);
                                // Setting a new adapter discards the previous category's rows.
                                recycle.setAdapter(recycleadapter);
                            }
                        } catch (JSONException e) {
                            Toast.makeText(MyCommissionList.this, "Error !", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        // Shown for any Volley failure, such as a timeout or an HTTP error status.
                        Toast.makeText(MyCommissionList.this, "Internet Problem !", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();
                param.put("key", login_key);
                // For example, tapping the DTH button posts the stored key as "key" and DTH as
                // "category".
                param.put("category", category);
                return param;
            }
        };
        //The app's one request queue
        RequestQueue requestQueue = Tools.queue(MyCommissionList.this);

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }
}
