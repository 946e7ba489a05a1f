/*
 * Shows the allowed top-up amount range fetched from the amt_range endpoint and forwards the
 * amount the user types to PaymentNew. amount_range runs once from onCreate behind a
 * non-cancelable dialog and writes the MSG of the reply's first server entry into txt_amt_range.
 * btn_addfund starts PaymentNew with the typed text under the extra "amt" and closes this screen.
 */
package com.valraren.user.justpaysum;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFund extends AppCompatActivity {
EditText edt_amount;
    TextView txt_amt_range;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fund);
        edt_amount=(EditText)findViewById(R.id.edt_amount);
        txt_amt_range=(TextView)findViewById(R.id.txt_amt_range);
        amount_range();
    }

    private void amount_range() {
        final ProgressDialog loading=new ProgressDialog(this);
        loading.setMessage("Please Wait...");
        loading.setCancelable(false);
        loading.show();
        String url=getString(R.string.amt_range);
        StringRequest stringRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                loading.dismiss();

                try {
                    JSONObject object=new JSONObject(response);

                    JSONObject object2=object.getJSONArray("server").getJSONObject(0);

                    // The whole MSG string is shown as it arrives; no minimum or maximum is parsed
                    // from it, and the typed amount is not compared with it on this screen.
                    String amt=object2.getString("MSG");
                    txt_amt_range.setText(amt);

                } catch (JSONException e) {
                    Toast.makeText(AddFund.this, "Error !", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only closes the dialog; no toast is shown, so txt_amt_range
                // keeps whatever text the layout gave it.
                loading.dismiss();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String ,String > map=new HashMap<>();
                map.put("key","");
                return map;
            }
        };
        Tools.queue(this).add(stringRequest);
    }

    public void btn_finish(View view) {
        this.finish();
    }

    public void btn_addfund(View view) {
        // No check is made here, so the raw text, an empty string included, is what PaymentNew
        // receives; finish then removes this screen from the back stack.
        String amt=edt_amount.getText().toString();

        Intent intent=new Intent(this,PaymentNew.class);
        intent.putExtra("amt",amt);
        startActivity(intent);
        this.finish();
    }
}
