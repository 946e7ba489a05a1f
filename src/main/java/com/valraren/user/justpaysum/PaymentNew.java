/*
 * Opens the add-funds payment page in a WebView. It POSTs the stored login key and the amount from
 * the "amt" extra as a form body to the add_fun1 URL. The close button returns to MainActivity and
 * ends this screen.
 */
package com.valraren.user.justpaysum;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PaymentNew extends AppCompatActivity {

    WebView paymentwebview;
    String login_key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_new);

        // Requires the launching intent to carry extras with a string "amt".
        String payment_amt = this.getIntent().getExtras().getString("amt");

        login_key= Tools.getLocalData(PaymentNew.this, KeyStore.login_id);

        paymentwebview = (WebView) findViewById(R.id.paymentwebview);
        // With a WebViewClient set, pages and redirects load inside this WebView instead of an
        // outside browser.
        paymentwebview.setWebViewClient(new WebViewClient());
        paymentwebview.getSettings().setJavaScriptEnabled(true);
        String  URL=getString(R.string.add_fun1);

        try {
            // Both values are URL-encoded so the body is valid form data: a key of "k1" and an
            // amount of "250" give "key=k1&amt=250".
            String postData = "key=" + URLEncoder.encode(login_key, "UTF-8") +
                    "&amt=" + URLEncoder.encode(payment_amt, "UTF-8");
            paymentwebview.postUrl(URL, postData.getBytes());
            paymentwebview.setWebViewClient(new WebViewClient());

        } catch (UnsupportedEncodingException e) {
            // If encoding fails, nothing is posted and the WebView stays blank.
            e.printStackTrace();
        }
    }

    public void btn_finish(View view) {
        // MainActivity is started explicitly before finishing, rather than simply returning to the
        // previous screen.
        startActivity(new Intent(PaymentNew.this, MainActivity.class));
        finish();
    }
}
