/*
 * Checks the three password fields on the device, then posts the old and new passwords with the
 * stored key. Tools.submit shows the server's verdict as a popup, and the screen stays open either
 * way.
 */
package com.valraren.user.justpaysum;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Changes the sign-in password; the server checks the old one.
 */
public class ChangePassword extends AppCompatActivity {
    EditText edt_old, edt_new, edt_confirm;
    String login_key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        login_key = Tools.getLocalData(this, KeyStore.login_id);
        edt_old = findViewById(R.id.edt_old);
        edt_new = findViewById(R.id.edt_new);
        edt_confirm = findViewById(R.id.edt_confirm);
    }

    public void btn_change_password(View view) {
        String old = edt_old.getText().toString();
        String pass = edt_new.getText().toString();
        // Only empty text is refused, so a field of spaces passes. The confirm field is compared
        // only after both other fields are filled: old "a", new "b", confirm "" gives the differ
        // message.
        if (old.equals("") || pass.equals("")) {
            Toast.makeText(this, "Enter Old and New Password", Toast.LENGTH_SHORT).show();
        } else if (!pass.equals(edt_confirm.getText().toString())) {
            Toast.makeText(this, "New Password and Confirm Password differ", Toast.LENGTH_SHORT).show();
        } else {
            // The confirm value is only compared above and is never put in the form.
            Map<String, String> params = new HashMap<>();
            params.put("key", login_key);
            params.put("old", old);
            params.put("new", pass);
            Tools.submit(this, R.string.change_password, params);
        }
    }

    /**
     * The dashboard closed itself to open this screen, so this opens it again, as PaymentNew does.
     */
    public void btn_finish(View view) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
