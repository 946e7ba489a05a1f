package com.valraren.user.justpaysum;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared helpers of the screens: the values kept on the device (SharedPreferences named
 * KeyStore.Pref_Name), the message dialogs, the request queue and the way back to sign-in.
 */
public class Tools {

    public static String getLocalData(Context context, String name) {
        return context.getSharedPreferences(KeyStore.Pref_Name, Context.MODE_PRIVATE).getString(name, "");
    }

    public static void setLocalData(Context context, String name, String value) {
        context.getSharedPreferences(KeyStore.Pref_Name, Context.MODE_PRIVATE).edit().putString(name, value).apply();
    }

    public static void Popup(Context context, String msg) {
        show(context, "Message", msg);
    }

    public static void Popup_Error(Context context, String msg) {
        show(context, "Error", msg);
    }

    public static void Popup_Success(Context context, String msg) {
        show(context, "Success", msg);
    }

    public static void Popup_SuccessHit(Context context, String msg) {
        show(context, "Recharge Success", msg);
    }

    public static void Popup_FailHit(Context context, String msg) {
        show(context, "Recharge Failed", msg);
    }

    public static void Popup_PendingHit(Context context, String msg) {
        show(context, "Recharge Pending", msg);
    }

    private static void show(Context context, String title, String msg) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton("OK", null).show();
    }

    private static RequestQueue queue;

    /**
     * The app's one request queue: every screen's requests share its dispatcher threads.
     */
    public static synchronized RequestQueue queue(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    /**
     * The server answered "Invalid-Login": the stored key is no longer taken, so it is cleared
     * and the user signs in again.
     */
    public static void relogin(Activity activity) {
        setLocalData(activity, KeyStore.login_id, "");
        Toast.makeText(activity, "Login expired, please sign in again !", Toast.LENGTH_LONG).show();
        activity.startActivity(new Intent(activity, Login.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }

    /**
     * What a screen does with the server's reply.
     */
    public interface Reply {
        void onReply(JSONObject reply) throws JSONException;
    }

    /**
     * POSTs the form to the server call named by url behind a "Please Wait..." dialog, as every
     * screen does, and hands the parsed reply to reply.
     */
    public static void post(final Activity activity, int url, final Map<String, String> params, final Reply reply) {
        final ProgressDialog loading = new ProgressDialog(activity);
        loading.setMessage("Please Wait...");
        loading.setCancelable(false);
        loading.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, activity.getString(url), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                if (response.equalsIgnoreCase("Invalid-Login")) {
                    relogin(activity);
                    return;
                }
                try {
                    reply.onReply(new JSONObject(response));
                } catch (JSONException e) {
                    Toast.makeText(activity, "Error !", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(activity, "Internet Connection Problem !", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        queue(activity).add(stringRequest);
    }

    /**
     * Posts a form whose reply only says how it went: STATUS "0" shows MSG as an error, "1" as a
     * success.
     */
    public static void submit(final Activity activity, int url, Map<String, String> params) {
        post(activity, url, params, new Reply() {
            @Override
            public void onReply(JSONObject reply) throws JSONException {
                JSONObject server = reply.getJSONArray("server").getJSONObject(0);
                String STATUS = server.getString("STATUS");
                String MSG = server.getString("MSG");
                if (STATUS.equals("0")) {
                    Popup_Error(activity, MSG);
                } else if (STATUS.equals("1")) {
                    Popup_Success(activity, MSG);
                }
            }
        });
    }
}
