package com.valraren.user.justpaysum;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The account menu; each entry opens what the dashboard's button of the same name opens.
 */
public class SideMenu extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_side_menu);
    }

    public void btn_profile(View view) {
        startActivity(new Intent(this, Profile.class));
    }

    public void btn_latestnews(View view) {
        startActivity(new Intent(this, LatestNews.class));
    }

    public void btn_change_password(View view) {
        startActivity(new Intent(this, ChangePassword.class));
    }

    public void btn_change_pin(View view) {
        startActivity(new Intent(this, ChangePin.class));
    }

    public void btn_sendquery(View view) {
        startActivity(new Intent(this, SendQuery.class));
    }

    public void btn_contact_us(View view) {
        startActivity(new Intent(this, ContactHelpline.class));
    }

    public void btn_aboutus(View view) {
        startActivity(new Intent(this, AboutUs.class));
    }

    /**
     * Clears the key as the dashboard's logout does, and closes the screens behind this one.
     */
    public void btn_logout(View view) {
        Tools.setLocalData(this, KeyStore.login_id, "");
        startActivity(new Intent(this, Login.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
