package com.valraren.user.justpaysum;

/**
 * One saved bank account.
 */
public class MyBanks_Model {
    String bankname, holdername, accno, ifsc, branch;
}
