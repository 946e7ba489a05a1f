/*
 * Shows a list of recharge transactions fetched from the server for a date range. On start it
 * posts the login key with empty from and to values, so a list appears without user input. The
 * user can then pick dates in two date picker dialogs that write into the from and to labels, and
 * the search button posts the label text instead. Both requests parse the same JSON shape into
 * SearchRecharge_Model rows and hand them to RechargeReports_Adapter in a RecyclerView that is set
 * up again on each reply. The two picker flows share one Calendar field, which each button
 * replaces before opening its dialog.
 */
package com.valraren.user.justpaysum;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeReports extends AppCompatActivity {
    /**
     * from and to are filled from the labels when the search button is pressed, but the request
     * reads the labels again when it builds its body; todate and from_date hold the last date
     * written by each picker.
     */
    String login_key, from , to,todate, from_date;

    private RecyclerView recycle;

    TextView txt_from_date, txt_to_date;
    private RecyclerView.LayoutManager recylemanager;

    private RechargeReports_Adapter recycleadapter;
    SimpleDateFormat simpleDateFormat;
    Date today;
    String todaydate;
    /**
     * Shared by both pickers; each button creates a new instance, so only the dialog opened last
     * writes into it.
     */
    Calendar myCalendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_reports);

        // Read once from local storage and sent as the key parameter of every request this screen
        // makes.
        login_key = Tools.getLocalData(RechargeReports.this, KeyStore.login_id);

        txt_from_date = findViewById(R.id.txt_from_date);
        txt_to_date = findViewById(R.id.txt_to_date);

        today = Calendar.getInstance().getTime();
        // Locale.US keeps the month abbreviation in English whatever the device locale, so the
        // label text has the same form the pickers write: two-digit day, three-letter month and
        // four-digit year, joined by hyphens.
        simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

        todaydate = simpleDateFormat.format(today);

        // Both labels start at today's date, so a search can run without opening either picker.
        txt_from_date.setText(todaydate);
        txt_to_date.setText(todaydate);


        // The first load does not use the labels: autoloadreport sends empty from and to values.
        autoloadreport();
    }


    public void btn_from(View view) {

        // A fresh calendar means the dialog opens on today's date, not on the date the label
        // currently shows.
        myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                // DatePicker months are zero-based, the same as Calendar.MONTH, so monthOfYear is
                // stored without adjustment.
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        new DatePickerDialog(RechargeReports.this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Uses the same pattern and locale as onCreate, so the from label keeps one form whichever way
     * it was set.
     */
    private void updateLabel() {
        String myFormat = "dd-MMM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        from_date = sdf.format(myCalendar.getTime());
        txt_from_date.setText(from_date);
    }

    /**
     * Works like btn_from but writes the to label through updateLabel2; the two chosen dates are
     * sent as they are, without being compared with each other.
     */
    public void btn_to(View view) {

        myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel2();
            }

        };

        new DatePickerDialog(RechargeReports.this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void updateLabel2() {
        String myFormat = "dd-MMM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        todate = sdf.format(myCalendar.getTime());
        txt_to_date.setText(todate);
    }

    /**
     * A label that holds the literal pattern text counts as no date chosen and gets a toast; any
     * other text sends the request.
     */
    public void btn_rechargereports(View view) {
        from = txt_from_date.getText().toString();
        to = txt_to_date.getText().toString();


        if (from.equals("dd-MMM-yyyy")) {
            Toast.makeText(RechargeReports.this, "Please Select From Date !!", Toast.LENGTH_SHORT).show();

        } else if (to.equals("dd-MMM-yyyy")) {
            Toast.makeText(RechargeReports.this, "Please Select To Date !!", Toast.LENGTH_SHORT).show();

        } else {
            rechargereport();
        }
    }


    public void btn_finish(View view) {
        finish();
    }


    /**
     * Posts the login key and both label texts to the today_sale URL and rebuilds the list from
     * the reply. The progress dialog cannot be cancelled, so it blocks the screen until one of the
     * two listeners dismisses it.
     */
    private void rechargereport() {
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("Please Wait...");
        loading.setCancelable(false);
        loading.show();

        String url = getString(R.string.today_sale);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed first so the dialog is gone on every path, including the
                        // relogin return and the parse error.
                        loading.dismiss();
                        // This reply is plain text, not JSON, so it is checked before parsing;
                        // parsing it would throw and show the generic error toast instead of
                        // calling Tools.relogin.
                        if (response.equalsIgnoreCase("Invalid-Login")) {
                            Tools.relogin(RechargeReports.this);
                            return;
                        }
                        try {
                            // Expected shape: an object whose server array holds a status object
                            // with STATUS, DATACOUNT, MSG and, when STATUS is not 0, a DATA array
                            // of records. Only the first element of server is read.
                            JSONArray jsonArray = new JSONObject(response).getJSONArray("server");
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            // STATUS, DATACOUNT and MSG must all be present; a missing key throws
                            // and shows the error toast.
                            String STATUS = jsonObject.getString("STATUS");
                            jsonObject.getString("DATACOUNT");
                            String MSG = jsonObject.getString("MSG");
                            // STATUS 0 shows the server's message and leaves the current list
                            // untouched; every other value is treated as success.
                            if (STATUS.equals("0")) {
                                Toast.makeText(RechargeReports.this, MSG, Toast.LENGTH_LONG).show();
                            } else {

                                List<SearchRecharge_Model> items = new ArrayList<>();
                                JSONArray DATA = jsonObject.getJSONArray("DATA");
                                if (DATA.length() > 0) {
                                    for (int i = 0; i < DATA.length(); i++) {
                                        // Each record must carry all ten keys read below; one
                                        // missing key throws, so the whole reply ends in the error
                                        // toast and no partial list is shown.
                                        JSONObject records = DATA.getJSONObject(i);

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
                                    // An empty DATA array still reaches the adapter code below, so
                                    // a list shown before is replaced by an empty one.
                                    Tools.Popup(RechargeReports.this, "No Records Found Here...");
                                }
                                // The RecyclerView, its layout manager and the adapter are set up
                                // again on every successful reply rather than updated in place.
                                recycle = findViewById(R.id.rechargereports_rec);
                                recylemanager = new LinearLayoutManager(RechargeReports.this);
                                recycle.setLayoutManager(recylemanager);
                                recycleadapter = new RechargeReports_Adapter(RechargeReports.this, items);
                                recycle.setAdapter(recycleadapter);

                            }

                        } catch (JSONException e) {
                            Toast.makeText(RechargeReports.this, "Error !", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        // Volley calls this for network failures and error HTTP replies; only a
                        // generic toast is shown and the list is left as it was.
                        Toast.makeText(RechargeReports.this, "Some Have Problem !", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("key", login_key);
                // Volley calls getParams when it builds the body, so these are the label texts at
                // send time, in the dd-MMM-yyyy form.
                param.put("from", txt_from_date.getText().toString());
                param.put("to", txt_to_date.getText().toString());
                return param;
            }
        };
        // Every call goes through the app's one request queue.
        Tools.queue(this).add(stringRequest);
    }

    /**
     * Same request and parsing as rechargereport, run once from onCreate; the difference is that
     * the label text is not sent.
     */
    private void autoloadreport() {
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("Please Wait...");
        loading.setCancelable(false);
        loading.show();

        String url = getString(R.string.today_sale);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        if (response.equalsIgnoreCase("Invalid-Login")) {
                            Tools.relogin(RechargeReports.this);
                            return;
                        }
                        try {
                            JSONArray jsonArray = new JSONObject(response).getJSONArray("server");
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String STATUS = jsonObject.getString("STATUS");
                            jsonObject.getString("DATACOUNT");
                            String MSG = jsonObject.getString("MSG");
                            if (STATUS.equals("0")) {
                                Toast.makeText(RechargeReports.this, MSG, Toast.LENGTH_LONG).show();
                            } else {

                                List<SearchRecharge_Model> items = new ArrayList<>();
                                JSONArray DATA = jsonObject.getJSONArray("DATA");
                                if (DATA.length() > 0) {
                                    for (int i = 0; i < DATA.length(); i++) {
                                        JSONObject records = DATA.getJSONObject(i);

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
                                    Tools.Popup(RechargeReports.this, "No Records Found Here...");
                                }
                                recycle = findViewById(R.id.rechargereports_rec);
                                recylemanager = new LinearLayoutManager(RechargeReports.this);
                                recycle.setLayoutManager(recylemanager);
                                recycleadapter = new RechargeReports_Adapter(RechargeReports.this, items);
                                recycle.setAdapter(recycleadapter);

                            }

                        } catch (JSONException e) {
                            Toast.makeText(RechargeReports.this, "Error !", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(RechargeReports.this, "Some Have Problem !", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("key", login_key);
                // Empty strings go out in place of the dates, while the labels still show today's
                // date.
                param.put("from", "");
                param.put("to", "");


                return param;
            }
        };
        Tools.queue(this).add(stringRequest);
    }

}
