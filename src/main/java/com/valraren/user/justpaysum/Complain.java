/*
 * Shows the transaction ID the screen was opened for, then posts the typed complaint about it with
 * the stored key. Tools.submit reports the server's answer.
 */
package com.valraren.user.justpaysum;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Raises a complaint about the recharge named by the "txnid" extra.
 */
public class Complain extends AppCompatActivity {
    EditText edt_query;
    String login_key, txnid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);
        login_key = Tools.getLocalData(this, KeyStore.login_id);
        // The screen must be started with extras. getExtras() returns null when there are none,
        // and this line would then throw.
        txnid = getIntent().getExtras().getString("txnid");
        TextView txt_trans_id = findViewById(R.id.txt_trans_id);
        txt_trans_id.setText("TXNID - " + txnid);
        edt_query = findViewById(R.id.edt_query);
    }

    public void btn_complain(View view) {
        String msg = edt_query.getText().toString();
        if (msg.equals("")) {
            Toast.makeText(this, "Enter Your Complaint", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("key", login_key);
            params.put("txnid", txnid);
            // This is the txnid read once in onCreate, so every complaint sent from this screen
            // concerns that one transaction.
            params.put("msg", msg);
            Tools.submit(this, R.string.complain, params);
        }
    }

    public void btn_finish(View view) {
        finish();
    }
}
