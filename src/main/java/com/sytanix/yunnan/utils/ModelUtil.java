package com.sytanix.yunnan.utils;

import com.sytanix.yunnan.bean.FilterEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of the three ranking filters. The tag tells the ranking screens which request
 * parameter an option sets: "kaohe", "type" or (any other) "orderby".
 */
public class ModelUtil {

    /** First filter: count all users, or only those who passed the assessment. */
    public static List<FilterEntity> getProviceData() {
        List<FilterEntity> list = new ArrayList<>();
        list.add(entity("全部学员", "1", "kaohe"));
        list.add(entity("通过考核", "2", "kaohe"));
        return list;
    }

    /** Second filter: the period ("1" whole year, "2" last month, "3" last week). */
    public static List<FilterEntity> getYearData() {
        List<FilterEntity> list = new ArrayList<>();
        list.add(entity("全年", "1", "type"));
        list.add(entity("上月", "2", "type"));
        list.add(entity("上周", "3", "type"));
        return list;
    }

    /** Third filter: order by total credits or by credits per person. */
    public static List<FilterEntity> getJoinrateData() {
        List<FilterEntity> list = new ArrayList<>();
        list.add(entity("总学分", "1", "orderby"));
        list.add(entity("人均学分", "2", "orderby"));
        return list;
    }

    private static FilterEntity entity(String key, String value, String tag) {
        return new FilterEntity(key, value, tag);
    }
}
