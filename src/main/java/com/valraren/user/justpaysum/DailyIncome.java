/*
 * Shows the logged-in user's daily income per operator (amount, commission in, commission out and
 * profit), fetched from the daily_income endpoint and listed in a RecyclerView. On start it writes
 * today's date into both date labels and loads the report with only the login key. The two date
 * pickers rewrite the labels, and the report button posts the labels' text as from and to. Both
 * requests parse the same server/STATUS/MSG/DATA shape, map each row into a DailyIncome_Model and
 * install a new DailyIncome_Adapter. myCalendar is shared by both pickers and is reset each time
 * one opens.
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

public class DailyIncome extends AppCompatActivity {

    //Initializing the variables and Objects

    private RecyclerView recycle;
    private DailyIncome_Adapter recycleadapter;
    private RecyclerView.LayoutManager recylemanager;

    /**
     * Shared by both pickers; each btn_ method replaces it with a fresh instance set to now, so a
     * picker opens on the current date, not on the last date chosen.
     */
    Calendar myCalendar;
    TextView txt_from_date,txt_to_date;

    SimpleDateFormat simpleDateFormat;
    /**
     * Filled only by btn_rechargereports from the labels; the dated request reads the labels again
     * itself.
     */
    String from,to;

    Date currentDate;
    String todaydate;

    /**
     * Set only by the picker callbacks; the labels, not these fields, feed the request.
     */
    String from_date,todate;

    /**
     * Login key read from local storage in onCreate and sent as the key parameter on both
     * requests.
     */
    String login_key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_income);

        //Assigning values to the initialized variables and objects

        login_key = Tools.getLocalData(DailyIncome.this, KeyStore.login_id);

        txt_from_date = findViewById(R.id.txt_from_date);
        txt_to_date = findViewById(R.id.txt_to_date);

        //Showing current date at applications starts

        currentDate = Calendar.getInstance().getTime();

        // Locale.US, as the picker labels use, so the month abbreviation is the same in both.
        simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        // Today in dd-MMM-yyyy form: day 7 of March gives "07-Mar-" followed by the four-digit
        // year.
        todaydate = simpleDateFormat.format(currentDate);
        txt_from_date.setText(todaydate);
        txt_to_date.setText(todaydate);

        // The first load sends only the key, with no from or to.
        daily_income();
    }

    /**
     * Opens a date picker for the start date; the chosen date reaches txt_from_date through
     * updateLabel.
     */
    public void btn_from(View view) {

        //Opening DatePicker dialog to choose date
        //Getting 'from date'

        myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear is zero-based like Calendar.MONTH, so it is set unchanged; 2 means
                // March.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // updateLabel formats myCalendar, so it has to run after the three set calls.
                updateLabel();
            }

        };
        // The picker starts on myCalendar, which was just reset to now.
        new DatePickerDialog(DailyIncome.this, date, myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();

    }

    //Setting 'from date' text after choosing date

    private void updateLabel() {
        String myFormat = "dd-MMM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        // from_date keeps the chosen text, but the request reads txt_from_date instead.
        from_date = sdf.format(myCalendar.getTime());
        txt_from_date.setText(from_date);
    }

    /**
     * Mirrors btn_from for the end date, ending in updateLabel2 and txt_to_date.
     */
    public void btn_to(View view) {

        //Opening DatePicker dialog to choose date
        //Getting 'to date'

        myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date1 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel2();
            }

        };
        new DatePickerDialog(DailyIncome.this, date1, myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    //Setting this text after choosing date

    private void updateLabel2() {
        String myFormat = "dd-MMM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        todate = sdf.format(myCalendar.getTime());
        txt_to_date.setText(todate);
    }

    /**
     * Checks the two labels and, if both pass, reloads the report for that range.
     */
    public void btn_rechargereports(View view) {

        //Getting Date

        from = txt_from_date.getText().toString();
        to = txt_to_date.getText().toString();

        //Checking date id selected or not

        if(from.equals("dd-MMM-yyyy")){
            Toast.makeText(DailyIncome.this, "Please Select From Date !!", Toast.LENGTH_SHORT).show();
        }
        else if(to.equals("dd-MMM-yyyy")){
            Toast.makeText(DailyIncome.this, "Please Select To Date !!", Toast.LENGTH_SHORT).show();
        }
        else{

            // The request reads the labels again when Volley builds its body, not the from and to
            // fields set above.
            daily_income_withdate();
        }
    }

    public void btn_finish(View view) {

        finish();
    }

    /**
     * Loads the report with only the login key, showing a wait dialog that can't be cancelled
     * until a response or error arrives.
     */
    private void daily_income(){
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("Please Wait...");
        loading.setCancelable(false);
        loading.show();
        String url = DailyIncome.this.getString(R.string.daily_income);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Dismissed first so that every outcome below, including a parse failure,
                        // clears the dialog.
                        loading.dismiss();

                        // A plain-text Invalid-Login body is not JSON, so it is checked before
                        // parsing and sends the user back to login.
                        if (response.equalsIgnoreCase("Invalid-Login")) {
                            Tools.relogin(DailyIncome.this);
                            return;
                        }

                        try {
                            // Expected shape: {"server":[{"STATUS","MSG","DATA":[rows]}]}. A
                            // missing key throws JSONException, which shows the error toast.
                            JSONObject object = new JSONObject(response);

                            JSONArray arrayserver = object.getJSONArray("server");
                            // Only the first element of the server array is read.
                            JSONObject object2 = arrayserver.getJSONObject(0);

                            String STATUS = object2.getString("STATUS");
                            String MSG = object2.getString("MSG");


                            // STATUS 0 shows MSG and leaves the list as it was; any other value is
                            // treated as success.
                            if (STATUS.equals("0")) {
                                Toast.makeText(DailyIncome.this,MSG,Toast.LENGTH_LONG).show();
                            }

                            else {

                                List<DailyIncome_Model> list = new ArrayList<>();

                                JSONArray array = object2.getJSONArray("DATA");

                                // An empty DATA array shows a popup, and the code below still
                                // installs an adapter over the empty list, which clears rows from
                                // an earlier load.
                                if(array.length()>0){
                                for (int a = 0; a < array.length(); a++) {

                                    JSONObject object1 = array.getJSONObject(a);

                                    DailyIncome_Model model = new DailyIncome_Model();

                            // Every row needs all five keys; a single missing key throws, aborts
                            // the whole list and lands in the error toast.
                            String operator = object1.getString("OPERATOR");
                            String amount = object1.getString("AMOUNT");
                            String comm_in = object1.getString("COMMISSION_IN");
                            String comm_out = object1.getString("COMMISSION_OUT");
                            String profit = object1.getString("PROFIT");

                                    model.setOprname(operator);
                                    model.setAmt(amount);

                                    model.setCommin(comm_in);
                                    model.setCommout(comm_out);
                                    model.setProfit(profit);

                                    list.add(model);

                                }

                                }

                                else
                                {

                                    Tools.Popup(DailyIncome.this,"No Records Found Here...");

                                }

                                // Each successful response builds a new layout manager and
                                // adapter, replacing the previous ones.
                                recycle = findViewById(R.id.dailyincome_rec);

                                recylemanager = new LinearLayoutManager(DailyIncome.this);
                                recycle.setLayoutManager(recylemanager);

                                recycleadapter = new DailyIncome_Adapter(DailyIncome.this, list);

                                recycle.setAdapter(recycleadapter);

                            }
                        } catch (JSONException e) {
                            Toast.makeText(DailyIncome.this, "Error !", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        loading.dismiss();

                        // Any Volley failure, such as a timeout or an HTTP error status, gets this
                        // message.
                        Toast.makeText(DailyIncome.this,"Internet Connection Problem !",Toast.LENGTH_LONG).show();

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                // Volley sends getParams as form-encoded fields in the POST body.
                params.put("key",login_key);

                return params;
            }
        };

        // Every call goes through the app's one request queue.
        RequestQueue requestQueue = Tools.queue(DailyIncome.this);
        requestQueue.add(stringRequest);
    }

    /**
     * Same request and parsing as daily_income, plus from and to; the two differ only in params
     * and error text.
     */
    private void daily_income_withdate(){
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("Please Wait...");
        loading.setCancelable(false);
        loading.show();
        String url = DailyIncome.this.getString(R.string.daily_income);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        loading.dismiss();

                        if (response.equalsIgnoreCase("Invalid-Login")) {
                            Tools.relogin(DailyIncome.this);
                            return;
                        }

                        try {
                            JSONObject object = new JSONObject(response);

                            JSONArray arrayserver = object.getJSONArray("server");
                            JSONObject object2 = arrayserver.getJSONObject(0);

                            String STATUS = object2.getString("STATUS");
                            String MSG = object2.getString("MSG");


                            if (STATUS.equals("0")) {
                                Toast.makeText(DailyIncome.this,MSG,Toast.LENGTH_LONG).show();
                            }

                            else {

                                List<DailyIncome_Model> list = new ArrayList<>();

                                JSONArray array = object2.getJSONArray("DATA");

                                if(array.length()>0){
                                    for (int a = 0; a < array.length(); a++) {

                                        JSONObject object1 = array.getJSONObject(a);

                                        DailyIncome_Model model = new DailyIncome_Model();

                                        String operator = object1.getString("OPERATOR");
                                        String amount = object1.getString("AMOUNT");
                                        String comm_in = object1.getString("COMMISSION_IN");
                                        String comm_out = object1.getString("COMMISSION_OUT");
                                        String profit = object1.getString("PROFIT");

                                        model.setOprname(operator);
                                        model.setAmt(amount);

                                        model.setCommin(comm_in);
                                        model.setCommout(comm_out);
                                        model.setProfit(profit);

                                        list.add(model);

                                    }

                                }

                                else
                                {

                                    Tools.Popup(DailyIncome.this,"No Records Found Here...");

                                }

                                recycle = findViewById(R.id.dailyincome_rec);

                                recylemanager = new LinearLayoutManager(DailyIncome.this);
                                recycle.setLayoutManager(recylemanager);

                                recycleadapter = new DailyIncome_Adapter(DailyIncome.this, list);

                                recycle.setAdapter(recycleadapter);

                            }
                        } catch (JSONException e) {
                            Toast.makeText(DailyIncome.this, "Error !", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        loading.dismiss();

                        Toast.makeText(DailyIncome.this,"Some Have Problem !",Toast.LENGTH_LONG).show();

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("key",login_key);
                // Read from the labels when Volley builds the body, so the dates go out as
                // dd-MMM-yyyy with English month abbreviations.
                params.put("from",txt_from_date.getText().toString());
                params.put("to",txt_to_date.getText().toString());

                return params;
            }
        };

        RequestQueue requestQueue = Tools.queue(DailyIncome.this);
        requestQueue.add(stringRequest);
    }
}
