/*
 * Builds a new-user form. Three spinners are filled from the server, and the typed details plus
 * the chosen ids are posted to the add_user endpoint. onCreate reads the login key and starts
 * getusertype, logintype and getpackage, three independent Volley POSTs that each show their own
 * non-cancelable dialog. Each load keeps a list of display names for its adapter and a parallel
 * list of ids. onItemSelected maps the chosen row back to that id list and stores it in ID, LID or
 * PID, which adduser's request reads when Volley builds its parameters. The three loads may finish
 * in any order.
 */
package com.valraren.user.justpaysum;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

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

public class AddUser extends Activity implements AdapterView.OnItemSelectedListener {
    EditText edt_name, edt_mobile, edt_email, edt_address, edt_gst, edt_aadhar, edt_minbal;
    Spinner spinner_user_type, spinner_login_type, spinner_package;
    String login_key;
    ArrayAdapter<String> usertype_add;
    ArrayAdapter<String> logintype_add;
    ArrayAdapter<String> package_add;
    /**
     * Chosen ids sent as utype, logintype and package; they start empty, so if a list never loads
     * the matching parameter is sent as an empty string.
     */
    String ID = "", LID = "", PID = "";
    /**
     * Id lists parallel to the adapters' name lists: index i holds the id of the row that shows
     * name i.
     */
    List<String> usertype_id, logintype_id, package_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_user);

        // Read once; every request from this screen sends this value as key.
        login_key = Tools.getLocalData(this, KeyStore.login_id);

        edt_name = findViewById(R.id.edt_name);
        edt_mobile = findViewById(R.id.edt_mobile);
        edt_email = findViewById(R.id.edt_email);
        edt_address = findViewById(R.id.edt_address);
        edt_gst = findViewById(R.id.edt_gst);
        edt_aadhar = findViewById(R.id.edt_aadhar);
        edt_minbal = findViewById(R.id.edt_minbal);

        spinner_user_type = findViewById(R.id.spinner_user_type);
        spinner_login_type = findViewById(R.id.spinner_login_type);
        spinner_package = findViewById(R.id.spinner_package);

        // All three requests are queued at once and each shows its own dialog, so up to three
        // dialogs can be on screen until the replies arrive.
        getusertype();
        logintype();
        getpackage();

    }

    private void getusertype()
    {
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("\tAuthenticating...");
        loading.setCancelable(false);
        loading.show();

        // Names for the adapter; the matching ids go into usertype_id at the same index, which
        // onItemSelected relies on.
        final List<String> usertype = new ArrayList<String>();
        // A fresh list is assigned each time the load starts, before the request is queued.
        usertype_id = new ArrayList<>();

        String url = getString(R.string.user_types);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray server = object.getJSONArray("server");
                    JSONObject s_obj = server.getJSONObject(0);
                    String STATUS = s_obj.getString("STATUS");
                    String DATACOUNT = s_obj.getString("DATACOUNT");
                    String MSG = s_obj.getString("MSG");
                    // DATA is read only once STATUS is "1", so a STATUS "0" reply without it
                    // still shows its MSG.
                    // Checked in order: STATUS "0", then DATACOUNT "0", then STATUS "1". Any other
                    // status leaves the spinner without items.
                    if (STATUS.equals("0")) {
                    Toast.makeText(AddUser.this, MSG, Toast.LENGTH_LONG).show();
                    }
                    else if (DATACOUNT.equals("0")) {
                    Toast.makeText(AddUser.this, MSG, Toast.LENGTH_LONG).show();
                    }
                    else if (STATUS.equals("1")) {
                        JSONArray DATA = s_obj.getJSONArray("DATA");
                    for (int i = 0; i < DATA.length(); i++) {
                        JSONObject imagelist = DATA.getJSONObject(i);
                        // Overwritten on every pass, so after the loop ID holds the last entry's
                        // id until the spinner reports a selection.
                        ID = imagelist.getString("ID");
                        String TYPE = imagelist.getString("TYPE");
                        usertype.add(TYPE);
                        usertype_id.add(ID);
                    }
                        String[] items = new String[usertype.size()];
                        items = usertype.toArray(items);
                        // The activity listens to all three spinners, and onItemSelected tells
                        // them apart by view id.
                        spinner_user_type.setOnItemSelectedListener(AddUser.this);
                        // The adapter wraps the usertype list itself, so adapter positions match
                        // usertype_id indices.
                        usertype_add = new ArrayAdapter<String>(AddUser.this, android.R.layout.simple_spinner_item, usertype);
                        usertype_add.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner_user_type.setAdapter(usertype_add);
                    }
                } catch (JSONException e) {
                    // DATACOUNT is read even for failure replies, so a STATUS "0" reply without it
                    // also lands here and shows the generic toast instead of MSG.
                    Toast.makeText(AddUser.this, "Error !", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(AddUser.this, "Internet Connection Problem !", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("key", login_key);
                return params;
            }
        };
        Tools.queue(this).add(stringRequest);
    }
    /**
     * Same flow as getusertype against login_types, filling logintype and logintype_id and leaving
     * the last row's id in LID after the loop.
     */
    private void logintype()
    {
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("\tAuthenticating...");
        loading.setCancelable(false);
        loading.show();

        final List<String> logintype = new ArrayList<String>();
        logintype_id = new ArrayList<>();

        String url = getString(R.string.login_types);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray server = object.getJSONArray("server");
                    JSONObject s_obj = server.getJSONObject(0);
                    String STATUS = s_obj.getString("STATUS");
                    String DATACOUNT = s_obj.getString("DATACOUNT");
                    String MSG = s_obj.getString("MSG");
                    // Same check order as the user-type load: failure status, then empty data,
                    // then success.
                    if (STATUS.equals("0")) {
                        Toast.makeText(AddUser.this, MSG, Toast.LENGTH_LONG).show();
                    }
                    else if (DATACOUNT.equals("0")) {
                        Toast.makeText(AddUser.this, MSG, Toast.LENGTH_LONG).show();
                    }
                    else if (STATUS.equals("1")) {
                        JSONArray DATA = s_obj.getJSONArray("DATA");
                        for (int i = 0; i < DATA.length(); i++) {
                            JSONObject imagelist = DATA.getJSONObject(i);
                            // Overwritten on each pass, so after the loop LID holds the last
                            // entry's id until a selection replaces it.
                            LID = imagelist.getString("ID");
                            String TYPE = imagelist.getString("TYPE");
                            logintype.add(TYPE);
                            logintype_id.add(LID);
                        }
                        String[] items = new String[logintype.size()];
                        items = logintype.toArray(items);
                        spinner_login_type.setOnItemSelectedListener(AddUser.this);
                        logintype_add = new ArrayAdapter<String>(AddUser.this, android.R.layout.simple_spinner_item, logintype);
                        logintype_add.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner_login_type.setAdapter(logintype_add);
                    }
                } catch (JSONException e) {
                    Toast.makeText(AddUser.this, "Error !", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(AddUser.this, "Internet Connection Problem !", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("key", login_key);
                return params;
            }
        };
        Tools.queue(this).add(stringRequest);
    }
    /**
     * Same flow against package_list, but each DATA row carries its display text under PACKAGE
     * instead of TYPE.
     */
    private void getpackage()
    {
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("\tAuthenticating...");
        loading.setCancelable(false);
        loading.show();

        final List<String> packagename = new ArrayList<String>();
        package_id = new ArrayList<>();

        String url = getString(R.string.package_list);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray server = object.getJSONArray("server");
                    JSONObject s_obj = server.getJSONObject(0);
                    String STATUS = s_obj.getString("STATUS");
                    String DATACOUNT = s_obj.getString("DATACOUNT");
                    String MSG = s_obj.getString("MSG");
                    if (STATUS.equals("0")) {
                        Toast.makeText(AddUser.this, MSG, Toast.LENGTH_LONG).show();
                    }
                    else if (DATACOUNT.equals("0")) {
                        Toast.makeText(AddUser.this, MSG, Toast.LENGTH_LONG).show();
                    }
                    else if (STATUS.equals("1")) {
                        JSONArray DATA = s_obj.getJSONArray("DATA");
                        for (int i = 0; i < DATA.length(); i++) {
                            JSONObject imagelist = DATA.getJSONObject(i);
                            // After the loop PID holds the last package's id until a selection
                            // replaces it.
                            PID = imagelist.getString("ID");
                            String PACKAGE = imagelist.getString("PACKAGE");
                            packagename.add(PACKAGE);
                            package_id.add(PID);
                        }
                        String[] items = new String[packagename.size()];
                        items = packagename.toArray(items);
                        spinner_package.setOnItemSelectedListener(AddUser.this);
                        package_add = new ArrayAdapter<String>(AddUser.this, android.R.layout.simple_spinner_item, packagename);
                        package_add.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner_package.setAdapter(package_add);
                    }
                } catch (JSONException e) {
                    Toast.makeText(AddUser.this, "Error !", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(AddUser.this, "Internet Connection Problem !", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("key", login_key);
                return params;
            }
        };
        Tools.queue(this).add(stringRequest);
    }

    public void btn_finish(View view) {
        this.finish();
    }

    /**
     * Only name and mobile are checked: a non-empty name, then a mobile of exactly 10 characters.
     * The length is counted on the raw text, so "98765 4321" passes and "+919876543210", at 13
     * characters, fails. Email, address, GST, Aadhaar and minimum balance may be empty. The
     * spinner ids are not checked, so ID, LID or PID may still be empty strings when sent.
     */
    public void btn_adduser(View view) {
        String name = edt_name.getText().toString();
        String mobile = edt_mobile.getText().toString();
        String email = edt_email.getText().toString();
        String address = edt_address.getText().toString();
        String gst = edt_gst.getText().toString();
        String aadhar = edt_aadhar.getText().toString();
        String minbal = edt_minbal.getText().toString();

        if (name.equals("")) {
            Toast.makeText(this, "Enter Name !", Toast.LENGTH_SHORT).show();
        } else if (mobile.length() != 10) {
            Toast.makeText(this, "Enter 10 digits Mobile !", Toast.LENGTH_SHORT).show();
        } else {
            adduser(name, mobile, email, address, gst,aadhar,minbal);
        }
    }

    private void adduser(final String name,final String mobile,final String email,final String address,final String gst,final String aadhar,final String minbal){
        // Blocks the screen until the reply or a failure arrives, so a second tap cannot queue a
        // duplicate request meanwhile.
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("Please Wait...");
        loading.setCancelable(false);
        loading.show();

        String url = getString(R.string.add_user);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject object = new JSONObject(response);

                    JSONObject main = object.getJSONArray("server").getJSONObject(0);

                    String STATUS = main.getString("STATUS");
                    String MSG = main.getString("MSG");

                    // Success and failure go to the Tools popups; a reply whose STATUS is neither
                    // value just closes the dialog with no message.
                    if (STATUS.equals("0")) {

                        Tools.Popup_Error(AddUser.this, MSG);
                    } else if (STATUS.equals("1")) {
                        Tools.Popup_Success(AddUser.this, MSG);
                    }

                } catch (JSONException e) {
                    Toast.makeText(AddUser.this, "Error !", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(AddUser.this, "Internet Connection Problem !", Toast.LENGTH_LONG).show();
            }
        }) {
            // ID, LID and PID are read when Volley builds the body, not when the button is tapped,
            // so the ids chosen at that moment are the ones sent.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("key", login_key);
                // utype carries the user type's id, not its display text.
                map.put("utype", ID);
                map.put("name", name);
                map.put("mob", mobile);
                map.put("email", email);
                map.put("address", address);
                map.put("gst", gst);
                map.put("aadhar", aadhar);
                map.put("minbal", minbal);
                map.put("logintype", LID);
                map.put("package", PID);
                return map;
            }
        };
        Tools.queue(this).add(stringRequest);
    }

    /**
     * Uses the id argument as the list index. For an ArrayAdapter the item id is the position, so
     * they are equal here. For example, picking the third user type gives id 2 and stores
     * usertype_id.get(2) in ID.
     */
    @Override
    public void onItemSelected(AdapterView<?> spinner, View item, int position,
                               long id) {
        // The switch on view id tells the three spinners apart, since all share this listener.
        switch (spinner.getId())
        {
            case R.id.spinner_user_type:
                ID = (usertype_id.get((int) id));
                break;
            case R.id.spinner_login_type:
                LID = (logintype_id.get((int) id));
                break;
            case R.id.spinner_package:
                PID = (package_id.get((int) id));
                break;
        }
    }
    /**
     * Required by the interface; being empty, it keeps the previous id when a spinner loses its
     * selection.
     */
    public void onNothingSelected(AdapterView<?> parent) {
    }}
