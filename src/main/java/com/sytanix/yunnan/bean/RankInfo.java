package com.sytanix.yunnan.bean;

/**
 * One ranking row of getRankInfoList: its place, the shown name and the credits.
 * Fields carry the server's keys (index, user_id, TotalCredit) so Gson fills them.
 */
public class RankInfo {

    private int index;
    private String user_id;
    private String TotalCredit;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return user_id;
    }

    public void setName(String name) {
        this.user_id = name;
    }

    public String getValue() {
        return TotalCredit;
    }

    public void setValue(String value) {
        this.TotalCredit = value;
    }
}
