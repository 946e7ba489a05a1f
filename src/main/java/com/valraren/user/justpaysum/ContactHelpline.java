package com.valraren.user.justpaysum;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Tells the user where to get help with the app.
 */
public class ContactHelpline extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_helpline);
    }

    public void btn_finish(View view) {
        this.finish();
    }
}
