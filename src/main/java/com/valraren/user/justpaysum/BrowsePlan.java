/*
 * Fetches one operator's plans and shows them as a list. onCreate builds the form and lets
 * plan_call add this screen's own fields and name the server call. It then posts the form through
 * Tools.post. Each reply record becomes a RechargeOffer_Model that carries the intent's extras,
 * and plan_adapter wraps the rows for the RecyclerView. DTHViewPlan overrides those two hooks to
 * change the call and the row adapter.
 */
package com.valraren.user.justpaysum;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the plans of one operator and circle. Like RechargeOffer it takes Do_Recharge's extras,
 * copies them into every plan and reads the flat "status"/"records" reply; tapping a plan opens
 * Do_Recharge with its amount.
 */
public class BrowsePlan extends AppCompatActivity {
    /**
     * The intent's extras, kept so that plan_call and the reply callback can read them. The screen
     * needs opr_id, num, rech_type, opr_name, opr_icon and circle among them.
     */
    Bundle extra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_offer);
        extra = getIntent().getExtras();
        Map<String, String> params = new HashMap<>();
        params.put("key", Tools.getLocalData(this, KeyStore.login_id));
        params.put("opr", extra.getString("opr_id"));
        // plan_call runs as an argument, before Tools.post is entered, so any field it adds is
        // already in the map when the request is built.
        Tools.post(this, plan_call(params), params, new Tools.Reply() {
            @Override
            public void onReply(JSONObject reply) throws JSONException {
                // Any status but "0", such as "1", is read as having records. If "records" is
                // missing, the lookup throws and Tools.post shows its "Error !" toast instead.
                if (reply.getString("status").equals("0")) {
                    Tools.Popup_Error(BrowsePlan.this, "No Plan Available");
                    return;
                }
                List<RechargeOffer_Model> list = new ArrayList<>();
                JSONArray records = reply.getJSONArray("records");
                for (int k = 0; k < records.length(); k++) {
                    JSONObject record = records.getJSONObject(k);
                    RechargeOffer_Model plan = new RechargeOffer_Model();
                    // A record without "rs" or "desc" throws here and ends the whole loop, so not
                    // even the rows already built are shown.
                    plan.setPrice(record.getString("rs"));
                    plan.setOfrtext(record.getString("desc"));
                    // validity is optional, and setValidity is only called when the record has it.
                    if (record.has("validity")) {
                        plan.setValidity(record.getString("validity"));
                    }
                    plan.setMobile(extra.getString("num"));
                    plan.setRech_type(extra.getString("rech_type"));
                    plan.setOpr_name(extra.getString("opr_name"));
                    plan.setOpr_icon(extra.getString("opr_icon"));
                    plan.setOpr_id(extra.getString("opr_id"));
                    plan.setCircle(extra.getString("circle"));
                    list.add(plan);
                }
                RecyclerView recycle = findViewById(R.id.rechargeoffer_rec);
                // An empty records array still reaches this point and sets an adapter over zero
                // rows, with no message to the user.
                recycle.setLayoutManager(new LinearLayoutManager(BrowsePlan.this));
                recycle.setAdapter(plan_adapter(list));
            }
        });
    }

    /**
     * Adds this screen's own form fields and names its server call.
     */
    int plan_call(Map<String, String> params) {
        // DTHViewPlan's override does not add this field.
        params.put("circle", extra.getString("circle"));
        return R.string.browse_plan;
    }

    RecyclerView.Adapter<?> plan_adapter(List<RechargeOffer_Model> list) {
        return new ViewPlan_Adapter(this, list);
    }

    public void btn_finish(View view) {
        finish();
    }
}
