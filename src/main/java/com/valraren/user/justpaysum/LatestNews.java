/*
 * Loads news text items once, when the screen opens, and lists them. onCreate reads the stored
 * login key, and latestnewslist posts it to the latest_news_2 URL through the shared Volley queue
 * behind a progress dialog that cannot be cancelled. The reply triggers relogin on Invalid-Login
 * and shows MSG on STATUS 0. On STATUS 1 it maps the TEXT of each DATA entry into a
 * LatestNews_Model and attaches a new LatestNews_Adapter. Any other STATUS leaves the screen
 * unchanged with no message.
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

public class LatestNews extends AppCompatActivity {
    String login_key;
    private RecyclerView recycle;
    private LatestNews_Adapter recycleadapter;
    private RecyclerView.LayoutManager recylemanager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_latest_news);

        // Must be set before latestnewslist, because getParams sends login_key as the POST field
        // key.
        login_key = Tools.getLocalData(LatestNews.this, KeyStore.login_id);
        latestnewslist();
    }

    public void btn_finish(View view) {
        finish();
    }

    private void latestnewslist() {
        // Only the response or error callback dismisses this dialog, since it cannot be cancelled.
        final ProgressDialog loading = new ProgressDialog(LatestNews.this);
        loading.setMessage("Please Wait...");
        loading.setCancelable(false);
        loading.show();

        String url = getString(R.string.latest_news_2);

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        loading.dismiss();

                        // The plain-text Invalid-Login body is caught before JSON parsing; the
                        // return stops parsing, which would otherwise throw and show the error
                        // toast too.
                        if (response.equalsIgnoreCase("Invalid-Login")) {
                            Tools.relogin(LatestNews.this);
                            return;
                        }
                        // JSON Parsing Processing
                        try {
                            JSONArray jsonArray = new JSONObject(response).getJSONArray("server");

                            String status, msg, datacount;

                            // A single pass with i = 0 reads only the first element of server; an
                            // empty array throws and shows the error toast.
                            for (int i = 0; i <= 0; i++) {

                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                status = jsonObject1.getString("STATUS");
                                datacount = jsonObject1.getString("DATACOUNT");

                                msg = jsonObject1.getString("MSG");

                                // Success here needs STATUS exactly "1"; any value other than "0"
                                // or "1" matches neither branch, shows nothing and leaves the old
                                // list in place.
                                if (status.equals("0")) {
                                    Toast.makeText(LatestNews.this, msg, Toast.LENGTH_LONG).show();

                                } else if (status.equals("1")) {

                                    final List<LatestNews_Model> list = new ArrayList<>();

                                    JSONArray jsonarray1 = jsonObject1.getJSONArray("DATA");
                                    // Empty DATA still builds an adapter over an empty list, so
                                    // the screen shows no rows along with the popup.
                                    if (jsonarray1.length() > 0) {

                                        for (int j = 0; j < jsonarray1.length(); j++) {
                                            JSONObject jsonObject2 = jsonarray1.getJSONObject(j);

                                            LatestNews_Model model = new LatestNews_Model();

                                            // Only TEXT is read; an entry without it throws and
                                            // drops the whole list in favour of the error toast.
                                            model.news = jsonObject2.getString("TEXT");

                                            list.add(model);
                                        }
                                    } else {
                                        Tools.Popup(LatestNews.this, "Latest News Not Available...");
                                    }
                                    // Rebound on each successful reply with a fresh manager and
                                    // adapter.
                                    recycle = findViewById(R.id.latestnews_rec);
                                    recylemanager = new LinearLayoutManager(LatestNews.this);
                                    recycle.setLayoutManager(recylemanager);
                                    recycleadapter = new LatestNews_Adapter(LatestNews.this, list);
                                    recycle.setAdapter(recycleadapter);


                                }
                            } // For Loop ends Here...
                        } catch (JSONException e) {
                            Toast.makeText(LatestNews.this, "Error !", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Closes the dialog on timeout or HTTP failure before the toast appears.
                        loading.dismiss();
                        Toast.makeText(LatestNews.this, "Internet Problem !", Toast.LENGTH_LONG).show();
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
        RequestQueue queue = Tools.queue(LatestNews.this);
        queue.add(postRequest);
    }

}
