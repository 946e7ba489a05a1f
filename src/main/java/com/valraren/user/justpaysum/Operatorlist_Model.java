/*
 * Holds one operator from the operators response: its name, id, per-operator status, image path
 * and the category copied in by OperatorList. OperatorList fills the fields directly, and
 * Operatorlist_Adapter reads them through the getters to build the recharge intent.
 */
package com.valraren.user.justpaysum;

public class Operatorlist_Model {
    String login_key;
    String opr_name,opr_id,opr_status,opr_cat,imgurl;
    /**
     * Each setter receives the field's own default null, so a new instance starts with all six
     * fields null.
     */
    public Operatorlist_Model() {
        this.setOpr_name(opr_name);
        this.setOpr_id(opr_id);
        this.setOpr_status(opr_status);
        this.setLogin_key(login_key);
        this.setOpr_cat(opr_cat);
        this.setImgurl(imgurl);

    }

    public String getOpr_name() {
        return opr_name;
    }

    public void setOpr_name(String opr_name) {
        this.opr_name = opr_name;
    }

    public String getOpr_id() {
        return opr_id;
    }

    public void setOpr_id(String opr_id) {
        this.opr_id = opr_id;
    }

    public String getOpr_status() {
        return opr_status;
    }

    public void setOpr_status(String opr_status) {
        this.opr_status = opr_status;
    }
    public String getLogin_key() {
        return login_key;
    }

    public void setLogin_key(String login_key) {
        this.login_key = login_key;
    }

    public String getOpr_cat() {
        return opr_cat;
    }

    public void setOpr_cat(String opr_cat) {
        this.opr_cat = opr_cat;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
