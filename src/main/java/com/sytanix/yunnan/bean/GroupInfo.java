package com.sytanix.yunnan.bean;

/**
 * 组织（单位），注册页的字段类型
 */
public class GroupInfo {
}
