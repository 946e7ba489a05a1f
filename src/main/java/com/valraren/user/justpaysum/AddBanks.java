/*
 * Collects a bank account's details in five text fields and posts them, with the stored login key,
 * to the add_bank endpoint. btn_add_banks checks the required fields and hands the text to
 * addbanks. addbanks shows a blocking progress dialog, sends a Volley form POST and reacts to the
 * first entry of the reply's server array. The login key is read once in onCreate, so every
 * submission from this screen sends the value stored at that time.
 */
package com.valraren.user.justpaysum;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

public class AddBanks extends AppCompatActivity {
EditText edt_bankname,edt_holdername,edt_accno,edt_ifsc,edt_branch;
    String login_key;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_banks);

        // Read only here and captured by getParams of each request this screen sends, so a key
        // stored later is not seen until the activity is created again.
        login_key=Tools.getLocalData(this,KeyStore.login_id);

        edt_bankname=(EditText)findViewById(R.id.edt_bankname);
        edt_holdername=(EditText)findViewById(R.id.edt_holdername);
        edt_accno=(EditText)findViewById(R.id.edt_accno);
        edt_ifsc=(EditText)findViewById(R.id.edt_ifsc);
        edt_branch=(EditText)findViewById(R.id.edt_branch);
    }

    public void btn_finish(View view) {
        this.finish();
    }

    public void btn_add_banks(View view) {
        String bankname=edt_bankname.getText().toString();
        String holdername=edt_holdername.getText().toString();
        String acno=edt_accno.getText().toString();
        String ifsc=edt_ifsc.getText().toString();
        String branch=edt_branch.getText().toString();

        // Only bank name, account number and IFSC are required, checked in that order so just the
        // first missing one is reported; holder name and branch may be empty and are then sent as
        // empty strings.
        if (bankname.equals(""))
        {
            Toast.makeText(this, "Enter Bank Name", Toast.LENGTH_SHORT).show();
        }
        else if (acno.equals(""))
        {
            Toast.makeText(this, "Enter Acc. No.", Toast.LENGTH_SHORT).show();
        }
        else if (ifsc.equals(""))
        {
            Toast.makeText(this, "Enter IFSC", Toast.LENGTH_SHORT).show();

        }
        else {
            addbanks(bankname,holdername,acno,ifsc,branch);
        }
    }

    private void addbanks(final String bank, final String holder, final String acc, final String ifsc, final String branch) {
        // The dialog cannot be cancelled, so the user stays on this screen until one of the two
        // listeners dismisses it.
        final ProgressDialog loading=new ProgressDialog(this);
        loading.setMessage("Please Wait...");
        loading.setCancelable(false);
        loading.show();

        String url=getString(R.string.add_bank);

        StringRequest  stringRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
try {
                JSONObject object=new JSONObject(response);

                // Only the first object of the server array is read; an empty array or a missing
                // key throws JSONException and ends in the error toast.
                JSONObject main=object.getJSONArray("server").getJSONObject(0);

                String STATUS=main.getString("STATUS");
                String MSG=main.getString("MSG");

                // A STATUS other than "0" or "1" shows nothing, and a parse failure shows the
                // error toast.
                if (STATUS.equals("0")){

                    Tools.Popup_Error(AddBanks.this,MSG);
                }
                else if (STATUS.equals("1"))
                {
                    Tools.Popup_Success(AddBanks.this,MSG);
                }

} catch (JSONException e) {
    Toast.makeText(AddBanks.this, "Error !", Toast.LENGTH_LONG).show();
}


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures come here, and the dialog must still be dismissed or
                // the non-cancelable dialog would stay up.
                loading.dismiss();
                Toast.makeText(AddBanks.this, "Internet Connection Problem !", Toast.LENGTH_LONG).show();
            }
        }){
            // The values come from the final parameters of addbanks, so edits made to the fields
            // after the tap do not change a request already queued.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String > map=new HashMap<>();
                map.put("key",login_key);
                map.put("bank",bank);
                map.put("holder",holder);
                map.put("acno",acc);
                map.put("ifsc",ifsc);
                map.put("branch",branch);

                return map;
            }
        };
        Tools.queue(this).add(stringRequest);
    }
}
