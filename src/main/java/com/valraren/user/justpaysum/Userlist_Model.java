package com.valraren.user.justpaysum;

/**
 * One user below the signed-in one.
 */
public class Userlist_Model {
    String id, name, mobile, rechbal, type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
