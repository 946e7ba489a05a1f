/*
 * Opens an electricity bill-info page in a WebView with JavaScript on. Its query is built from the
 * login key and the num, opr_id and billid extras passed in by the caller.
 */
package com.valraren.user.justpaysum;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ElectricityOffer extends Activity {

    //Initializing the variables and Objects

    WebView dthwebview;
    String login_key,billid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electricity_offer);


        //Receiving Bundle from previous activity

        Bundle bundle = getIntent().getExtras();
        // getExtras returns null when the caller passed no extras, and then these getString calls
        // throw.
        String opr_id = bundle.getString("opr_id");
        String num = bundle.getString("num");
        billid = bundle.getString("billid");

        //Assigning values to the initialized variables and objects

        login_key = Tools.getLocalData(ElectricityOffer.this, KeyStore.login_id);

        dthwebview = findViewById(R.id.dth_webview);
        // A WebViewClient keeps link navigation inside this WebView instead of handing it to a
        // browser.
        dthwebview.setWebViewClient(new WebViewClient());

        WebSettings webSettings = dthwebview.getSettings();
        webSettings.setJavaScriptEnabled(true);

        String url = getString(R.string.IMGURL);

        //loading the url with webview

        dthwebview.loadUrl(url+"electricity-info?key="+login_key+"&num="+num+"&opr="+opr_id+"&billid="+billid);

        dthwebview.setWebViewClient(new WebViewClient());
    }

    public void btn_finish(View view) {

        finish();
    }
}
