/*
 * Holds one trade entry: its id, display name, an ordering value xuhao and an English name, all
 * kept as strings.
 */
package com.fenvanix.working.bean;

public class TradeBean {
    /**
     * tradeid : 1
     * tradename : IT互联网
     * xuhao : 1
     */
    private String tradeid;
    private String tradename;
    private String xuhao;
    private String tradename_en;

    /**
     * Sets only id and name, so xuhao and tradename_en stay null.
     */
    public TradeBean(String tradeid, String tradename) {
        this.tradeid = tradeid;
        this.tradename = tradename;
    }

    /**
     * No-argument constructor leaves every field null until it is filled from outside.
     */
    public TradeBean() {
    }

    public String getTradename_en() {
        return tradename_en;
    }

    public void setTradename_en(String tradename_en) {
        this.tradename_en = tradename_en;
    }

    public String getTradeid() {
        return tradeid;
    }

    public String getTradename() {
        return tradename;
    }

    public String getXuhao() {
        return xuhao;
    }


    /**
     * tradename_en is not part of this text.
     */
    @Override
    public String toString() {
        return "TradeBean{" +
                "tradeid='" + tradeid + '\'' +
                ", tradename='" + tradename + '\'' +
                ", xuhao='" + xuhao + '\'' +
                '}';
    }
}
