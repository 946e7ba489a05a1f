/*
 * Runs the home screen of a recharge app: on start it loads the user's profile balances, a
 * scrolling news line and the allowed UPI top-up range, and its button handlers open the other
 * screens. Adding money follows a fixed chain. upi_topup collects an amount, upi_add_fund asks the
 * server for payee details and launches a UPI app with request code 100, onActivityResult parses
 * that app's reply, and upi_response reports it to the server before opening PaymentSuccess. Every
 * request sends login_key as its "key" parameter except amount_range. The callback helpers report
 * payment events through Singleton2's registered listener.
 */
package com.valraren.user.justpaysum;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PaymentStatusListener so onCreate can register this activity with Singleton2; the on*
 * methods at the bottom are the listener's responses.
 */
public class MainActivity extends AppCompatActivity implements PaymentStatusListener {

    /**
     * Profile and news views, bound in onCreate before profile_details and latestnewslist are
     * started, so their response handlers always find them set.
     */
    TextView txt_dmr_bal,txt_username,txt_userid,txt_rechbal,MarqueeText;
    String user_acc,user_bal,user_dmr,user_type,name,mobile;
    Bundle bundle;
    /**
     * Session key read from local storage in onCreate; it is the "key" form field of the profile,
     * news, reset-pin, add-fund and UPI-response requests.
     */
    String login_key;
    /**
     * Simple class name, "MainActivity" here, usable as a log tag.
     */
    String TAG = getClass().getSimpleName();
    private Singleton2 singleton;
    /**
     * Range message filled asynchronously by amount_range; upi_topup copies whatever it holds when
     * the dialog opens, so a dialog opened before the reply shows no range text.
     */
    String MSG_AMT_RANGE = "";

