/*
 * Lists recharge offers for a number and operator passed in by the launching screen. onCreate
 * copies the extras into fields and then posts the key, number and operator. On a status "1"
 * reply, each record's price and description is combined with those fields into a
 * RechargeOffer_Model, and the list is shown through RechargeOffer_Adapter. The launch values go
 * into every model so that tapping a row can forward them to the recharge screen without reading
 * this activity again.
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

public class RechargeOffer extends AppCompatActivity {
    private RecyclerView recycle;
    private RechargeOffer_Adapter recycleadapter;
    private RecyclerView.LayoutManager recylemanager;
    /**
     * These values are copied from the launch extras into every offer model.
     */
    String login_key, rech_type, username, opr_id, opr_name, opr_icon, circle, num;
    Bundle extra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_offer);
        login_key = Tools.getLocalData(this, KeyStore.login_id);
        // The extras should hold opr_id, num, rech_type, circle, opr_name and opr_icon.
        // Bundle.getString returns null for any absent key, and that null is carried into every
        // model.
        extra = getIntent().getExtras();
        opr_id = extra.getString("opr_id");
        num = extra.getString("num");
        rech_type = extra.getString("rech_type");
        circle = extra.getString("circle");
        opr_name = extra.getString("opr_name");
        opr_icon = extra.getString("opr_icon");

        // getParams reads the final parameters passed here, which shadow the fields with the same
        // names.
        recharge_offer(login_key, num, opr_id);
    }


    private void recharge_offer(final String key, final String num, final String opr) {
        final ProgressDialog loading = new ProgressDialog(RechargeOffer.this);
        loading.setMessage("Please Wait...");
        loading.setCancelable(false);
        loading.show();

        String url = getString(R.string.offer_check_new);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The status is read from the top level of this reply, not from a "server"
                    // array.
                    String status = jsonObject.getString("status");
                    if (status.equals("0")) {
                        // Status "0" shows a fixed message. Any value other than "0" or "1" shows
                        // nothing.
                        Tools.Popup_Error(RechargeOffer.this, "No Offer Available");
                    } else if (status.equals("1")) {
                        RechargeOffer_Model offer_model;
                        List<RechargeOffer_Model> list = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("records");

                        // Example: two records give two models, each with its own rs and desc but
                        // the same number, operator, type and circle.
                        for (int k = 0; k < jsonArray.length(); k++) {
                            JSONObject jobject = jsonArray.getJSONObject(k);
                            offer_model = new RechargeOffer_Model();
                            offer_model.setPrice(jobject.getString("rs"));
                            offer_model.setOfrtext(jobject.getString("desc"));
                            offer_model.setMobile(num);
                            offer_model.setRech_type(rech_type);
                            offer_model.setOpr_name(opr_name);
                            offer_model.setOpr_icon(opr_icon);
                            offer_model.setOpr_id(opr_id);
                            offer_model.setCircle(circle);
                            list.add(offer_model);
                        }

                        // The list view is set up only on a status "1" reply, and each new adapter
                        // replaces any earlier one.
                        recycle = (RecyclerView) findViewById(R.id.rechargeoffer_rec);
                        recylemanager = new LinearLayoutManager(RechargeOffer.this);
                        recycle.setLayoutManager(recylemanager);
                        recycleadapter = new RechargeOffer_Adapter(RechargeOffer.this, list);
                        recycle.setAdapter(recycleadapter);
                    }

                } catch (JSONException e) {
                    // A missing status or records key, or any record without rs or desc, drops the
                    // whole list and shows this toast.
                    Toast.makeText(RechargeOffer.this, "Error !", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(RechargeOffer.this, "Internet Connection Problem !", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("key", key);
                params.put("num", num);
                params.put("opr", opr);
                return params;
            }
        };
        RequestQueue queue = Tools.queue(RechargeOffer.this);
        queue.add(stringRequest);
    }

    public void btn_finish(View view) {
        finish();
    }
}
