/*
 * Holds the five values from one UPI payment reply. They are set once in the constructor and
 * cannot change afterwards.
 */
package com.valraren.user.justpaysum;

/**
 * What the UPI app answered about one payment.
 */
public class TransactionDetails {
    /**
     * All five fields are final, so a different reply needs a new object.
     */
    private final String transactionId, responseCode, approvalRefNo, status, transactionRefId;

    public TransactionDetails(String transactionId, String responseCode, String approvalRefNo, String status, String transactionRefId) {
        this.transactionId = transactionId;
        this.responseCode = responseCode;
        this.approvalRefNo = approvalRefNo;
        this.status = status;
        this.transactionRefId = transactionRefId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getStatus() {
        return status;
    }

    public String getTransactionRefId() {
        return transactionRefId;
    }
}
