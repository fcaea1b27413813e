/*
 * Keeps login state in the private SharedPreferences file "SaveData": a remember-password flag, a
 * logged-out flag, and the account with its password. Setters write with apply(), which updates
 * memory at once and saves to disk in the background. Unset flags read as false and unset account
 * fields as the empty string.
 */
package com.sytanix.yunnan.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录信息保存：记住密码开关、主动退出标记、账号和密码（SharedPreferences "SaveData"）。
 */
public class SaveDataUtil {

    private final SharedPreferences sp;

    public SaveDataUtil(Context context) {
        sp = context.getSharedPreferences("SaveData", Context.MODE_PRIVATE);
    }

    public boolean getIsSavePw() {
        return sp.getBoolean("isSavePw", false);
    }

    public void setIsSavePw(boolean isSavePw) {
        sp.edit().putBoolean("isSavePw", isSavePw).apply();
    }

    public boolean getOutLogin() {
        return sp.getBoolean("outLogin", false);
    }

    public void setOutLogin(boolean outLogin) {
        sp.edit().putBoolean("outLogin", outLogin).apply();
    }

    public String getUserName() {
        return sp.getString("userName", "");
    }

    public String getPassWord() {
        return sp.getString("passWord", "");
    }

    /**
     * Both values go in one edit, so they are stored together.
     */
    public void setUserAndPw(String userName, String passWord) {
        sp.edit().putString("userName", userName).putString("passWord", passWord).apply();
    }
}
