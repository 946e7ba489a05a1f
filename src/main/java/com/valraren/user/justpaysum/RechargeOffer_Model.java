/*
 * Plain data holder for one recharge offer. It stores the offer's own price and text plus the
 * number, type, operator and circle it applies to, each as a String with a getter and setter.
 * RechargeOffer fills it through the setters, and RechargeOffer_Adapter reads it back to show a
 * row and to build the launch bundle.
 */
package com.valraren.user.justpaysum;

public class RechargeOffer_Model {
    /**
     * RechargeOffer never sets validity or month, so both stay null for the offers it builds.
     */
    String price, mobile, rech_type, opr_name, opr_icon, opr_id, validity, ofrtext, circle, month;

    /**
     * Every field starts out null and keeps that value until its setter is called.
     */
    public RechargeOffer_Model() {
        price = getPrice();
        ofrtext = getOfrtext();
        mobile = getMobile();
        rech_type = getRech_type();
        opr_name = getOpr_name();
        opr_icon = getOpr_icon();
        opr_id = getOpr_id();
        validity = getValidity();
        circle = getCircle();
        month = getMonth();
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getCircle() {
        return circle;
    }

    public void setCircle(String circle) {
        this.circle = circle;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOfrtext() {
        return ofrtext;
    }

    public void setOfrtext(String ofrtext) {
        this.ofrtext = ofrtext;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRech_type() {
        return rech_type;
    }

    public void setRech_type(String rech_type) {
        this.rech_type = rech_type;
    }

    public String getOpr_name() {
        return opr_name;
    }

    public void setOpr_name(String opr_name) {
        this.opr_name = opr_name;
    }

    public String getOpr_icon() {
        return opr_icon;
    }

    public void setOpr_icon(String opr_icon) {
        this.opr_icon = opr_icon;
    }

    public String getOpr_id() {
        return opr_id;
    }

    public void setOpr_id(String opr_id) {
        this.opr_id = opr_id;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

}
