/*
 * Read-only holder for one user returned by a user search: name, id, password string, group name
 * and mobile number, each exposed through a getter with no setters.
 */
package com.sytanix.yunnan.bean;

/**
 * One user found by SearchUser (its UserList).
 */
public class SearchUserBean {

    private String user_name;
    private String user_id;
    private String user_pwd;
    private String USER_GROUP_NAME;
    private String mobileno;

    public String getUser_name() {
        return user_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_pwd() {
        return user_pwd;
    }

    public String getUSER_GROUP_NAME() {
        return USER_GROUP_NAME;
    }

    public String getMobileno() {
        return mobileno;
    }
}
