/*
 * Holds one row of the daily income report as five strings, filled by DailyIncome's parser and
 * read field by field in DailyIncome_Adapter.
 */
package com.valraren.user.justpaysum;

public class DailyIncome_Model {

    //Creating variable

    String oprname;

    String amt;

    String commin;

    String commout;

    String profit;

    //Constructor

    public DailyIncome_Model(){

        // Each setter receives the field's own current value, which is null here, so a new model
        // has all five fields null until the parser's setters run.
        setOprname(oprname);
        setAmt(amt);
        setCommin(commin);
        setCommout(commout);
        setProfit(profit);

    }

    //using Getters and Setters for retrieving values from the activity

    public String getOprname() {
        return oprname;
    }

    public void setOprname(String oprname) {
        this.oprname = oprname;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getCommin() {
        return commin;
    }

    public void setCommin(String commin) {
        this.commin = commin;
    }

    public String getCommout() {
        return commout;
    }

    public void setCommout(String commout) {
        this.commout = commout;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }
}
