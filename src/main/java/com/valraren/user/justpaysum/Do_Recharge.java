/*
 * Collects the number, amount and PIN for one recharge or bill payment and posts it to the server.
 * onCreate reads the operator, the recharge type and prefilled values from the launching intent,
 * shapes the form for that type, and loads the recharge balance. Buttons wired from the layout
 * either open plan and offer screens with the current inputs or open a confirmation dialog.
 * Continue in that dialog calls final_recharge for Prepaid and Postpaid and final_bill_recharge
 * for every other type, which also sends the customer field. Those request methods are reached
 * only from the dialog's continue button, which is why their handlers can dismiss the shared
 * pop_dialog.
 */
package com.valraren.user.justpaysum;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both AdapterView callbacks are empty; the circle is chosen in the AlertDialog built by
 * get_circle.
 */
public class Do_Recharge extends Activity implements AdapterView.OnItemSelectedListener{
    Bundle bundle;
    EditText edt_mobile,edt_amount,edt_cusmobile,edt_pin;
    TextView view_offer,view_plan,txt_opr_circle,dthview_plan,dth_r__offer;
    ArrayAdapter<String> arrayAdapter,arrayAdapter2;
    Spinner spinner_opr_circle;
    ArrayAdapter<String> circle_add;
    List<String> circle_id;
    Button recharge_button;
    /**
     * rech_type is compared exactly against "DTH", "Prepaid", "Postpaid", "insurance", "gas" and
     * "Electricity". crl_ID starts empty and is set only when a circle is picked in get_circle's
     * dialog, while circle holds the label text passed in by the intent.
     */
    String opr_id,opr_name,opr_icon,rech_type,login_key,price,mobile,imgurl,crl_ID="",circle="";
    /**
     * Holds the confirmation dialog from the latest btn_do_recharge tap, so the success,
     * parse-error and network-error handlers of both request methods can dismiss it.
     */
    Dialog pop_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do__recharge);
        // This value is sent as "key" in every POST this screen makes.
        login_key=Tools.getLocalData(this,KeyStore.login_id);
        // The launching intent must carry extras with rech_type set, since the type checks below
        // call equals on it without a null check.
        bundle = getIntent().getExtras();
        rech_type = bundle.getString("rech_type");
        opr_name = bundle.getString("opr_name");
        opr_id = bundle.getString("opr_id");
        opr_icon=bundle.getString("opr_icon");
        price=bundle.getString("price");
        mobile=bundle.getString("mobile");
        circle=bundle.getString("circle");

        view_plan=(TextView)findViewById(R.id.view_plan);
        edt_mobile=(EditText)findViewById(R.id.edt_mobile);
        edt_amount=(EditText)findViewById(R.id.edt_amount);
        edt_cusmobile=(EditText)findViewById(R.id.edt_cusmobile);
        edt_pin=(EditText)findViewById(R.id.edt_pin);
        // Prefills the form from the extras; a missing extra leaves the field empty, because
        // setText(null) shows no text.
        edt_amount.setText(price);
        edt_mobile.setText(mobile);
        view_offer=(TextView)findViewById(R.id.view_offer);
        txt_opr_circle=(TextView)findViewById(R.id.txt_opr_circle);
        dthview_plan=(TextView)findViewById(R.id.dthview_plan);
        dth_r__offer=(TextView)findViewById(R.id.dth_r__offer);
        txt_opr_circle.setText(circle);
        recharge_button=(Button)findViewById(R.id.recharge_button);
        TextView txt_heading=(TextView)findViewById(R.id.txt_heading);

        // Each block compares against a different exact string, so at most one runs, and an
        // unlisted type keeps the layout defaults.
        if (rech_type.equals("DTH"))
        {
            edt_cusmobile.setHint("Customer ID");
            txt_heading.setText("DTH Recharge");
            view_offer.setText("Check Info");
            edt_cusmobile.setVisibility(View.VISIBLE);
            recharge_button.setText("Recharge Now");
            // For DTH the hide_lay section is removed, and the customer field is prefilled with
            // the same mobile extra.
            View hide_lay = findViewById(R.id.hide_lay);
            hide_lay.setVisibility(View.GONE);
            dthview_plan.setVisibility(View.VISIBLE);
            dth_r__offer.setVisibility(View.VISIBLE);
            edt_cusmobile.setText(mobile);
        }
        // Only Prepaid shows the circle label, whose text prepaidoffer later sends.
        if (rech_type.equals("Prepaid"))
        {
            recharge_button.setText("Recharge Now");
            view_plan.setVisibility(View.VISIBLE);
            view_offer.setText("R-Offer");
            txt_opr_circle.setVisibility(View.VISIBLE);
            txt_heading.setText("Prepaid Recharge");
        }
        if (rech_type.equals("Postpaid"))
        {
            recharge_button.setText("Recharge Now");
            view_plan.setVisibility(View.VISIBLE);
            txt_heading.setText("Postpaid Recharge");
        }
        if (rech_type.equals("insurance"))
        {
            edt_cusmobile.setHint("Customer ID");
            edt_cusmobile.setVisibility(View.VISIBLE);
            view_offer.setText("Check Bill");
            txt_heading.setText("Bill Insurance");
        }
        // gas puts the "Customer ID" hint on the main number field, while insurance and
        // Electricity put it on edt_cusmobile.
        if (rech_type.equals("gas"))
        {
            edt_cusmobile.setVisibility(View.VISIBLE);
            view_offer.setText("Check Bill");
            edt_mobile.setHint("Customer ID");
            txt_heading.setText("Bill Gas");
        }
        if (rech_type.equals("Electricity"))
        {
            edt_cusmobile.setVisibility(View.VISIBLE);
            edt_cusmobile.setHint("Customer ID");
            view_offer.setText("Check Bill");
            txt_heading.setText("Bill Electricity");
        }

        //calling url from strings
        imgurl=getString(R.string.IMGURL);

        ImageView opr_img=(ImageView)findViewById(R.id.opr_icon);
        // The icon path from the intent is appended directly to the IMGURL base, so the two must
        // join without a separator being added.
        Glide.with(Do_Recharge.this)
                .load(imgurl+opr_icon)
                .into(opr_img);
        TextView txt_opr_name=(TextView)findViewById(R.id.txt_opr_name);
        txt_opr_name.setText(opr_name);
        // Shows a non-cancelable progress dialog until the balance response or an error arrives.
        profile_details();
    }

    /**
     * The circle list is fetched from the server again on every tap.
     */
    public void btn_select_circle(View view) {
        get_circle();
    }

    public void btn_dth_browse_plane1(View view) {
        dth_view_plan();
    }

    /**
     * Sends the customer field as "num" and crl_ID as "circle"; crl_ID stays empty unless a circle
     * was chosen through get_circle.
     */
    private void dth_view_plan() {
        String cus_mobile=edt_cusmobile.getText().toString();

        Intent intent = new Intent(Do_Recharge.this,DTHViewPlan.class);
        intent.putExtra("opr_id",opr_id);
        intent.putExtra("num",cus_mobile);
        intent.putExtra("rech_type",rech_type);
        intent.putExtra("circle",crl_ID);
        intent.putExtra("opr_name",opr_name);
        intent.putExtra("opr_icon",opr_icon);
        startActivity(intent);
    }


    /**
     * DTH only needs a customer ID and Electricity checks both fields. Every other type (Prepaid,
     * Postpaid, insurance and gas) goes to prepaidoffer and needs a 10-character number.
     */
    public void btn_browse_plane(View view) {
        if (rech_type.equals("DTH"))
        {
            dth();
        }else if (rech_type.equals("Electricity"))
        {
            elect();
        }else
        {
            prepaidoffer();
        }
    }

    private void dth() {
        TextView txt_enternumber=(TextView)findViewById(R.id.txt_enternumber);
        String cus_mobile=edt_cusmobile.getText().toString();
        // Only emptiness is checked; any non-empty text is passed on as the DTH number.
        if (cus_mobile.equals(""))
        { txt_enternumber.setVisibility(View.VISIBLE);
            txt_enternumber.setText("Enter Customer ID !!");
        }else
        {
            Intent intent = new Intent(Do_Recharge.this,DTHOffer.class);
            intent.putExtra("opr_id",opr_id);
            intent.putExtra("num",cus_mobile);
            startActivity(intent);
        }

    }

    private void elect() {
        String number=edt_mobile.getText().toString();
        TextView txt_enternumber=(TextView)findViewById(R.id.txt_enternumber);
        String cus_mobile=edt_cusmobile.getText().toString();

        // The mobile number must have exactly ten characters, checked by length alone, while the
        // customer ID only has to be non-empty.
        if (number.length()!=10)
        {   txt_enternumber.setVisibility(View.VISIBLE);
            txt_enternumber.setText("Enter 10 digit Mobile !!");
        }
        else if (cus_mobile.equals(""))
        {   txt_enternumber.setVisibility(View.VISIBLE);
            txt_enternumber.setText("Enter Customer ID!");
        }
        else {
            Intent intent = new Intent(Do_Recharge.this,ElectricityOffer.class);
            intent.putExtra("opr_id",opr_id);
            intent.putExtra("num",number);
            intent.putExtra("billid",cus_mobile);
            startActivity(intent);
        }


    }

    private void prepaidoffer() {
        String number=edt_mobile.getText().toString();
        TextView txt_enternumber=(TextView)findViewById(R.id.txt_enternumber);
        if (number.length()!=10)
        {
            txt_enternumber.setVisibility(View.VISIBLE);
            txt_enternumber.setText("Enter 10 digit Mobile !!");
        }
        else{

            Intent intent = new Intent(Do_Recharge.this,RechargeOffer.class);
            intent.putExtra("opr_id",opr_id);
            intent.putExtra("num",number);
            intent.putExtra("rech_type",rech_type);
            // Sends the visible circle label, which comes from the intent or the circle dialog,
            // rather than crl_ID.
            intent.putExtra("circle",txt_opr_circle.getText().toString());
            intent.putExtra("opr_name",opr_name);
            intent.putExtra("opr_icon",opr_icon);
            startActivity(intent);
        }

    }

    private void get_circle() {
        // The ring cannot be cancelled, so it blocks the screen until the response or error
        // handler dismisses it.
        final ProgressDialog ring = new ProgressDialog(this);
        ring.setMessage("\tAuthenticating...");
        ring.setCancelable(false);
        ring.show();

        circle_id=new ArrayList<String>();
        String url = getString(R.string.operator_circles);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ring.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    // Expects {"server":[{"STATUS","MSG","DATA":[{"ID","NAME"},…]}]}. DATA is read
                    // before STATUS is tested, so even a "0" reply needs a DATA array to reach the
                    // MSG toast. Any missing key or a non-JSON body goes to the "Error !" toast.
                    JSONArray data = obj.getJSONArray("server");
                    JSONObject jsonObject = data.getJSONObject(0);
                    final String STATUS = jsonObject.getString("STATUS");
                    final String MSG = jsonObject.getString("MSG");
                    final JSONArray DATA = jsonObject.getJSONArray("DATA");

                    // A STATUS other than "0" or "1" falls through with no message.
                    if (STATUS.equals("0")) {
                        Toast.makeText(Do_Recharge.this, MSG, Toast.LENGTH_LONG).show();

                    } else if(STATUS.equals("1"))
                    {
                        // Both adapters are filled in the same loop, so IDs and names stay at
                        // matching positions: entry 3 of each comes from DATA[3]. The names feed
                        // the dialog, and the IDs are looked up by the tapped position.
                        arrayAdapter = new ArrayAdapter<String>(Do_Recharge.this, android.R.layout.select_dialog_singlechoice);
                        arrayAdapter2 = new ArrayAdapter<String>(Do_Recharge.this, android.R.layout.select_dialog_singlechoice);

                        for (int i = 0; i < DATA.length(); i++) {
                            JSONObject obj1 = DATA.getJSONObject(i);
                            String ID = obj1.getString("ID");
                            String NAME = obj1.getString("NAME");
                            arrayAdapter.add(ID);
                            arrayAdapter2.add(NAME);
                        }

                        ring.dismiss();

                        AlertDialog.Builder builderSingle = new AlertDialog.Builder(Do_Recharge.this);
                        builderSingle.setTitle("Select Circle Name:-");
                        // Cancel leaves txt_opr_circle and crl_ID as they were.
                        builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        // The dialog lists the names of arrayAdapter2. The chosen position shows
                        // that name in the label and keeps the matching ID of arrayAdapter.
                        builderSingle.setAdapter(arrayAdapter2, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                txt_opr_circle.setText( arrayAdapter2.getItem(which));
                                crl_ID = arrayAdapter.getItem(which);
                            }
                        });
                        builderSingle.show();

                    }


                } catch (JSONException e) {
                    Toast.makeText(Do_Recharge.this,"Error !",Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only closes the ring; no message is shown.
                ring.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The form body carries the login key alone.
                params.put("key",login_key);
                return params;
            }
        };
        //adding the string request to request queue
        RequestQueue requestQueue = Tools.queue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Loads the logged-in profile and shows its recharge balance in txt_rechbal; for example,
     * RCHBAL "250.00" appears as "₹  250.00".
     */
    private void profile_details() {
        final ProgressDialog loading=new ProgressDialog(this);
        loading.setMessage("Please Wait...");
        loading.setCancelable(false);
        loading.show();
        String profile = getString(R.string.profile);




        StringRequest stringRequest = new StringRequest(Request.Method.POST, profile, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();

                try {
                    JSONObject obj = new JSONObject(response);
                    //response
                    JSONArray jsonArray=obj.getJSONArray("server");
                    // Only server[0] is read. getString throws for any missing key, so all six
                    // fields must be present for the balance to be shown instead of "Error !".
                    JSONObject jsonObject=jsonArray.getJSONObject(0);
                    final String STATUS=jsonObject.getString("STATUS");

                    if (STATUS.equals("0"))
                    {

                        Toast.makeText(Do_Recharge.this,"",Toast.LENGTH_LONG).show();
                    }
                    else if(STATUS.equals("1"))
                    {

                        final String ID=jsonObject.getString("ID");
                        final String NAME=jsonObject.getString("NAME");
                        final String RCHBAL=jsonObject.getString("RCHBAL");
                        final String DMRBAL=jsonObject.getString("DMRBAL");
                        final String MOBILE=jsonObject.getString("MOBILE");
                        final String DSGN=jsonObject.getString("DSGN");
                        TextView txt_rechbal=(TextView)findViewById(R.id.txt_rechbal);
                        txt_rechbal.setText("₹  "+RCHBAL);
                    }
                } catch (JSONException e) {
                    Toast.makeText(Do_Recharge.this, "Error !", Toast.LENGTH_LONG).show();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(Do_Recharge.this,"Internet Connection Problem !",Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("key",login_key);
                return params;
            }
        };
        RequestQueue requestQueue = Tools.queue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Starts MainActivity and closes this screen.
     */
    public void btn_finish(View view) {
        startActivity(new Intent(Do_Recharge.this,MainActivity.class));
        finish();

    }

    /**
     * Captures all four inputs at tap time, and the continue listener sends these captured values.
     * Prepaid and Postpaid take the first branch; every other type, DTH included, takes the
     * second.
     */
    public void btn_do_recharge(View view) {
        final String mobile=edt_mobile.getText().toString();
        final String amount=edt_amount.getText().toString();
        final String pin=edt_pin.getText().toString();
        final String cus_mobile=edt_cusmobile.getText().toString();
        if (rech_type.equals("Prepaid")||rech_type.equals("Postpaid")) {

            // Each tap builds a new dialog and replaces pop_dialog. Because it is not cancelable,
            // back and outside touches do not close it; only Cancel or a request handler does.
            pop_dialog = new Dialog(Do_Recharge.this);
            pop_dialog.setContentView(R.layout.confirmpopup);
            WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();

            lWindowParams.copyFrom(pop_dialog.getWindow().getAttributes());
            lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            pop_dialog.setCancelable(false);
            TextView txt_amt, txt_oprname, txt_mob, txt_cancel, txt_continue;
            ImageView opr_img;
            txt_amt = (TextView) pop_dialog.findViewById(R.id.txt_amt);
            txt_oprname = (TextView) pop_dialog.findViewById(R.id.txt_oprname);
            txt_mob = (TextView) pop_dialog.findViewById(R.id.txt_mob_num);
            opr_img = (ImageView) pop_dialog.findViewById(R.id.img);
            txt_cancel = (TextView) pop_dialog.findViewById(R.id.txt_cancel);
            txt_continue = (TextView) pop_dialog.findViewById(R.id.txt_continue);

            // The amount is shown after a rupee sign, so "199" appears as "₹  199".
            txt_amt.setText("₹  " + amount);
            txt_oprname.setText(opr_name);
            txt_mob.setText(mobile);
            // Glide skips both disk and memory caches, so the icon is fetched again each time the
            // dialog opens.
            Glide.with(this)
                    .load(imgurl+opr_icon)
                    .diskCacheStrategy( DiskCacheStrategy.NONE)
                    .skipMemoryCache( true )
                    .into(opr_img);
            pop_dialog.show();


            txt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pop_dialog.dismiss();
                }
            });

            txt_continue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The confirmation dialog stays open under the progress dialog until a handler
                    // of final_recharge dismisses it.
                    final_recharge(mobile,amount,pin);
                }
            });
        }
        else{
            pop_dialog=new Dialog(Do_Recharge.this);
            pop_dialog.setContentView(R.layout.confirmpopup);
            WindowManager.LayoutParams  lWindowParams =new WindowManager.LayoutParams();

            lWindowParams.copyFrom(pop_dialog.getWindow().getAttributes());
            lWindowParams.width= WindowManager.LayoutParams.MATCH_PARENT;
            pop_dialog.setCancelable(false);
            TextView txt_amt, txt_oprname, txt_mob,txt_cancel,txt_continue;
            ImageView opr_img;
            txt_amt=(TextView)pop_dialog.findViewById(R.id.txt_amt);
            txt_oprname=(TextView)pop_dialog.findViewById(R.id.txt_oprname);
            txt_mob=(TextView)pop_dialog.findViewById(R.id.txt_mob_num);
            opr_img=(ImageView)pop_dialog.findViewById(R.id.img);
            txt_cancel=(TextView)pop_dialog.findViewById(R.id.txt_cancel);
            txt_continue=(TextView)pop_dialog.findViewById(R.id.txt_continue);

            txt_amt.setText("₹  "+amount);
            txt_oprname.setText(opr_name);
            // Shows both identifiers on two lines: mobile "9876543210" and customer ID "C100"
            // appear as "9876543210/" above "C100".
            txt_mob.setText(mobile+"/\n"+cus_mobile);
            Glide.with(this)
                    .load(imgurl+opr_icon)
                    .diskCacheStrategy( DiskCacheStrategy.NONE)
                    .skipMemoryCache( true )
                    .into(opr_img);
            pop_dialog.show();

            txt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pop_dialog.dismiss();
                }
            });

            txt_continue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Bill-type payments also send the customer field, which goes out as
                    // "customermobile".
                    final_bill_recharge(mobile,amount,pin,cus_mobile);
                }
            });
        }


    }

    /**
     * Posts a Prepaid or Postpaid recharge to the recharge endpoint and reports the outcome
     * through the Tools popup methods.
     */
    private void final_recharge(final String mob,final String amt,final String pinno) {

        final ProgressDialog loading=new ProgressDialog(this);
        loading.setMessage("Please Wait...");
        loading.setCancelable(false);
        loading.show();
        String url = getString(R.string.recharge);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                // Both dialogs close before parsing, so whichever popup or toast follows appears
                // over the bare form.
                pop_dialog.dismiss();

                try {
                    JSONObject obj = new JSONObject(response);
                    //response
                    JSONArray jsonArray=obj.getJSONArray("server");
                    JSONObject jsonObject=jsonArray.getJSONObject(0);
                    final String STATUS=jsonObject.getString("STATUS");
                    // RECHARGESTATUS must be present, because a missing key throws and routes the
                    // reply to the "Error !" toast. The popup choice below depends on MSG only.
                    final String RECHARGESTATUS=jsonObject.getString("RECHARGESTATUS");
                    final String MSG=jsonObject.getString("MSG");

                    if (STATUS.equals("0"))
                    {
                        Tools.Popup_Error(Do_Recharge.this,MSG);
                    }
                    else if(STATUS.equals("1"))
                    {
                        if (STATUS.equals("1")){
                            // Success is a prefix match, so "Recharge Success" with any tail
                            // counts. "Recharge Failure" and "Recharge Submitted" must match
                            // exactly, and any other wording is shown with the failure popup.
                            if(MSG.startsWith("Recharge Success")){
                                Tools.Popup_SuccessHit(Do_Recharge.this,MSG);
                            }else if(MSG.equals("Recharge Failure")){
                                Tools.Popup_FailHit(Do_Recharge.this,MSG);
                            }else if(MSG.equals("Recharge Submitted")){
                                Tools.Popup_PendingHit(Do_Recharge.this,MSG);
                            }else{
                                Tools.Popup_FailHit(Do_Recharge.this,MSG);
                            }
                        }
                    }
                } catch (JSONException e) {
                    pop_dialog.dismiss();
                    loading.dismiss();
                    Toast.makeText(Do_Recharge.this,"Error !",Toast.LENGTH_LONG).show();
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                pop_dialog.dismiss();
                Toast.makeText(Do_Recharge.this,"Connection Failed !",Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The body carries the login key, operator id, the captured number and amount, and
                // the PIN.
                Map<String, String> params = new HashMap<>();
                params.put("key",login_key);
                params.put("operator",opr_id);
                params.put("number",mob);
                params.put("amount",amt);
                params.put("pin",pinno);
                return params;
            }
        };

        // The initial timeout is 0 ms, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Tools.queue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Like final_recharge, but used for every type other than Prepaid and Postpaid, and it adds
     * the customer field to the body. The endpoint and the reply handling are the same.
     */
    private void final_bill_recharge(final String mob, final String amt, final String pinno,final String customermobile) {

        final ProgressDialog loading=new ProgressDialog(this);
        loading.setMessage("Please Wait...");
        loading.setCancelable(false);
        loading.show();
        String url = getString(R.string.recharge);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                pop_dialog.dismiss();

                try {
                    JSONObject obj = new JSONObject(response);
                    //response
                    JSONArray jsonArray=obj.getJSONArray("server");
                    JSONObject jsonObject=jsonArray.getJSONObject(0);
                    final String STATUS=jsonObject.getString("STATUS");
                    final String RECHARGESTATUS=jsonObject.getString("RECHARGESTATUS");
                    final String MSG=jsonObject.getString("MSG");

                    if (STATUS.equals("0"))
                    {
                        Tools.Popup_Error(Do_Recharge.this,MSG);
                    }
                    else if(STATUS.equals("1"))
                    {
                        if (STATUS.equals("1")){
                            if(MSG.startsWith("Recharge Success")){
                                Tools.Popup_SuccessHit(Do_Recharge.this,MSG);
                            }else if(MSG.equals("Recharge Failure")){
                                Tools.Popup_FailHit(Do_Recharge.this,MSG);
                            }else if(MSG.equals("Recharge Submitted")){
                                Tools.Popup_PendingHit(Do_Recharge.this,MSG);
                            }else{
                                Tools.Popup_FailHit(Do_Recharge.this,MSG);
                            }
                        }
                    }
                } catch (JSONException e) {
                    loading.dismiss();
                    pop_dialog.dismiss();
                    Toast.makeText(Do_Recharge.this,"Error !",Toast.LENGTH_LONG).show();
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                pop_dialog.dismiss();
                // Network errors here show "Internet Problem !" instead of "Connection Failed !".
                Toast.makeText(Do_Recharge.this,"Internet Problem !",Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("key",login_key);
                params.put("operator",opr_id);
                params.put("number",mob);
                params.put("amount",amt);
                params.put("pin",pinno);
                params.put("customermobile",customermobile);
                return params;
            }
        };

        // Uses the same 0 ms initial timeout and default retry settings as final_recharge.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Tools.queue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * After super finishes the screen, MainActivity is started again, so back opens MainActivity
     * instead of only returning to the previous screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(Do_Recharge.this,MainActivity.class));
        finish();
    }

    /**
     * Picks from Phone.CONTENT_URI, so the returned URI points at a single number row. The request
     * code 2 must match the case in onActivityResult.
     */
    public void btn_contact_take(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK,
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        int PICK_CONTACT_REQUEST = 2;
        startActivityForResult(intent, PICK_CONTACT_REQUEST);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that is not RESULT_OK is logged, whatever the request code.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                // request code used by btn_contact_take
                case 2:
                    contactPicked(data);
                    break;
            }

        } else {

            Log.e("MainActivity", "Failed to pick contact");

        }

    }
    private static final int RESULT_PICK_CONTACT =85500;
    /**
     * Reads the number and display name from the picked row and writes a 10-digit form of the
     * number into edt_mobile.
     */
    private void contactPicked(Intent data) {
        Cursor cursor = null;
        try {
            String phoneNo = null ;
            String name = null;
            Uri uri = data.getData();
            cursor = getContentResolver().query(uri, null, null, null, null);
            cursor.moveToFirst();
            int  phoneIndex =cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            int  nameIndex =cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            phoneNo = cursor.getString(phoneIndex);
            name = cursor.getString(nameIndex);
            // For example, "+91 98765 43210" becomes " 98765 43210" here and "9876543210" once the
            // spaces are removed.
            if(phoneNo.startsWith("+91")){
                phoneNo = phoneNo.substring(3); // strip the +91 country code
            }
            phoneNo = phoneNo.replaceAll("\\s", "");
            phoneNo = phoneNo.replaceAll("-", "");
            // A trunk "0" or a "91" without the plus is cut: "09876543210" and "919876543210"
            // both give "9876543210".
            if (phoneNo.length()!=10){
                // Any other length loses one or two leading characters and is then rechecked; for
                // example, "12345" drops "12", becomes "345" and gets the toast.
                phoneNo=phoneNo.substring(phoneNo.startsWith("0") ? 1 : 2);
            }
            if (phoneNo.length()==10){
                edt_mobile.setText(phoneNo);
            }else {
                Toast.makeText(Do_Recharge.this,"Invalid Mobile Number !",Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed whether or not an exception occurred.
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    public void btn_browse_plane1(View view) {
        prepaid_view_plan();
    }

    /**
     * Requires a 10-character number, then opens BrowsePlan with crl_ID as "circle", which stays
     * empty until a circle is picked in get_circle.
     */
    private void prepaid_view_plan() {
        String mobile=edt_mobile.getText().toString();
        TextView txt_enternumber=(TextView)findViewById(R.id.txt_enternumber);

        if (mobile.length()!=10)
        {
            txt_enternumber.setVisibility(View.VISIBLE);
            txt_enternumber.setText("Enter 10 digit Mobile !!");
        }
        else{

            Intent intent = new Intent(Do_Recharge.this,BrowsePlan.class);
            intent.putExtra("opr_id",opr_id);
            intent.putExtra("num",mobile);
            intent.putExtra("rech_type",rech_type);
            intent.putExtra("circle",crl_ID);
            intent.putExtra("opr_name",opr_name);
            intent.putExtra("opr_icon",opr_icon);
            startActivity(intent);
        }

    }

    public void btn_dth_r_offer(View view) {
        dth_r_offer();
    }

    /**
     * The customer field is not checked, so RechargeOffer opens even with an empty "num", and it
     * receives the circle label text rather than crl_ID.
     */
    private void dth_r_offer() {
        String cus_mobile=edt_cusmobile.getText().toString();

            Intent intent = new Intent(Do_Recharge.this,RechargeOffer.class);
            intent.putExtra("opr_id",opr_id);
            intent.putExtra("num",cus_mobile);
            intent.putExtra("rech_type",rech_type);
            intent.putExtra("circle",txt_opr_circle.getText().toString());
            intent.putExtra("opr_name",opr_name);
            intent.putExtra("opr_icon",opr_icon);
            startActivity(intent);

    }
}
