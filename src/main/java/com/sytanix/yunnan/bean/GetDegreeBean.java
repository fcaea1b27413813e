/*
 * Exposes both naming pairs so one class serves both lists; the readers of each list use their own
 * pair.
 */
package com.sytanix.yunnan.bean;

/**
 * Data.GroupInfoList 的一项：等级列表（GetGradeList）给 Id/Name，组织列表（GetGroupList）给 UserGroupId/UserGroupName
 */
public class GetDegreeBean {

    private int Id;
    private String Name;
    private int UserGroupId;
    private String UserGroupName;

    /**
     * 当前组织本身作为列表的第一项：两组字段都取这个组织
     */
    public GetDegreeBean(int id, String name) {
        // Chained assignment: (5, "A") makes getId() and getUserGroupId() both 5 and both names
        // "A".
        Id = UserGroupId = id;
        Name = UserGroupName = name;
    }

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public int getUserGroupId() {
        return UserGroupId;
    }

    public String getUserGroupName() {
        return UserGroupName;
    }
}
