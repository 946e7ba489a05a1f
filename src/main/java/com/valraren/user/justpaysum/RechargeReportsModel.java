/*
 * Holds one operator name behind a getter and setter; the constructor leaves it null.
 */
package com.valraren.user.justpaysum;

public class RechargeReportsModel {

    String  opr_name;

    public RechargeReportsModel() {
        this.setOpr_name(opr_name);
    }

    public String getOpr_name() {
        return opr_name;
    }

    public void setOpr_name(String opr_name) {
        this.opr_name = opr_name;
    }
}
