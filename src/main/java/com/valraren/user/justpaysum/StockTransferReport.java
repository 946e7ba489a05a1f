/*
 * Posts the stored key to the stock report call and shows the reply's DATA rows through
 * LedgerReport_Adapter, reusing the ledger's row model and list id. The reply must be a "server"
 * array whose first object holds STATUS, MSG and DATA. Any JSON error ends in Tools.post's "Error
 * !" toast, and the list is never filled.
 */
package com.valraren.user.justpaysum;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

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
 * Lists this user's stock transfers, in the ledger's rows.
 */
public class StockTransferReport extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_transfer_report);
        Map<String, String> params = new HashMap<>();
        params.put("key", Tools.getLocalData(this, KeyStore.login_id));
        Tools.post(this, R.string.stock_report, params, new Tools.Reply() {
            @Override
            public void onReply(JSONObject reply) throws JSONException {
                JSONObject server = reply.getJSONArray("server").getJSONObject(0);
                // STATUS "0" shows MSG as a long toast and returns, so the list never gets an
                // adapter.
                if (server.getString("STATUS").equals("0")) {
                    Toast.makeText(StockTransferReport.this, server.getString("MSG"), Toast.LENGTH_LONG).show();
                    return;
                }
                List<LedgerReport_Model> list = new ArrayList<>();
                JSONArray DATA = server.getJSONArray("DATA");
                for (int i = 0; i < DATA.length(); i++) {
                    JSONObject row = DATA.getJSONObject(i);
                    LedgerReport_Model item = new LedgerReport_Model();
                    // Every row must carry all seven upper-case keys. One missing key throws and
                    // drops the whole list, not just that row.
                    item.date = row.getString("DATE");
                    item.member = row.getString("MEMBER");
                    item.type = row.getString("TYPE");
                    item.in = row.getString("IN");
                    item.out = row.getString("OUT");
                    item.openbal = row.getString("OPENING");
                    item.closebal = row.getString("CLOSING");
                    list.add(item);
                }
                // An empty DATA array shows the popup, yet an adapter with zero rows is still set
                // below.
                if (list.isEmpty()) {
                    Tools.Popup(StockTransferReport.this, "No Records Found Here...");
                }
                RecyclerView recycle = findViewById(R.id.ledger_rec);
                recycle.setLayoutManager(new LinearLayoutManager(StockTransferReport.this));
                recycle.setAdapter(new LedgerReport_Adapter(StockTransferReport.this, list));
            }
        });
    }

    public void btn_finish(View view) {
        finish();
    }
}
