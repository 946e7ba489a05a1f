package com.valraren.user.justpaysum;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

/**
 * BrowsePlan for a DTH operator: its plans come from dth_plan, with no circle.
 */
public class DTHViewPlan extends BrowsePlan {

    @Override
    int plan_call(Map<String, String> params) {
        return R.string.dth_plan;
    }

    @Override
    RecyclerView.Adapter<?> plan_adapter(List<RechargeOffer_Model> list) {
        return new DTHViewPlan_Adapter(this, list);
    }
}
