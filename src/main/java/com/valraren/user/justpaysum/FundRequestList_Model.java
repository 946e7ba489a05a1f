package com.valraren.user.justpaysum;

/**
 * One fund request made to this user, as FundRequestList reads it.
 */
public class FundRequestList_Model {
    String date, id, member, bank, refno, amt;

    public String getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public String getMember() {
        return member;
    }

    public String getBank() {
        return bank;
    }

    public String getRefno() {
        return refno;
    }

    public String getAmt() {
        return amt;
    }
}
