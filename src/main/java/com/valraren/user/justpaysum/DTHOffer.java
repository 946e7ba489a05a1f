package com.valraren.user.justpaysum;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a DTH customer's details in a WebView for the operator and customer ID passed in, as
 * ElectricityOffer does for a bill.
 */
public class DTHOffer extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electricity_offer);
        Bundle bundle = getIntent().getExtras();
        String login_key = Tools.getLocalData(this, KeyStore.login_id);
        WebView dthwebview = findViewById(R.id.dth_webview);
        dthwebview.setWebViewClient(new WebViewClient());
        dthwebview.getSettings().setJavaScriptEnabled(true);
        dthwebview.loadUrl(getString(R.string.IMGURL) + "dth-info?key=" + login_key + "&num=" + bundle.getString("num") + "&opr=" + bundle.getString("opr_id"));
    }

    public void btn_finish(View view) {
        finish();
    }
}
