/*
 * Posts the old and new transaction PIN with the stored key once both fields hold text.
 * Tools.submit then shows the server's reply.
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
 * Changes the transaction PIN; the server checks the old one.
 */
public class ChangePin extends AppCompatActivity {
    EditText edt_old, edt_new;
    String login_key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pin);
        login_key = Tools.getLocalData(this, KeyStore.login_id);
        edt_old = findViewById(R.id.edt_old);
        edt_new = findViewById(R.id.edt_new);
    }

    public void btn_change_pin(View view) {
        String old = edt_old.getText().toString();
        String pin = edt_new.getText().toString();
        // No length or digit check is made here, and there is no confirm field, so the new PIN is
        // sent exactly as typed. Only empty text is refused.
        if (old.equals("") || pin.equals("")) {
            Toast.makeText(this, "Enter Old and New PIN", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("key", login_key);
            params.put("old", old);
            params.put("new", pin);
            Tools.submit(this, R.string.change_pin, params);
        }
    }

    public void btn_finish(View view) {
        finish();
    }
}
