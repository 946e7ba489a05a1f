/*
 * Lets the user pick a from date and a to date, then fetches ledger entries for that range. Both
 * labels start at today's date in dd-MMM-yyyy. btn_from and btn_to each reset the shared
 * myCalendar to now and open a DatePickerDialog, and their listeners write the chosen day back
 * into the matching label. btn_ledgerreport checks the labels and calls ledgerreport, which posts
 * the login key and both label texts and fills a RecyclerView with LedgerReport_Model rows from
 * DATA. The listeners rely on myCalendar, which stays null until btn_from or btn_to has run.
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
import com.android.volley.RequestQueue;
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

public class LedgerReport extends AppCompatActivity {
    /**
     * These labels are the source of truth for the range: getParams sends their text, not
     * from_date or todate.
     */
    TextView txt_from_date,txt_to_date;
    /**
     * Shared by both pickers; each button replaces it with a new instance before its dialog opens.
     */
    Calendar myCalendar;
    String from,to;
    String login_key;
    /**
     * Last formatted picks, kept alongside the labels they were written to.
     */
    String from_date,todate;
    SimpleDateFormat simpleDateFormat;
    Date currentDate;
    String todaydate;
    private RecyclerView recycle;
    private LedgerReport_Adapter recycleadapter;

    private RecyclerView.LayoutManager recylemanager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ladger_report);
        login_key = Tools.getLocalData(LedgerReport.this, KeyStore.login_id);

        txt_from_date =  findViewById(R.id.txt_from_date);
        txt_to_date =  findViewById(R.id.txt_to_date);


        currentDate = Calendar.getInstance().getTime();
        // Locale.US keeps month abbreviations in English whatever the device language. For
        // example, day 5 of the third month prints as 05-Mar- followed by the four-digit year.
        simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        todaydate = simpleDateFormat.format(currentDate);
        txt_from_date.setText(todaydate);
        txt_to_date.setText(todaydate);
    }


    public void btn_finish(View view) {
        finish();
    }

    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // DatePicker's monthOfYear is zero-based, just like Calendar.MONTH, so it is stored
            // without adjustment.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }
    };

    public void btn_from(View view) {

        // A new instance each time makes the dialog open on today, not on the previously picked
        // date.
        myCalendar = Calendar.getInstance();
        new DatePickerDialog(this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void updateLabel() {
        String myFormat = "dd-MMM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        // Formats the shared calendar in the same pattern as onCreate, so the label keeps one
        // format whether picked or defaulted.
        from_date = sdf.format(myCalendar.getTime());
        txt_from_date.setText(from_date);
    }

    DatePickerDialog.OnDateSetListener date2 = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel2();
        }
    };

    public void btn_to(View view) {

        // Same reset as btn_from; the chosen date goes to the to label through date2.
        myCalendar = Calendar.getInstance();
        new DatePickerDialog(this, date2, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void updateLabel2() {
        String myFormat = "dd-MMM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        todate = sdf.format(myCalendar.getTime());
        txt_to_date.setText(todate);
    }

    public void btn_ledgerreport(View view) {

        from = txt_from_date.getText().toString();
        to = txt_to_date.getText().toString();

        // Compares each label with the literal pattern text and blocks the request only while a
        // label still shows that string.
        if (from.equals("dd-MMM-yyyy")){
            Toast.makeText(this, "Please Select From Date !!", Toast.LENGTH_SHORT).show();
        }else if (to.equals("dd-MMM-yyyy")){
            Toast.makeText(this, "Please Select To Date !!", Toast.LENGTH_SHORT).show();
        }else {
            ledgerreport();

        }

    }
    private void ledgerreport() {
        final ProgressDialog loading = new ProgressDialog(LedgerReport.this);
        loading.setMessage("Please Wait...");
        loading.setCancelable(false);
        loading.show();

        String url = getString(R.string.ledger);

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        loading.dismiss();

                        if (response.equalsIgnoreCase("Invalid-Login")) {
                            Tools.relogin(LedgerReport.this);
                            return;
                        }
                        // JSON Parsing Processing
                        try {
                            JSONArray jsonArray = new JSONObject(response).getJSONArray("server");

                            String status, msg, datacount;

                            // Runs once with i = 0; only the first element of server is read, and
                            // an empty array throws into the error toast.
                            for (int i = 0; i <= 0; i++) {

                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                status = jsonObject1.getString("STATUS");
                                datacount = jsonObject1.getString("DATACOUNT");

                                msg = jsonObject1.getString("MSG");

                                // Text comparison: "0" shows MSG, and every other STATUS is parsed
                                // as a list of rows.
                                if (status.equals("0")) {
                                    Toast.makeText(LedgerReport.this, msg, Toast.LENGTH_LONG).show();

                                } else {

                                    final List<LedgerReport_Model> list = new ArrayList<>();

                                    JSONArray jsonarray1 = jsonObject1.getJSONArray("DATA");
                                    if (jsonarray1.length() > 0) {

                                        for (int j = 0; j < jsonarray1.length(); j++) {

                                            JSONObject jsonObject2 = jsonarray1.getJSONObject(j);

                                            LedgerReport_Model model = new LedgerReport_Model();

                                            // All seven keys are read as strings; any row lacking
                                            // one throws and discards the whole list in favour of
                                            // the error toast.
                                            model.date = jsonObject2.getString("DATE");
                                            model.member = jsonObject2.getString("MEMBER");
                                            model.type = jsonObject2.getString("TYPE");
                                            model.in = jsonObject2.getString("IN");
                                            model.out = jsonObject2.getString("OUT");
                                            model.openbal = jsonObject2.getString("OPENING");
                                            model.closebal = jsonObject2.getString("CLOSING");

                                            list.add(model);
                                        }
                                    } else {
                                        Tools.Popup(LedgerReport.this, "No Records Found Here...");
                                    }
                                    // Bound again on every successful reply, so a new range
                                    // replaces the previous rows.
                                    recycle = findViewById(R.id.ledger_rec);
                                    recylemanager = new LinearLayoutManager(LedgerReport.this);
                                    recycle.setLayoutManager(recylemanager);
                                    recycleadapter = new LedgerReport_Adapter(LedgerReport.this, list);
                                    recycle.setAdapter(recycleadapter);
                                }
                            }  // For Loop ends Here...
                        } catch (JSONException e) {
                            Toast.makeText(LedgerReport.this, "Error !", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Dismissed before the toast so the dialog does not stay on screen after a
                        // failed request.
                        loading.dismiss();
                        Toast.makeText(LedgerReport.this, "Some Have Problem !", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("key", login_key);
                // Sends the dates exactly as the labels show them, in dd-MMM-yyyy with English
                // month names.
                params.put("from", txt_from_date.getText().toString());
                params.put("to", txt_to_date.getText().toString());

                return params;
            }
        };
        // Queued asynchronously; the dialog stays up until one of the callbacks above runs.
        RequestQueue queue = Tools.queue(LedgerReport.this);
        queue.add(postRequest);
    }
}
