/*
 * Loads the same user list as Userlist, keeps the parsed rows in a field, and filters them by name
 * as the user types into a search box. onCreate queues the request and then creates a placeholder
 * adapter over a list that is still null. The response callback later fills list and attaches a
 * new UserlistID_Adapter, so filter affects the screen only after that point. The adapter's row
 * click opens Stocktransfer for the tapped user.
 */
package com.valraren.user.justpaysum;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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

public class UserlistID extends AppCompatActivity {
    String login_key;
    EditText edt_username;
    /**
     * Stays null until a non-"0" response, is rebuilt from scratch on each such response, and is
     * never changed by filter, which only builds subsets of it.
     */
    List<Userlist_Model> list;

    private RecyclerView recycle;
    private UserlistID_Adapter recycleadapter;
    private RecyclerView.LayoutManager recylemanager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userlist_id);

        login_key = Tools.getLocalData(this, KeyStore.login_id);
        edt_username = findViewById(R.id.edt_username);

        userlist();
        // The request is asynchronous, so list is still null at this point; this adapter is not
        // attached to any view and is replaced once data arrives.
        recycleadapter = new UserlistID_Adapter(this, list);


        edt_username.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, deletions included; an empty box matches every row
                // because contains("") is true.
                filter(s.toString());
            }
        });
    }

    /**
     * Case-insensitive substring match on getName(): "ra" matches both "Ravi" and "Kiran". Because
     * the full list is kept, clearing the box restores every row.
     */
    public void filter(String text) {
        // the list is only filled once the server has answered with data
        if (list == null)
            return;
        String str = text.toLowerCase();
        List<Userlist_Model> filteredList = new ArrayList<>();
        for (Userlist_Model s : list) {
            if (s.getName().toLowerCase().contains(str))
                filteredList.add(s);
        }
        // Swaps the displayed adapter's list reference and redraws it; list itself is left
        // untouched.
        recycleadapter.updateList(filteredList);
    }

    public void btn_finish(View view) {
        finish();
    }

    private void userlist() {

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

                        // Checked before JSON parsing; relogin ends the flow, so list keeps its
                        // previous value.
                        if (response.equalsIgnoreCase("Invalid-Login")) {
                            Tools.relogin(UserlistID.this);
                            return;
                        }

                        try {
                            JSONArray jsonar = new JSONObject(response).getJSONArray("server");
                            JSONObject jsonobj = jsonar.getJSONObject(0);

                            // getString throws if STATUS, DATACOUNT or MSG is missing, and all
                            // three are required before the status is even checked.
                            String STATUS = jsonobj.getString("STATUS");
                            String DATACOUNT = jsonobj.getString("DATACOUNT");
                            String MSG = jsonobj.getString("MSG");

                            if (STATUS.equals("0")) {

                                Toast.makeText(UserlistID.this, MSG, Toast.LENGTH_LONG).show();

                            } else {

                                // Assigned to the field rather than a local so filter can reach
                                // it; it is assigned before the rows are parsed, so a failure
                                // partway through leaves list partly filled.
                                list = new ArrayList<Userlist_Model>();

                                JSONArray DATA = jsonobj.getJSONArray("DATA");

                                if (DATA.length() > 0) {
                                    for (int i = 0; i < DATA.length(); i++) {
                                        JSONObject DATA_OBJ = DATA.getJSONObject(i);
                                        Userlist_Model userlist_modelObj = new Userlist_Model();

                                        userlist_modelObj.id = DATA_OBJ.getString("ID");
                                        userlist_modelObj.name = DATA_OBJ.getString("NAME");
                                        userlist_modelObj.mobile = DATA_OBJ.getString("MOBILE");
                                        userlist_modelObj.rechbal = DATA_OBJ.getString("RCHBAL");
                                        userlist_modelObj.type = DATA_OBJ.getString("TYPE");

                                        list.add(userlist_modelObj);
                                    }
                                } else
                                    Tools.Popup(UserlistID.this, "No Records Found Here...");


                                recycle = findViewById(R.id.userlist_rec);
                                recylemanager = new LinearLayoutManager(UserlistID.this);
                                recycle.setLayoutManager(recylemanager);
                                // Replaces the placeholder from onCreate; from here on filter
                                // updates the adapter that is on screen. Text typed before this
                                // point is not reapplied until the next edit.
                                recycleadapter = new UserlistID_Adapter(UserlistID.this, list);
                                recycle.setAdapter(recycleadapter);

                            }


                        } catch (JSONException e) {
                            // Reached on malformed JSON, an empty "server" array or a missing row
                            // key.
                            Toast.makeText(UserlistID.this, "Error !", Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();

                        Toast.makeText(UserlistID.this, "Internet Connection Problem !", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", login_key);
                return params;
            }
        };

        RequestQueue requestQueue = Tools.queue(this);
        requestQueue.add(stringRequest);


    }
}
