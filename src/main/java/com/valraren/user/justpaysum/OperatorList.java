/*
 * Shows the operators of one recharge category as a two-column grid. onCreate takes the category
 * from the launching intent's "rech_cat" extra and the stored login key, then calls operator_list.
 * That method shows a blocking progress dialog and posts both values to the operators URL through
 * the shared Volley queue. On STATUS "1" every DATA entry becomes an Operatorlist_Model tagged
 * with the requested category and goes to a new Operatorlist_Adapter, whose row taps continue to
 * the recharge screen. STATUS "0" toasts the server's MSG, and network or JSON failures show a
 * short toast.
 */
package com.valraren.user.justpaysum;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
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

public class OperatorList extends Activity {
    //session
    String login_key;

    //Recycler view
    private RecyclerView.LayoutManager recylemanager;
    private Operatorlist_Adapter recycleadapter;
    private RecyclerView recycle;

    /**
     * Category name received from the caller; it is both sent to the server and copied into every
     * row model.
     */
    String rech_cat;
    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operator_list);
        bundle = getIntent().getExtras();
        // Requires the intent to carry extras holding "rech_cat"; getExtras() returns null when
        // none were set.
        rech_cat = bundle.getString("rech_cat");
        login_key= Tools.getLocalData(OperatorList.this, KeyStore.login_id);
        // The values go in as arguments; the parameters shadow the fields of the same names, and
        // these captured copies are what getParams sends.
        operator_list(login_key,rech_cat);
    }

    private void operator_list(final String login_key, final String rech_cat) {
        final ProgressDialog loading = new ProgressDialog(OperatorList.this);
        loading.setMessage("Please Wait...");
        // The user cannot cancel the dialog; it stays until a listener dismisses it.
        loading.setCancelable(false);
        loading.show();
        String URL = getString(R.string.operators);

        //Creating a string request
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed first so the dialog closes whether parsing succeeds or throws.
                        loading.dismiss();
                        try {
                            //******************** primary json
                            JSONObject obj = new JSONObject(response);
                            // A missing key or an empty "server" array throws JSONException, which
                            // shows the error toast.
                            JSONArray jsonserver = obj.getJSONArray("server");

                            //******************** secondry json
                            JSONObject jsonChildNode = jsonserver.getJSONObject(0);
                            // This STATUS is the response-level result; each DATA entry carries
                            // its own STATUS, read below.
                            String status = jsonChildNode.getString("STATUS");
                            String msg = jsonChildNode.getString("MSG");

                            // Any value other than "0" or "1" leaves the screen unchanged.
                            if (status.equals("0")) {
                                //----FALIED RESPONSE
                                Toast.makeText(OperatorList.this, msg, Toast.LENGTH_LONG).show();
                            } else if (status.equals("1")) {
                                //----SUCCESS RESPONSE
                                List<Operatorlist_Model> list1 = new ArrayList<>();
                                //************************ tratiya json
                                JSONArray jsonArray1 = jsonChildNode.getJSONArray("DATA");

                                // There is no empty check here, so an empty DATA array simply
                                // yields an empty grid with no message.
                                for (int j = 0; j < jsonArray1.length(); j++) {
                                    JSONObject jsonObject = jsonArray1.getJSONObject(j);
                                    Operatorlist_Model listModel = new Operatorlist_Model();
                                    listModel.opr_name = jsonObject.getString("NAME");
                                    listModel.opr_id = jsonObject.getString("ID");
                                    // Per-operator status text, which the adapter compares with
                                    // "Active" to pick the status dot.
                                    listModel.opr_status = jsonObject.getString("STATUS");
                                    listModel.imgurl = jsonObject.getString("IMGURL");
                                    // The category is not in the response, so it is copied from
                                    // the request; the adapter forwards it as rech_type.
                                    listModel.opr_cat = rech_cat;
                                    list1.add(listModel);
                                }

                                //***** set view to class
                                recycle = (RecyclerView) findViewById(R.id.operatorlist_rec);
                                // Two columns per row.
                                GridLayoutManager gridLayoutManager = new GridLayoutManager(OperatorList.this.getApplicationContext(), 2);
                                recycle.setLayoutManager(gridLayoutManager);

                                //***** set adpter to custom adapter class
                                recycleadapter = new Operatorlist_Adapter(OperatorList.this, list1);
                                recycle.setAdapter(recycleadapter);
                            }
                        } catch (JSONException e) {
                            Toast.makeText(OperatorList.this, "Error !", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        // Any Volley failure, including timeouts and HTTP error codes, ends here.
                        Toast.makeText(OperatorList.this, "Internet Connection Problem !", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();
                // Here the login key goes in a field named "username", not "key" as on the bank
                // and commission screens.
                param.put("username", login_key);
                param.put("category", rech_cat);
                return param;
            }
        };
        //The app's one request queue
        RequestQueue requestQueue = Tools.queue(OperatorList.this);

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }

    public void btn_finish(View view) {
        finish();
    }
}
