/*
 * Groups three lists of FilterEntity, named for province, year and join-rate choices, each stored
 * and returned by reference through its getter and setter.
 */
package com.sytanix.yunnan.bean;

import java.io.Serializable;
import java.util.List;

public class FilterData implements Serializable{
    /**
     * Each list is null until set, since the class creates no empty lists, so callers must handle
     * null.
     */
    private List<FilterEntity> provinceDatas;
    private List<FilterEntity> yearDatas;
    private List<FilterEntity> joinrateDatas;

    public List<FilterEntity> getProvinceDatas() {
        return provinceDatas;
    }

    public void setProvinceDatas(List<FilterEntity> provinceDatas) {
        this.provinceDatas = provinceDatas;
    }

    public List<FilterEntity> getYearDatas() {
        return yearDatas;
    }

    public void setYearDatas(List<FilterEntity> yearDatas) {
        this.yearDatas = yearDatas;
    }

    public List<FilterEntity> getJoinrateDatas() {
        return joinrateDatas;
    }

    public void setJoinrateDatas(List<FilterEntity> joinrateDatas) {
        this.joinrateDatas = joinrateDatas;
    }
}
