/*
 * Screen for sending a payment request. On creation it loads a bank list from the server into a
 * spinner, and a button handler checks the amount, remark, pay mode and chosen bank before posting
 * them. Both network calls are Volley POSTs added to the shared Tools queue, and their form body
 * carries the stored login key. Both replies are read from the first element of a "server" array
 * that holds STATUS and MSG. The bank spinner's selection listener fills bank_id from
 * bankarrylist_id, and the submit path refuses to send while bank_id is still null.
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
import android.widget.TextView;
import android.widget.Toast;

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

public class PaymentRequest extends Activity implements AdapterView.OnItemSelectedListener {
    EditText edt_amount, edt_remark;
    Spinner spinner_banklist, spinner_pay_type;
    /**
     * login_key is read once in onCreate and sent as "key" in both requests. bank_id stays null
     * until the bank spinner reports a selection. ID only keeps the last bank ID parsed.
     */
    String login_key, ID, bank_id;
    /**
     * Holds bank IDs in the same order as the names in the spinner adapter, so a spinner row maps
     * straight to an ID.
     */
    List<String> bankarrylist_id;
    ArrayAdapter<String> bank_add;
    TextView txt_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_request);
        // The login key must be read before get_banklist runs, because that request's getParams
        // sends it.
        login_key = Tools.getLocalData(PaymentRequest.this, KeyStore.login_id);
        spinner_banklist = (Spinner) findViewById(R.id.spinner_banklist);
        spinner_pay_type = (Spinner) findViewById(R.id.spinner_pay_type);
        edt_amount = (EditText) findViewById(R.id.edt_amount);
        edt_remark = (EditText) findViewById(R.id.edt_remark);
        txt_message = (TextView) findViewById(R.id.txt_message);

        // Banks are fetched at once, and the spinner stays empty until the reply arrives.
        get_banklist();
    }

    private void get_banklist() {
        // This non-cancelable dialog blocks the screen until either listener dismisses it.
        final ProgressDialog loading = new ProgressDialog(PaymentRequest.this);
        loading.setMessage("\tAuthenticating...");
        loading.setCancelable(false);
        loading.show();
        // The names list lives only for this call and goes to the adapter. The IDs go to the field
        // so onItemSelected can look them up later. Each call starts both lists empty.
        final List<String> bankarrylist_name = new ArrayList<>();
        bankarrylist_id = new ArrayList<>();
        String url = getString(R.string.parent_bank_list);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only the first element of the "server" array is read. A missing array or key
                    // throws JSONException and ends in the "Error !" toast.
                    JSONArray jsonArray = jsonObject.getJSONArray("server");
                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                    String status = jsonObject1.getString("STATUS");
                    // DATACOUNT and MSG are required on every reply, so the absence of either
                    // counts as a malformed reply.
                    String datacount = jsonObject1.getString("DATACOUNT");
                    String message = jsonObject1.getString("MSG");
                    // DATA is read only once STATUS is "1", so a STATUS "0" reply without it
                    // still shows its MSG.
                    // STATUS "0" or DATACOUNT "0" shows the server message in place of the
                    // spinner. Banks are listed only when STATUS is "1" and DATACOUNT is not "0".
                    if (status.equals("0")) {
                        txt_message.setVisibility(View.VISIBLE);
                        spinner_banklist.setVisibility(View.GONE);
                        txt_message.setText(message);
                    } else if (datacount.equals("0")) {
                        txt_message.setVisibility(View.VISIBLE);
                        spinner_banklist.setVisibility(View.GONE);
                        txt_message.setText(message);
                    } else if (status.equals("1")) {
                        txt_message.setVisibility(View.GONE);
                        JSONArray array = jsonObject1.getJSONArray("DATA");
                        // Example: DATA [{ID:"7",NAME:"A"},{ID:"9",NAME:"B"}] gives names [A,B]
                        // and IDs [7,9], so selecting B sets bank_id to "9".
                        for (int k = 0; k < array.length(); k++) {
                            JSONObject jsonObject2 = array.getJSONObject(k);
                            ID = jsonObject2.getString("ID");
                            String bank_name = jsonObject2.getString("NAME");
                            bankarrylist_name.add(bank_name);
                            bankarrylist_id.add(ID);
                        }

                        // Registering this activity as the listener lets onItemSelected set
                        // bank_id from the chosen row.
                        spinner_banklist.setOnItemSelectedListener(PaymentRequest.this);

                        bank_add = new ArrayAdapter<>(PaymentRequest.this, android.R.layout.simple_spinner_item, bankarrylist_name);
                        bank_add.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner_banklist.setAdapter(bank_add);
                    }

                } catch (JSONException e) {
                    Toast.makeText(PaymentRequest.this, "Error !", Toast.LENGTH_LONG).show();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                // After a network or HTTP failure the spinner stays empty and bank_id stays null,
                // so any later submit stops at the bank check.
                Toast.makeText(PaymentRequest.this, "Connection problem !", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("key", login_key);
                return params;
            }
        };
        RequestQueue queue = Tools.queue(PaymentRequest.this);
        queue.add(stringRequest);
    }

    public void btn_finish(View view) {
        finish();
    }

    /**
     * Reads the raw field texts and the label of the selected pay mode. add_pay_request treats the
     * label "Choose Type" as no choice made.
     */
    public void btn_payment_request(View view) {
        String amount = edt_amount.getText().toString();
        final String remark = edt_remark.getText().toString();
        String mode_type = spinner_pay_type.getSelectedItem().toString();
        add_pay_request(amount, remark, mode_type);
    }

    /**
     * Checks amount, then remark, then mode, then that a bank is chosen, and shows only the first
     * failing message. The request is sent only when all checks pass. The amount is checked only
     * for being empty.
     */
    private void add_pay_request(final String amt, final String rem, final String pay_type) {
        if (amt.equals("")) {
            Toast.makeText(this, "ENTER AMOUNT", Toast.LENGTH_LONG).show();
        } else if (rem.equals("")) {
            Toast.makeText(this, "Enter Remark...", Toast.LENGTH_SHORT).show();
        } else if (pay_type.equals("Choose Type")) {
            Toast.makeText(PaymentRequest.this, "Please Select Mode Type", Toast.LENGTH_SHORT).show();
        } else if (rem.equals("")) {
            Toast.makeText(this, "Enter Remark...", Toast.LENGTH_SHORT).show();
        } else if (bank_id == null) {
            Toast.makeText(PaymentRequest.this, "Please Select Bank", Toast.LENGTH_SHORT).show();
        } else {
            // The blocking dialog stops further taps on submit until a reply or an error arrives.
            final ProgressDialog loading = new ProgressDialog(PaymentRequest.this);
            loading.setMessage("Please Wait...");
            loading.setCancelable(false);
            loading.show();
            String url = getString(R.string.request_stock);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    loading.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("server");
                        JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                        // STATUS "0" shows MSG in an error popup and "1" shows it in a success
                        // popup. Any other value shows nothing.
                        String STATUS = jsonObject1.getString("STATUS");
                        String MSG = jsonObject1.getString("MSG");
                        if (STATUS.equals("0")) {
                            Tools.Popup_Error(PaymentRequest.this, MSG);
                        } else if (STATUS.equals("1")) {
                            Tools.Popup_Success(PaymentRequest.this, MSG);
                        }
                    } catch (JSONException e) {
                        Toast.makeText(PaymentRequest.this, "Error !", Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loading.dismiss();
                    Toast.makeText(PaymentRequest.this, "Connection problem !", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // The form fields are key, amt, mode (the spinner label as shown), bank (the
                    // selected bank ID) and info (the remark). The final parameters keep these
                    // values readable when Volley calls this later.
                    Map<String, String> params = new HashMap<>();
                    params.put("key", login_key);
                    params.put("amt", amt);
                    params.put("mode", pay_type);
                    params.put("bank", bank_id);
                    params.put("info", rem);
                    return params;
                }
            };
            RequestQueue queue = Tools.queue(PaymentRequest.this);
            queue.add(stringRequest);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the bank spinner changes state here. Selections on any other view using this
        // listener fall through.
        switch (parent.getId()) {
            case R.id.spinner_banklist:
                // ArrayAdapter returns the position as the row id, so id indexes bankarrylist_id
                // in step with the names list.
                bank_id = bankarrylist_id.get((int) id);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
