/*
 * Keys shared across screens; login_id looks up the stored session key.
 */
package com.valraren.user.justpaysum;

public class KeyStore {
    public static final String Pref_Name = "Pref_Key";
    public static String login_id = "login_id";

}
