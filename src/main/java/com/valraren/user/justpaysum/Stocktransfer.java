/*
 * Shows the chosen user ID or a prompt to choose one. It then posts the key, that ID, the amount
 * and the PIN as typed through Tools.submit.
 */
package com.valraren.user.justpaysum;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Moves balance to the user named by the "id" extra, chosen in UserlistID; the dashboard opens it
 * with "sid1", no user chosen yet.
 */
public class Stocktransfer extends AppCompatActivity {
    EditText edt_amount, edt_pin;
    String login_key, id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stocktransfer);
        login_key = Tools.getLocalData(this, KeyStore.login_id);
        // "sid1" marks that no user is chosen yet. Both the extras and "id" must be present, or
        // this line or the next one throws.
        id = getIntent().getExtras().getString("id");
        TextView txt_id = findViewById(R.id.txt_id);
        txt_id.setText(id.equals("sid1") ? "Choose the user" : "User ID : " + id);
        edt_amount = findViewById(R.id.edt_amount);
        edt_pin = findViewById(R.id.edt_pin);
    }

    public void btn_choose_user(View view) {
        startActivity(new Intent(this, UserlistID.class));
        // This screen finishes when leaving to choose a user, so it does not stay behind the user
        // list.
        finish();
    }

    public void btn_stock_transfer(View view) {
        // Nothing is checked here: an empty amount or PIN is sent as an empty string.
        Map<String, String> params = new HashMap<>();
        params.put("key", login_key);
        params.put("id", id);
        params.put("amt", edt_amount.getText().toString());
        params.put("pin", edt_pin.getText().toString());
        Tools.submit(this, R.string.stock_transfer, params);
    }

    public void btn_finish(View view) {
        finish();
    }
}
