/*
 * Callbacks that report a payment's progress: submitted, completed with details, succeeded,
 * failed, cancelled, or no app found.
 */
package com.valraren.user.justpaysum;

public interface PaymentStatusListener {
    void onTransactionSubmitted();

    void onTransactionCompleted(TransactionDetails transactionDetails);

    void onTransactionSuccess();

    void onTransactionFailed();

    void onTransactionCancelled();

    void onAppNotFound();

}
