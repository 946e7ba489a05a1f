/*
 * Shows one fund request passed in through intent extras and lets the user approve or cancel it on
 * the server. Approval first asks for a PIN in a dialog, then posts key, id, amount and PIN to
 * fund_requests_approve. Cancelling posts key and id to fund_requests_cancel with no dialog. Both
 * requests handle the response the same way: STATUS 0 shows MSG in an error popup, and STATUS 1
 * shows MSG, opens FundRequestList and closes this screen. Both requests send the id and amount
 * read in onCreate.
 */
package com.valraren.user.justpaysum;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundRequestAction extends AppCompatActivity {

    //Initializing the variables and Objects

    String login_key;

    Bundle bundle;

    /**
     * Read once from extras in onCreate; id and amount are later sent to the server, and the rest
     * are only displayed.
     */
    String id,member,amount,date,bank,refno;
    TextView txt_bank,txt_member,txt_date,txt_refno,txt_amt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_request_action);

        //Assigning values to the initialized variables and objects

        login_key = Tools.getLocalData(FundRequestAction.this, KeyStore.login_id);

        // A missing extras bundle is null here and makes the getString calls below throw; a
        // missing key only yields null.
        bundle = getIntent().getExtras();

        id = bundle.getString("id");
        member = bundle.getString("member");
        amount = bundle.getString("amount");
        date = bundle.getString("date");
        bank = bundle.getString("bank");
        refno = bundle.getString("refno");

        txt_bank = findViewById(R.id.txt_bank);
        txt_member = findViewById(R.id.txt_member);
        txt_date = findViewById(R.id.txt_date);
        txt_refno = findViewById(R.id.txt_refno);
        txt_amt = findViewById(R.id.txt_amt);

        txt_bank.setText(bank);
        txt_member.setText(member);
        txt_date.setText(date);
        txt_refno.setText(refno);
        // Only the amount gets the rupee prefix; the raw amount string is what approve sends.
        txt_amt.setText("₹ "+amount);
    }

    public void btn_finish(View view) {

        finish();
    }

    /**
     * Opens a PIN dialog; nothing is sent until the btn_forget button inside it is pressed.
     */
    public void btn_approve(View view) {
        final Dialog dialog = new Dialog(this);
        // requestFeature has to come before setContentView, or the window throws because content
        // was already added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.approve);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copies the dialog's current attributes first so that only the width changes, to full
        // width.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;


        dialog.getWindow().setAttributes(layoutParams);

        // Not cancelable, so back and outside taps don't close it; img_close is the only way out
        // without submitting.
        dialog.setCancelable(false);

        final EditText edt_pin = (EditText) dialog.findViewById(R.id.edt_pin);
        Button btn_forget = (Button) dialog.findViewById(R.id.btn_forget);

        ImageView image = (ImageView) dialog.findViewById(R.id.img_close);

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The listener set after show still catches the first tap, since clicks are handled on
        // this same thread after the method returns.
        dialog.show();

        btn_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // The PIN is sent as typed; an empty entry is still submitted.
                String pin = edt_pin.getText().toString();

                approve(pin);
            }
        });
    }

    /**
     * Cancels right away with no confirmation or PIN.
     */
    public void btn_cancel(View view) {

        cancel();
    }

    /**
     * Posts the approval; pin is captured by the anonymous request and read in getParams.
     */
    private void approve(String pin) {
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("Please Wait...");
        loading.setCancelable(false);
        loading.show();

        String url = FundRequestAction.this.getString(R.string.fund_requests_approve);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing so the wait dialog closes on every path.
                        loading.dismiss();
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONArray arrayserver = obj.getJSONArray("server");
                            JSONObject object = arrayserver.getJSONObject(0);

                            String STATUS = object.getString("STATUS");
                            String MSG = object.getString("MSG");

                            // STATUS values other than 0 and 1 do nothing beyond closing the wait
                            // dialog.
                            if (STATUS.equals("0")) {

                                Tools.Popup_Error(FundRequestAction.this,MSG);
                            }

                            else if (STATUS.equals("1")) {

                                Toast.makeText(FundRequestAction.this,MSG, Toast.LENGTH_SHORT).show();

                                // Starts a new FundRequestList and finishes this screen after a
                                // successful change.
                                Intent intent = new Intent(FundRequestAction.this,FundRequestList.class);
                                startActivity(intent);
                                finish();
                            }

                        } catch (JSONException e) {

                            Toast.makeText(FundRequestAction.this, "Error !", Toast.LENGTH_LONG).show();

                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        // Shows the error's own message rather than a fixed text.
                        Toast.makeText(FundRequestAction.this,error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                // Sent form-encoded; amt is the amount string as received in the extras, without
                // the rupee sign.
                params.put("key", login_key);
                params.put("id",id);
                params.put("amt",amount);
                params.put("pin",pin);

                return params;
            }


        };

        RequestQueue requestQueue = Tools.queue(FundRequestAction.this);
        requestQueue.add(stringRequest);
    }

    /**
     * Same flow as approve against fund_requests_cancel, with the same STATUS handling.
     */
    private void cancel() {
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("Please Wait...");
        loading.setCancelable(false);
        loading.show();

        String url = FundRequestAction.this.getString(R.string.fund_requests_cancel);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONArray arrayserver = obj.getJSONArray("server");
                            JSONObject object = arrayserver.getJSONObject(0);

                            String STATUS = object.getString("STATUS");
                            String MSG = object.getString("MSG");

                            if (STATUS.equals("0")) {

                                Tools.Popup_Error(FundRequestAction.this,MSG);
                            }

                            else if (STATUS.equals("1")) {

                                Toast.makeText(FundRequestAction.this,MSG, Toast.LENGTH_SHORT).show();

                                Intent intent = new Intent(FundRequestAction.this,FundRequestList.class);
                                startActivity(intent);
                                finish();
                            }

                        } catch (JSONException e) {

                            Toast.makeText(FundRequestAction.this, "Error !", Toast.LENGTH_LONG).show();

                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(FundRequestAction.this,error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("key", login_key);
                // A cancel sends no PIN or amount.
                params.put("id",id);

                return params;
            }


        };

        RequestQueue requestQueue = Tools.queue(FundRequestAction.this);
        requestQueue.add(stringRequest);
    }
}
