/*
 * Starts every session. A stored key skips the form. Otherwise the typed user name and password
 * are posted, and the KEY from a STATUS "1" reply is stored before the dashboard opens. Finishing
 * after either jump removes this screen from the back stack. Tools.relogin and the side menu's
 * logout store an empty key, which brings the form back on the next launch.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: signs in with user name and password and keeps the key the server hands out. A
 * key kept from an earlier sign-in goes straight to the dashboard.
 */
public class Login extends AppCompatActivity {
    EditText edt_username, edt_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLocalData returns "" for an absent value, so an empty key means signed out. The
        // return skips setContentView, leaving the EditText fields null while the activity
        // finishes.
        if (!Tools.getLocalData(this, KeyStore.login_id).equals("")) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        edt_username = findViewById(R.id.edt_username);
        edt_password = findViewById(R.id.edt_password);
    }

    public void btn_login(View view) {
        String username = edt_username.getText().toString();
        String password = edt_password.getText().toString();
        if (username.equals("")) {
            Toast.makeText(this, "Enter User Name", Toast.LENGTH_SHORT).show();
        } else if (password.equals("")) {
            Toast.makeText(this, "Enter Password", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("username", username);
            params.put("password", password);
            Tools.post(this, R.string.login, params, new Tools.Reply() {
                @Override
                public void onReply(JSONObject reply) throws JSONException {
                    // Only the first object of the "server" array is read.
                    JSONObject server = reply.getJSONArray("server").getJSONObject(0);
                    String STATUS = server.getString("STATUS");
                    // A STATUS other than "0" or "1" does nothing visible, since Tools.post has
                    // already dismissed the wait dialog.
                    if (STATUS.equals("0")) {
                        Tools.Popup_Error(Login.this, server.getString("MSG"));
                    } else if (STATUS.equals("1")) {
                        // The key is written before MainActivity starts. apply() updates the
                        // in-memory preferences at once, so the next screen reads the new key.
                        Tools.setLocalData(Login.this, KeyStore.login_id, server.getString("KEY"));
                        startActivity(new Intent(Login.this, MainActivity.class));
                        finish();
                    }
                }
            });
        }
    }
}