    /**
     * Only request code 100 is handled, the code upi_add_fund uses to start the UPI app. A null
     * Intent or a missing "response" extra counts as a cancellation; otherwise the reply is parsed
     * and forwarded to the server.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100) {
            if ((data != null)) {
                String response = data.getStringExtra("response");

                if (response == null) {
                    callbackTransactionCancelled();
                } else {
                    try {
                        // getQueryString throws on a pair with no '=', and the catch below turns
                        // that into both a cancelled and a failed callback.
                        TransactionDetails transactionDetails = getTransactionDetails(response);
                        // The server's answer, not the UPI app's own Status, decides which result
                        // screen is shown.
                        upi_response(login_key,transactionDetails.getTransactionId(),
                                transactionDetails.getTransactionRefId(),
                                transactionDetails.getStatus(),
                                transactionDetails.getResponseCode());

                    } catch (Exception e) {
                        callbackTransactionCancelled();
                        callbackTransactionFailed();
                    }
                }
            } else {

                callbackTransactionCancelled();
            }
        }
    }

    /**
     * Posts the UPI app's outcome to the server, then opens PaymentSuccess with a numeric status
     * and the transaction ids so the user sees the server's verdict.
     */
    private void upi_response(final String login_key, final String txnid, final String txnRef, final String status, final String responseCode)
    {
        // The non-cancelable dialog blocks the screen until a response or an error; both listeners
        // dismiss it before doing anything else.
        final ProgressDialog loading = new ProgressDialog(MainActivity.this);
        loading.setMessage("Please Wait...");
        loading.setCancelable(false);
        loading.show();

        String  url = getString(R.string.response);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    // Replies are expected as {"server":[{...}]}; only the first element is read,
                    // and a missing array or key lands in the JSONException catch.
                    JSONArray jsonArray = object.getJSONArray("server");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                    String STATUS = jsonObject.getString("STATUS");
                    String MSG = jsonObject.getString("MSG");

                    // STATUS maps to the status extra: "Success" gives 1, "Failed" gives 0, and
                    // any other value gives 2. The three branches pass the same other extras.
                    if (STATUS.equals("Success")) {

                        Intent send = new Intent(MainActivity.this, PaymentSuccess.class);
                        send.putExtra("status",1);
                        send.putExtra("MSG",MSG);
                        send.putExtra("txnid",txnid);
                        send.putExtra("txncode",responseCode);
                        send.putExtra("txnrefid",txnRef);
                        startActivity(send);

                    }
                    else if (STATUS.equals("Failed")) {
                        Intent send = new Intent(MainActivity.this, PaymentSuccess.class);
                        send.putExtra("status",0);
                        send.putExtra("MSG",MSG);
                        send.putExtra("txnid",txnid);
                        send.putExtra("txncode",responseCode);
                        send.putExtra("txnrefid",txnRef);
                        startActivity(send);
                    }
                    else {
                        Intent send = new Intent(MainActivity.this, PaymentSuccess.class);
                        send.putExtra("status",2);
                        send.putExtra("MSG",MSG);
                        send.putExtra("txnid",txnid);
                        send.putExtra("txncode",responseCode);
                        send.putExtra("txnrefid",txnRef);
                        startActivity(send);
                    }
                } catch (JSONException e) {
                    Toast.makeText(MainActivity.this, "Error !", Toast.LENGTH_LONG).show();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(MainActivity.this, "Internet Connection Problem !",Toast.LENGTH_LONG).show();
            }
        }) {
            // Volley sends these as the POST form body. All five values come from the parsed UPI
            // reply, and a key missing from that reply arrives here as null.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("key", login_key);
                params.put("txnid", txnid);
                params.put("txnRef", txnRef);
                params.put("status", status);
                params.put("responseCode", responseCode);


                return params;
            }
        };
        // Adding the request to the queue is what sends it; nothing is sent before this line.
        RequestQueue requestQueue = Tools.queue(MainActivity.this);
        requestQueue.add(stringRequest);
    }

    /**
     * Re-fetches only the profile, so the balances update while the news line stays as it was.
     */
    public void btn_refresh(View view)
    {
        profile_details();
    }




    /**
     * Order matters. The session key and listener are set up first, views are bound next, and only
     * then are the two view-updating requests started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        bundle=getIntent().getExtras();
        login_key = Tools.getLocalData(MainActivity.this, KeyStore.login_id);
        singleton = Singleton2.getInstance();
        // Registers this activity as the payment listener; the callback helpers check this
        // registration before forwarding.
        singleton.setListener(this);
        // Started before the views are bound, which is fine because its handler only writes
        // MSG_AMT_RANGE.
        amount_range();

        txt_username = (TextView)findViewById(R.id.txt_username);
        txt_userid = (TextView)findViewById(R.id.txt_userid);
        txt_rechbal = (TextView)findViewById(R.id.txt_rechbal);
        txt_dmr_bal = (TextView)findViewById(R.id.txt_dmr_bal);
        MarqueeText = (TextView)findViewById(R.id.MarqueeText);


        // A marquee TextView scrolls only when it is single-line and selected, so all three
        // settings are needed for the news to move.
        MarqueeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        MarqueeText.setSelected(true);
        MarqueeText.setSingleLine(true);
        profile_details();
        latestnewslist();
        }
    /**
     * Loads the news items and joins their TEXT fields into the scrolling line. A plain
     * "Invalid-Login" reply sends the user to log in again.
     */
    private void latestnewslist()
    {
        final ProgressDialog loading = new ProgressDialog(MainActivity.this);
        loading.setMessage("Please Wait...");
        loading.setCancelable(false);
        loading.show();

        String  url = getString(R.string.latest_news);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                // Checked before parsing because this reply is plain text, not JSON, and would
                // otherwise end in the generic error toast.
                if (response.equalsIgnoreCase("Invalid-Login"))
                {
                    Tools.relogin(MainActivity.this);
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray jsonArray = object.getJSONArray("server");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                    String STATUS = jsonObject.getString("STATUS");
                    String DATACOUNT = jsonObject.getString("DATACOUNT");
                    String MSG = jsonObject.getString("MSG");
                    // STATUS "0" shows the server message; "1" fills the ticker; any other value
                    // leaves the screen unchanged.
                    if (STATUS.equals("0")) {
                        Toast.makeText(MainActivity.this,MSG, Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        if (STATUS.equals("1"))
                        {
                            JSONArray DATALIST = jsonObject.getJSONArray("DATA");
                            if (DATALIST.length() > 0)
                            {
                                for (int i = 0; i < DATALIST.length(); i++)
                                {
                                    JSONObject jsonarray = DATALIST.getJSONObject(i);

                                    String TEXT = jsonarray.getString("TEXT");
                                    // The first item replaces the old text and later ones are
                                    // appended with three spaces, so items "A" and "B" give "A
                                    // B".
                                    MarqueeText.setText(i == 0 ? TEXT : MarqueeText.getText() + "   " + TEXT);
                                }
                            }
                            else
                            {
                                // With STATUS "1" but an empty DATA array, the message is shown as
                                // a popup instead.
                                Tools.Popup(MainActivity.this,MSG);
                            }
                        }}
                } catch (JSONException e) {
                    Toast.makeText(MainActivity.this, "Error !", Toast.LENGTH_LONG).show();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(MainActivity.this, "Internet Problem !",Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("key", login_key);
                return params;
            }
        };
        RequestQueue requestQueue = Tools.queue(MainActivity.this);
        requestQueue.add(stringRequest);
    }
    /**
     * Fetches the user's profile and writes name, id and both balances into the header views;
     * STATUS "1" is the only case that touches them.
     */
    private void profile_details()
    {
        final ProgressDialog loading = new ProgressDialog(MainActivity.this);
        loading.setMessage("Please Wait...");
        loading.setCancelable(false);
        loading.show();

        String  url = getString(R.string.profile);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray jsonArray = object.getJSONArray("server");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                    String STATUS = jsonObject.getString("STATUS");
                    if (STATUS.equals("0")) {
                        Toast.makeText(MainActivity.this,"", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        if (STATUS.equals("1"))
                        {
                            String USERID = jsonObject.getString("ID");
                            String NAME = jsonObject.getString("NAME");
                            String RCHBAL = jsonObject.getString("RCHBAL");
                            String DMRBAL = jsonObject.getString("DMRBAL");
                            String MOBILE = jsonObject.getString("MOBILE");
                            // Each getString throws when its key is absent, so a reply lacking
                            // MOBILE or DSGN ends in the error toast even though these two values
                            // are not displayed.
                            String DESIGNATION = jsonObject.getString("DSGN");

                            txt_username.setText(NAME);
                            txt_userid.setText(USERID);
                            // Balances are shown as sent, behind a rupee sign and two spaces, so
                            // "500" becomes "₹  500".
                            txt_rechbal.setText("₹  " +RCHBAL);
                            txt_dmr_bal.setText("₹  " +DMRBAL);
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(MainActivity.this, "Error !", Toast.LENGTH_LONG).show();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(MainActivity.this, "Internet Connection Problem !",Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("key", login_key);
                return params;
            }
        };
        RequestQueue requestQueue = Tools.queue(MainActivity.this);
        requestQueue.add(stringRequest);
    }



    /**
     * OperatorList gets the session key and a category string; the DTH, Postpaid and Electricity
     * buttons follow the same pattern with their own category.
     */
    public void btn_prepaid_recharge(View view)
    {
        Intent select_operator_list = new Intent(this,OperatorList.class);
        select_operator_list.putExtra("login_key",login_key);
        select_operator_list.putExtra("rech_cat","Prepaid");
        startActivity(select_operator_list);
    }

    public void btn_contact_us(View view)
    {
        startActivity(new Intent(this, ContactHelpline.class));
    }
    public void btn_recharge_reports(View view)
    {
        startActivity(new Intent(this, RechargeReports.class));
    }

    public void btn_side_menu_bar(View view)
    {
        startActivity(new Intent(this, SideMenu.class));
    }

    public void btn_aboutus(View view)
    {
        startActivity(new Intent(this, AboutUs.class));
    }

    public void btn_profile(View view)
    {
        startActivity(new Intent(this, Profile.class));
    }
    public void btn_dth(View view)
    {
        Intent select_operator_list = new Intent(this,OperatorList.class);
        select_operator_list.putExtra("login_key",login_key);
        select_operator_list.putExtra("rech_cat","DTH");
        startActivity(select_operator_list);
    }
    public void btn_postpaid(View view)
    {
        Intent select_operator_list = new Intent(this,OperatorList.class);
        select_operator_list.putExtra("login_key",login_key);
        select_operator_list.putExtra("rech_cat","Postpaid");
        startActivity(select_operator_list);
    }
    /**
     * Insurance and gas open no screen and only show an unavailable popup.
     */
    public void btn_insurance(View view)
    {
        Tools.Popup_Error(MainActivity.this,"Currently Service Not Available");
    }

    public void btn_gas(View view)
    {
        Tools.Popup_Error(MainActivity.this,"Currently Service Not Available");
    }

    public void btn_electricity(View view)
    {

        Intent select_operator_list = new Intent(this,OperatorList.class);
        select_operator_list.putExtra("login_key",login_key);
        select_operator_list.putExtra("rech_cat","Electricity");
        startActivity(select_operator_list);
    }
    /**
     * Finishing here means Back from the password screen does not return to this activity.
     */
    public void btn_change_password(View view)
    {
        startActivity(new Intent(this, ChangePassword.class));
        finish();
    }
    public void btn_check_status(View view)
    {
        Tools.Popup_Error(MainActivity.this,"Please Contact to Admin");
    }
    public void btn_dth_tollfree(View view)
    {
        startActivity(new Intent(this, DTHTollfree.class));
    }
    public void btn_stock_transfer(View view)
    {
        Intent i = new Intent(this,Stocktransfer.class);
        i.putExtra("id","sid1");
        startActivity(i);
    }
    public void btn_banklist(View view)
    {
        startActivity(new Intent(this, MyBanksList.class));
    }
    public void btn_latestnews(View view)
    {
        startActivity(new Intent(this, LatestNews.class));
    }

    /**
     * Overwrites the stored login id and finishes, so the Login screen is not stacked above this
     * one.
     */
    public void btn_logout(View view)
    {
        Tools.setLocalData(MainActivity.this, KeyStore.login_id, "");
        startActivity(new Intent(this, Login.class));
        finish();
    }
    public void btn_search_recharge(View view)
    {
        startActivity(new Intent(this, SearchRecharge.class));
    }
    public void btn_mycommission(View view)
    {
        startActivity(new Intent(this, MyCommissionList.class));
    }
    public void btn_add_banks(View view)
    {
        startActivity(new Intent(this, AddBanks.class));
    }

    public void btn_sendquery(View view)
    {
        startActivity(new Intent(this, SendQuery.class));
    }
    public void btn_change_pin(View view)
    {
        startActivity(new Intent(this, ChangePin.class));
    }

    /**
     * Shows a full-width dialog asking for a value that is sent as current_pass. It can be closed
     * only through its close icon or its submit button.
     */
    public void btn_reset_pin(View view)
    {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.resetpin);
        // Copying the current window attributes before changing the width keeps the other
        // attributes intact when they are set back.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);

        final EditText edt_email = (EditText) dialog.findViewById(R.id.edt_email);
        Button btn_forget = (Button) dialog.findViewById(R.id.btn_forget);
        ImageView img_close = (ImageView) dialog.findViewById(R.id.img_close);

        img_close.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

        // The submit button closes the dialog first and then sends the entered text without local
        // checks.
        btn_forget.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                String current_pass = edt_email.getText().toString();

                reset_pin(current_pass);
            }
        });
    }
    /**
     * Sends the reset-pin request and shows the server's MSG as a toast for STATUS "0" or "1";
     * other status values show nothing.
     */
    private void reset_pin(final String current_pass)
    {
        final ProgressDialog loading = new ProgressDialog(MainActivity.this);
        loading.setMessage("Please Wait...");
        loading.setCancelable(false);
        loading.show();


        String  url = getString(R.string.reset_pin);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray jsonArray = object.getJSONArray("server");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                    String STATUS = jsonObject.getString("STATUS");
                    String MSG = jsonObject.getString("MSG");

                    if (STATUS.equals("0")) {
                        Toast.makeText(MainActivity.this, MSG, Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        if (STATUS.equals("1"))
                        {
                            Toast.makeText(MainActivity.this, MSG, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(MainActivity.this, "Error !", Toast.LENGTH_LONG).show();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                // The network error's own message is shown here, unlike the fixed text used by the
                // other requests.
                Toast.makeText(MainActivity.this, error.getMessage(),Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("key", login_key);
                params.put("current_pass", current_pass);
                return params;
            }
        };
        RequestQueue requestQueue = Tools.queue(MainActivity.this);
        requestQueue.add(stringRequest);
    }



    public void btn_fund_request(View view)
    {
        startActivity(new Intent(this, FundRequestList.class));
    }

    public void btn_userlist(View view)
    {
        startActivity(new Intent(this, Userlist.class));
    }

    public void btn_daily_income(View view)
    {
        startActivity(new Intent(this, DailyIncome.class));
    }

    public void btn_adduser(View view)
    {
        startActivity(new Intent(this, AddUser.class));
    }

    public void btn_stock_report(View view)
    {
        startActivity(new Intent(this, StockTransferReport.class));
    }

    public void btn_payment_request(View view)
    {
        startActivity(new Intent(this, PaymentRequest.class));
    }
    public void btn_ledger_report(View view)
    {
        startActivity(new Intent(this, LedgerReport.class));
    }
    public void btn_today_reports(View view)
    {
        startActivity(new Intent(this, RechargeReports.class));
    }

    public void btn_addfund(View view)
    {
        startActivity(new Intent(this, AddFund.class));
    }

    private void Startupipayment(String link )
    {

    }

    /**
     * Fetches the message that upi_topup shows as the allowed amount range. The progress dialog is
     * created but not shown, so this runs without blocking the screen, and network errors produce
     * no message.
     */
    private void amount_range()
    {
        final ProgressDialog loading = new ProgressDialog(MainActivity.this);
        loading.setMessage("Please Wait...");
        loading.setCancelable(false);

        String  url = getString(R.string.upi_amt_range);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray jsonArray = object.getJSONArray("server");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                    // Only MSG is read; the reply's STATUS is not checked before the message is
                    // stored.
                    MSG_AMT_RANGE = jsonObject.getString("MSG");
                } catch (JSONException e) {
                    Toast.makeText(MainActivity.this, "Error !", Toast.LENGTH_LONG).show();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("key", "");
                return params;
            }
        };
        RequestQueue requestQueue = Tools.queue(MainActivity.this);
        requestQueue.add(stringRequest);
    }




    /**
     * Builds the top-up dialog with amount and UPI fields and the latest range message. Pay closes
     * the dialog and starts upi_add_fund; the other button just closes it.
     */
    private void upi_topup()
    {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.upi_topup);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Sets the dialog's window animation on the attributes object returned by the window.
        wlp.windowAnimations = R.style.DialogAnimation;
        dialog.setCancelable(false);

        final EditText edt_amt = (EditText) dialog.findViewById(R.id.edt_amt);
        final EditText edt_upi = (EditText) dialog.findViewById(R.id.edt_upi);
        TextView txt_amt_range = (TextView) dialog.findViewById(R.id.txt_amt_range);
        ImageView btn_ok = (ImageView) dialog.findViewById(R.id.btn_ok);
        Button btn_pay = (Button) dialog.findViewById(R.id.btn_pay);
        txt_amt_range.setText(MSG_AMT_RANGE);
        dialog.show();

        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();

            }
        });


        // The amount is sent as typed; its emptiness is tested only in upi_add_fund, after the
        // server answers with STATUS "1".
        btn_pay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();

                String amt = edt_amt.getText().toString();
                String upi = edt_upi.getText().toString();

                upi_add_fund(login_key,amt,upi);
            }
        });

    }


    private void upi_add_fund(final String login_key, final String AMT, String upi)
    {
        final ProgressDialog loading = new ProgressDialog(MainActivity.this);
        loading.setMessage("Please Wait...");
        loading.setCancelable(false);
        loading.show();

        String  url = getString(R.string.add_fund);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray jsonArray = object.getJSONArray("server");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                    String STATUS = jsonObject.getString("STATUS");
                    String MSG = jsonObject.getString("MSG");

                    if (STATUS.equals("0")) {
                        Tools.Popup_Error(MainActivity.this, MSG);
                    }
                    else
                    {
                        if (STATUS.equals("1"))
                        {
                            // The VALUE_* fields become the UPI parameters pa, pn, tid, tr and tn
                            // in that order; a missing one throws and shows the error toast.
                            String payeeAddress = jsonObject.getString("VALUE_PA");
                            String payeeName = jsonObject.getString("VALUE_PN");
                            String transactionId = jsonObject.getString("VALUE_TID");
                            String transactionRefId = jsonObject.getString("VALUE_TR");
                            String description = jsonObject.getString("VALUE_TN");
                            String amount = AMT;

                            // No link is built when the payee address or the amount is empty.
                            if ((payeeAddress == null || payeeAddress.length() <= 0) ||
                                    (amount == null || amount.length() <= 0)) {

                                Toast.makeText(MainActivity.this, "Please check UPI ID or Ammount.", Toast.LENGTH_LONG).show();
                            }
                            else {
                                // Normalises the amount to two decimals, so "150" becomes "150.00"
                                // and "99.999" rounds to "100.00".
                                amount = new DecimalFormat("#.00").format(Double.valueOf(amount));
                                Intent intent = getIntent();
                                intent.setPackage("");

                                Uri.Builder builder = new Uri.Builder();
                                builder.scheme("upi").authority("pay");
                                builder.appendQueryParameter("pa", payeeAddress);
                                builder.appendQueryParameter("pn", payeeName);
                                builder.appendQueryParameter("tid", transactionId);
                                builder.appendQueryParameter("tr", transactionRefId);
                                builder.appendQueryParameter("tn", description);
                                builder.appendQueryParameter("am", amount);
                                builder.appendQueryParameter("cu", "INR");
                                Uri uri = builder.build();

                                Intent upiPayIntent = new Intent(Intent.ACTION_VIEW);
                                upiPayIntent.setData(uri);



                                // A null result means no installed app handles the upi scheme;
                                // callbackOnAppNotFound then notifies the listener and finishes
                                // this activity.
                                if (upiPayIntent.resolveActivity(getPackageManager()) == null) {
                                    callbackOnAppNotFound();
                                } else {
                                    // Code 100 must match the check in onActivityResult, or the
                                    // reply would be ignored.
                                    startActivityForResult(upiPayIntent, 100);
                                }

                            }
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(MainActivity.this, "Error !", Toast.LENGTH_LONG).show();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(MainActivity.this, "Internet Connection Problem !",Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("key", login_key);
                params.put("amt", AMT);
                return params;
            }
        };
        RequestQueue requestQueue = Tools.queue(MainActivity.this);
        requestQueue.add(stringRequest);
    }



    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "App not found", Toast.LENGTH_LONG).show();
            app_installed = false;
        }

        return app_installed;
    }
    public void btn_add_money(View view)
    {
        upi_topup();
    }

    /**
     * Splits an a=b&c=d reply into a map. Values are split on the first '=' only, so "tr=x=y" maps
     * "tr" to "x=y", while a pair with no '=' throws ArrayIndexOutOfBoundsException.
     */
    private Map<String, String> getQueryString(String response) {
        String[] params = response.split("&");
        Map<String, String> map = new HashMap<>();
        for (String param : params) {
            String name = param.split("=")[0];
            String value = param.split("=", 2)[1];
            map.put(name, value);
        }
        return map;
    }

    /**
     * Keys are matched case-sensitively, as in txnId, ApprovalRefNo and Status; an absent key
     * yields null for that field rather than an error.
     */
    private TransactionDetails getTransactionDetails(String response) {

        Map<String, String> map = getQueryString(response);

        String transactionId = map.get("txnId");
        String responseCode =  map.get("responseCode");
        String transactionRefId =  map.get("ApprovalRefNo");
        String status = map.get("Status");
        String txnRef = map.get("txnRef");

        TransactionDetails transactionDetails = new TransactionDetails(transactionId,responseCode,transactionRefId,status,txnRef);

        return transactionDetails;
    }

    /**
     * Forwards Singleton2's own registration check; every callback helper calls it before using
     * the listener.
     */
    private boolean isListenerRegistered() {
        final Singleton2 singleton = Singleton2.getInstance();
        //noinspection SimplifiableIfStatement
        if (singleton.isListenerRegistered()) {
            return true;
        }

        return false;
    }


    /**
     * Logs, notifies the listener if one is registered, then finishes this activity whether or not
     * one is.
     */
    private void callbackOnAppNotFound() {

        Log.e("AppNotFound", "No UPI app found on device.");

        if (isListenerRegistered()) {
            singleton.getListener().onAppNotFound();
        }
        finish();
    }

    private void callbackTransactionSuccess() {

        if (isListenerRegistered()) {
            singleton.getListener().onTransactionSuccess();
        }
    }

    private void callbackTransactionSubmitted() {

        if (isListenerRegistered()) {
            singleton.getListener().onTransactionSubmitted();
        }
    }

    private void callbackTransactionFailed() {

        if (isListenerRegistered()) {
            singleton.getListener().onTransactionFailed();
        }
    }

    /**
     * Used for a missing reply from the UPI app and, together with the failed callback, when that
     * reply cannot be parsed.
     */
    private void callbackTransactionCancelled() {

        if (isListenerRegistered()) {
            singleton.getListener().onTransactionCancelled();
        }
    }

    /**
     * onCreate registers this activity with Singleton2, and the callback helpers call the
     * registered listener's methods, which in that case are these toasts.
     */
    @Override
    public void onTransactionSubmitted() {
        Toast.makeText(this, "Payment Submitted", Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the status text carried by the details, so a status of "SUCCESS" gives "Payment
     * SUCCESS".
     */
    @Override
    public void onTransactionCompleted(TransactionDetails transactionDetails) {
        Toast.makeText(this, "Payment " + transactionDetails.getStatus(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTransactionSuccess() {
        Toast.makeText(this, "Payment Successful", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTransactionFailed() {
        Toast.makeText(this, "Payment Failed", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTransactionCancelled() {
        Toast.makeText(this, "Payment Cancelled", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAppNotFound() {
        Toast.makeText(this, "No UPI app found on this device", Toast.LENGTH_LONG).show();
    }
}
