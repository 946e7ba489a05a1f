/*
 * Looks up recharge transactions for a number the user types and lists them with
 * RechargeReports_Adapter. The search button posts the login key and the number to the
 * search_recharge URL, and a progress dialog blocks the screen until Volley calls back. The reply
 * is parsed in the same server, STATUS and DATA shape as the date-range report into
 * SearchRecharge_Model rows, and a new adapter is set on each successful reply.
 */
package com.valraren.user.justpaysum;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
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

public class SearchRecharge extends AppCompatActivity {
    String   login_key;
    EditText edt_number;

    private RecyclerView recycle;
    private RecyclerView.LayoutManager recylemanager;
    private RechargeReports_Adapter recycleadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_recharge);

        edt_number = findViewById(R.id.edt_number);
        // Read once at creation and sent as the key parameter of each search.
        login_key = Tools.getLocalData(SearchRecharge.this, KeyStore.login_id);
    }

    public void btn_finish(View view) {
        finish();
    }

    public void btn_search(View view) {
        // The text goes out as typed; an empty field is still posted, and no format or length
        // check is made.
        String number = edt_number.getText().toString();
        search_recharge(number);
    }


    /**
     * number is final so the anonymous request can return it from getParams when Volley builds the
     * body.
     */
    private void search_recharge(final String number) {
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("Please Wait...");
        loading.setCancelable(false);
        loading.show();

        String url = getString(R.string.search_recharge);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before any other step so no path leaves the dialog showing.
                        loading.dismiss();
                        // This reply is plain text, so it is checked before JSON parsing;
                        // otherwise it would end in the error toast instead of calling
                        // Tools.relogin.
                        if (response.equalsIgnoreCase("Invalid-Login")) {
                            Tools.relogin(SearchRecharge.this);
                            return;
                        }
                        try {
                            JSONArray jsonArray = new JSONObject(response).getJSONArray("server");
                            // Only the first element of the server array is read; a reply without
                            // STATUS, DATACOUNT or MSG throws and shows the error toast.
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String STATUS = jsonObject.getString("STATUS");
                            jsonObject.getString("DATACOUNT");
                            String MSG = jsonObject.getString("MSG");

                            // Here a list needs STATUS exactly 1; any value other than 0 and 1
                            // shows no message and leaves the previous list on screen.
                            if (STATUS.equals("0")) {
                                Toast.makeText(SearchRecharge.this, MSG, Toast.LENGTH_LONG).show();
                            } else if (STATUS.equals("1")) {
                                List<SearchRecharge_Model> items = new ArrayList<>();
                                JSONArray DATA = jsonObject.getJSONArray("DATA");
                                if (DATA.length() > 0) {
                                    for (int i = 0; i < DATA.length(); i++) {
                                        JSONObject records = DATA.getJSONObject(i);
                                        // A record missing any of the ten keys throws, so one bad
                                        // record drops the whole result.
                                        SearchRecharge_Model data = new SearchRecharge_Model();
                                        data.date = records.getString("DATE");
                                        data.txnid = records.getString("TXNID");
                                        data.member = records.getString("MEMBER");
                                        data.operator = records.getString("OPERATOR");
                                        data.number = records.getString("NUMBER");
                                        data.amt = records.getString("AMT");
                                        data.rechargestatus = records.getString("RECHARGESTATUS");
                                        data.closingbal = records.getString("CLOSINGBAL");
                                        data.openingbal = records.getString("OPENINGBAL");
                                        data.successid = records.getString("SUCCESSID");

                                        items.add(data);
                                    }
                                } else {
                                    // An empty result still falls through to the adapter code
                                    // below, so the list from an earlier search is cleared.
                                    Tools.Popup(SearchRecharge.this, "No Records Found Here...");
                                }
                                // The RecyclerView gets a new layout manager and adapter on every
                                // successful search.
                                recycle = findViewById(R.id.searchreport_rec);
                                recylemanager = new LinearLayoutManager(SearchRecharge.this);
                                recycle.setLayoutManager(recylemanager);
                                recycleadapter = new RechargeReports_Adapter(SearchRecharge.this, items);
                                recycle.setAdapter(recycleadapter);


                            }


                        } catch (JSONException e) {
                            // A parse error shows the error toast.
                            Toast.makeText(SearchRecharge.this, "Error !", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley calls this for network failures and error HTTP replies, when
                        // onResponse does not run, so the dialog must be dismissed here too.
                        loading.dismiss();
                        Toast.makeText(SearchRecharge.this, "Some Have Problem !", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                // Sent as form fields of the POST body.
                param.put("key", login_key);
                param.put("number", number);
                return param;
            }
        };
        Tools.queue(this).add(stringRequest);
    }
}
