/*
 * Keeps one process-wide PaymentStatusListener. getInstance creates the holder on first use, and
 * setListener replaces any listener already there.
 */
package com.valraren.user.justpaysum;

/**
 * Holds the one PaymentStatusListener that hears how a UPI payment went.
 */
public class Singleton2 {
    private static Singleton2 instance;
    private PaymentStatusListener listener;

    /**
     * Synchronized, so that two threads calling this first cannot each create a holder.
     */
    public static synchronized Singleton2 getInstance() {
        if (instance == null) {
            instance = new Singleton2();
        }
        return instance;
    }

    public void setListener(PaymentStatusListener listener) {
        this.listener = listener;
    }

    public PaymentStatusListener getListener() {
        return listener;
    }

    /**
     * Returns false until setListener is given a non-null listener, and again after
     * setListener(null).
     */
    public boolean isListenerRegistered() {
        return listener != null;
    }
}
