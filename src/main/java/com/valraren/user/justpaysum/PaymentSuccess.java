/*
 * Result screen that shows the MSG extra as coloured text, with one of three images chosen by the
 * integer "status" extra.
 */
package com.valraren.user.justpaysum;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class PaymentSuccess extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_success);
        ImageView pending_img = (ImageView) findViewById(R.id.pending_img);
        ImageView success_img = (ImageView) findViewById(R.id.success_img);
        ImageView fail_img = (ImageView) findViewById(R.id.fail_img);
        Bundle bundle = getIntent().getExtras();
        String error_msg = bundle.getString("MSG");
        TextView status = (TextView) findViewById(R.id.tv_status);
        // Status 1 means success (green) and 2 means pending (yellow). Any other value means
        // failure (red), including 0, which is what getInt returns when the extra is absent.
        if (getIntent().getExtras().getInt("status") == 1) {
            status.setTextColor(Color.parseColor("#008000"));
            status.setText(error_msg);
            success_img.setVisibility(View.VISIBLE);
        } else if (getIntent().getExtras().getInt("status") == 2) {
            status.setTextColor(Color.parseColor("#FFFF00"));
            status.setText(error_msg);
            pending_img.setVisibility(View.VISIBLE);
        } else {
            status.setTextColor(Color.parseColor("#FF0000"));
            status.setText(error_msg);
            fail_img.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes this screen without setting a result.
     */
    public void btn_finish(View view) {
        finish();
    }
}
