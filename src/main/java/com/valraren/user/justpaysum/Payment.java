package com.valraren.user.justpaysum;

import java.io.Serializable;

/**
 * The payment that MainActivity's UPI top-up reads from its intent's "payment" extra.
 */
public class Payment implements Serializable {
}
