/*
 * Posts the typed query with the stored key once the field holds text. Tools.submit shows the
 * server's STATUS and MSG as a popup.
 */
package com.valraren.user.justpaysum;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a question to the server's support desk.
 */
public class SendQuery extends AppCompatActivity {
    EditText edt_query;
    String login_key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_query);
        login_key = Tools.getLocalData(this, KeyStore.login_id);
        edt_query = findViewById(R.id.edt_query);
    }

    public void btn_sendquery(View view) {
        String query = edt_query.getText().toString();
        // Only empty text is refused. The field is not cleared after sending, so a second tap
        // posts the same query again.
        if (query.equals("")) {
            Toast.makeText(this, "Enter Your Query", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("key", login_key);
            params.put("query", query);
            Tools.submit(this, R.string.send_query, params);
        }
    }

    public void btn_finish(View view) {
        finish();
    }
}
