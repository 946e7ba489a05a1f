/*
 * Shows the about screen from its layout, and btn_finish closes it when called with the tapped
 * view.
 */
package com.valraren.user.justpaysum;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class AboutUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
    }

    public void btn_finish(View view) {
        this.finish();
    }
}
