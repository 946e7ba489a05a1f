package com.valraren.user.justpaysum;

/**
 * One balance move of the ledger, every value a string as received.
 */
public class LedgerReport_Model {
    String date, member, type, in, out, openbal, closebal;
}
