/*
 * Holds one commission row: an operator name and the REFERRAL value shown as its commission;
 * MyCommissionList sets the fields directly.
 */
package com.valraren.user.justpaysum;

public class Mycommission_Model {
    String opr_name,referral;

    /**
     * Hands each field's default null back to its setter, so a new instance starts with both
     * fields null.
     */
    public Mycommission_Model() {
        this.setOpr_name(opr_name);
        this.setReferral(referral);
    }

    public String getOpr_name() {
        return opr_name;
    }

    public void setOpr_name(String opr_name) {
        this.opr_name = opr_name;
    }

    public String getReferral() {
        return referral;
    }

    public void setReferral(String referral) {
        this.referral = referral;
    }
}
