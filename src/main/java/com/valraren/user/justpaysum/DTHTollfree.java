package com.valraren.user.justpaysum;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Tells the user where to get help with a DTH connection.
 */
public class DTHTollfree extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dth_tollfree);
    }

    public void btn_finish(View view) {
        this.finish();
    }
}
