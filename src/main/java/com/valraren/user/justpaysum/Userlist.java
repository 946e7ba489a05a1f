/*
 * Fetches the user list from the server and shows it in a RecyclerView. onCreate reads the saved
 * login key and then calls userlist(), which POSTs that key through Volley behind a progress
 * dialog the user cannot cancel. The JSON reply is parsed into Userlist_Model rows, and a
 * Userlist_Adapter is attached to the RecyclerView. The RecyclerView is set up only inside the
 * response callback, so it has no adapter until a non-"0" status comes back. An "Invalid-Login"
 * reply sends the user to Tools.relogin instead.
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

public class Userlist extends AppCompatActivity {
    private RecyclerView recycle;
    private Userlist_Adapter recycleadapter;
    /**
     * Read once in onCreate; getParams reads this field when Volley builds the POST body, so it
     * must be set before the request is queued.
     */
    String login_key;
    private RecyclerView.LayoutManager recylemanager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userlist);

        // Must run before userlist(), because getParams reads login_key through this field rather
        // than taking it as an argument.
        login_key = Tools.getLocalData(this, KeyStore.login_id);
        userlist();
    }


    /**
     * Public with a single View parameter, the signature a layout's onClick attribute needs; it
     * just closes the screen.
     */
    public void btn_finish(View view) {
        finish();
    }

    private void userlist() {
        // Both the success and error listeners dismiss this dialog first; because it is not
        // cancelable, the screen stays blocked until one of them runs.
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("Please Wait...");
        loading.setCancelable(false);
        loading.show();

        String url = getString(R.string.user_list);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();

                        // The plain-text sentinel is checked before parsing, since it is not JSON
                        // and would otherwise land in the catch block with "Error !".
                        if (response.equalsIgnoreCase("Invalid-Login")) {
                            Tools.relogin(Userlist.this);
                            return;
                        }

                        try {
                            // Expected shape:
                            // {"server":[{"STATUS":..,"DATACOUNT":..,"MSG":..,"DATA":[..]}]}. An
                            // empty "server" array or any missing key throws JSONException, which
                            // is handled below.
                            JSONArray jsonar = new JSONObject(response).getJSONArray("server");
                            JSONObject jsonobj = jsonar.getJSONObject(0);

                            String STATUS = jsonobj.getString("STATUS");
                            String DATACOUNT = jsonobj.getString("DATACOUNT");
                            String MSG = jsonobj.getString("MSG");

                            // Only the exact string "0" counts as failure and shows the server's
                            // MSG; any other value, such as "1", builds the list.
                            if (STATUS.equals("0")) {

                                Toast.makeText(Userlist.this, MSG, Toast.LENGTH_LONG).show();

                            } else {

                                List<Userlist_Model> list = new ArrayList<Userlist_Model>();

                                JSONArray DATA = jsonobj.getJSONArray("DATA");

                                // With an empty DATA array the popup is shown, and an adapter over
                                // the empty list is still attached below.
                                if (DATA.length() > 0) {
                                    for (int i = 0; i < DATA.length(); i++) {
                                        JSONObject DATA_OBJ = DATA.getJSONObject(i);
                                        Userlist_Model userlist_modelObj = new Userlist_Model();

                                        // getString throws if a row lacks any of these five keys,
                                        // which aborts the whole parse so no rows are shown;
                                        // numeric values are returned as text.
                                        userlist_modelObj.id = DATA_OBJ.getString("ID");
                                        userlist_modelObj.name = DATA_OBJ.getString("NAME");
                                        userlist_modelObj.mobile = DATA_OBJ.getString("MOBILE");
                                        userlist_modelObj.rechbal = DATA_OBJ.getString("RCHBAL");
                                        userlist_modelObj.type = DATA_OBJ.getString("TYPE");

                                        list.add(userlist_modelObj);
                                    }
                                } else
                                    Tools.Popup(Userlist.this, "No Records Found Here...");


                                recycle = findViewById(R.id.userlist_rec);
                                recylemanager = new LinearLayoutManager(Userlist.this);
                                recycle.setLayoutManager(recylemanager);
                                // A new adapter is created on each successful response and
                                // replaces any previous one rather than updating it.
                                recycleadapter = new Userlist_Adapter(Userlist.this, list);
                                recycle.setAdapter(recycleadapter);
                            }


                        } catch (JSONException e) {
                            Toast.makeText(Userlist.this, "Error !", Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every Volley failure, whether timeout, HTTP error or no network, gets
                        // the same message.
                        loading.dismiss();

                        Toast.makeText(Userlist.this, "Internet Connection Problem !", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", login_key);
                return params;
            }
        };

        // Adding the request returns at once, and the listeners run later on the main thread,
        // which is why the UI work sits inside them.
        RequestQueue requestQueue = Tools.queue(this);
        requestQueue.add(stringRequest);

    }


}
