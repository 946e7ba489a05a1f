/*
 * Fetches the logged-in member's fund requests once, when the screen opens, and shows them as a
 * list. onCreate reads the stored login key, and fundrequestreport posts it to the fund_requests
 * URL through the shared Volley queue while a progress dialog that cannot be cancelled blocks the
 * screen. The reply sends the user to relogin on the literal Invalid-Login body, shows the server
 * message on STATUS 0, or builds FundRequestList_Model rows from DATA and attaches a new
 * FundRequestList_Adapter. Network errors and parse failures each end in a toast after the dialog
 * is closed.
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

public class FundRequestList extends AppCompatActivity {
    /**
     * Session key read in onCreate and sent by getParams as the only POST field.
     */
    String login_key;
    private RecyclerView recycle;
    private FundRequestList_Adapter recycleadapter;
    private RecyclerView.LayoutManager recylemanager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_request_list);

        login_key = Tools.getLocalData(FundRequestList.this, KeyStore.login_id);
        fundrequestreport();
    }

    public void btn_finish(View view) {
        finish();
    }

    private void fundrequestreport() {
        // Back press cannot close this dialog; only the success or error callback dismisses it.
        final ProgressDialog loading = new ProgressDialog(FundRequestList.this);
        loading.setMessage("Please Wait...");
        loading.setCancelable(false);
        loading.show();

        String url = getString(R.string.fund_requests);

        // Volley delivers both listeners on the main thread, which lets them show toasts and touch
        // views directly.
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Dismissed before parsing, so a malformed body, which shows the error
                        // toast, still releases the dialog.
                        loading.dismiss();

                        // The server answers a bad or expired key with this plain-text body
                        // instead of JSON. It is checked before parsing, and the return stops the
                        // error toast from also appearing.
                        if (response.equalsIgnoreCase("Invalid-Login")) {
                            Tools.relogin(FundRequestList.this);
                            return;
                        }
                        // JSON Parsing Processing
                        try {
                            // Expected shape is
                            // {"server":[{"STATUS","DATACOUNT","MSG","DATA":[...]}]}. A missing
                            // key throws JSONException and shows the error toast.
                            JSONArray jsonArray = new JSONObject(response).getJSONArray("server");

                            String status, msg, datacount;

                            // Runs once with i = 0, so only the first element of server is read;
                            // an empty server array makes getJSONObject(0) throw and ends in the
                            // error toast.
                            for (int i = 0; i <= 0; i++) {

                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                status = jsonObject1.getString("STATUS");
                                // DATACOUNT and MSG are read with getString even on success, so a
                                // reply missing either key throws.
                                datacount = jsonObject1.getString("DATACOUNT");

                                msg = jsonObject1.getString("MSG");

                                // Compared as text: "0" shows MSG, and any other STATUS value, not
                                // just "1", is handled as success.
                                if (status.equals("0")) {
                                    Toast.makeText(FundRequestList.this, msg, Toast.LENGTH_LONG).show();

                                } else{
                                    final List<FundRequestList_Model> list = new ArrayList<>();

                                    JSONArray jsonarray1 = jsonObject1.getJSONArray("DATA");
                                    // An empty DATA array still reaches the adapter setup below,
                                    // so the list shows zero rows behind the popup.
                                    if (jsonarray1.length() > 0) {

                                        for (int j = 0; j < jsonarray1.length(); j++) {

                                            JSONObject jsonObject2 = jsonarray1.getJSONObject(j);

                                            FundRequestList_Model model = new FundRequestList_Model();

                                            // All six keys are required; one row lacking any of
                                            // them throws, discards the rows already parsed and
                                            // leaves only the error toast.
                                            model.date = jsonObject2.getString("DATE");
                                            model.id = jsonObject2.getString("ID");
                                            model.member = jsonObject2.getString("MEMBER");
                                            model.bank = jsonObject2.getString("BANK");
                                            model.refno = jsonObject2.getString("REFNO");
                                            model.amt = jsonObject2.getString("AMOUNT");

                                            list.add(model);
                                        }
                                    } else {
                                        Tools.Popup(FundRequestList.this, "No Records Found Here...");
                                    }
                                    // Wired on every successful reply with a new manager and
                                    // adapter, replacing whatever list was shown before.
                                    recycle = findViewById(R.id.fundrequest_rec);
                                    recylemanager = new LinearLayoutManager(FundRequestList.this);
                                    recycle.setLayoutManager(recylemanager);
                                    recycleadapter = new FundRequestList_Adapter(FundRequestList.this, list);
                                    recycle.setAdapter(recycleadapter);
                                }
                            }  // For Loop ends Here...
                        } catch (JSONException e) {
                            Toast.makeText(FundRequestList.this, "Error !", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Dismissed here as well, so the dialog also closes after a timeout or
                        // HTTP failure.
                        loading.dismiss();
                        Toast.makeText(FundRequestList.this, "Internet Connection Problem !", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("key", login_key);
                return params;
            }
        };
        // Adding the request to the queue starts it asynchronously; the method returns while the
        // dialog is still up.
        RequestQueue queue = Tools.queue(FundRequestList.this);
        queue.add(postRequest);
    }

}
