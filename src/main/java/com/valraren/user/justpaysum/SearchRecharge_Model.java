/*
 * Holds one recharge record as strings. Its fields are set directly within the package.
 */
package com.valraren.user.justpaysum;

/**
 * One recharge record of the recharge reports and the number search.
 */
public class SearchRecharge_Model {
    /**
     * Only six of these eleven fields have getters. member, rechargestatus, closingbal, openingbal
     * and oprimg are reached only by field access.
     */
    String date, txnid, member, operator, number, amt, rechargestatus, closingbal, openingbal, successid, oprimg;

    public String getDate() {
        return date;
    }

    public String getTxnid() {
        return txnid;
    }

    public String getOperator() {
        return operator;
    }

    public String getNumber() {
        return number;
    }

    public String getAmt() {
        return amt;
    }

    public String getSuccessid() {
        return successid;
    }
}
