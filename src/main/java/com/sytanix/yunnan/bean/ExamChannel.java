/*
 * Holds one question type as two integer ids, which read 0 until set, and a name, with plain
 * accessors; unlike most beans here it is not Serializable.
 */
package com.sytanix.yunnan.bean;

/**
 * 功能：试题类型实体
 */

public class ExamChannel {
    int TypeId;
    int ParentId;
    String TypeName;

    public int getTypeId() {
        return TypeId;
    }

    public void setTypeId(int typeId) {
        TypeId = typeId;
    }

    public int getParentId() {
        return ParentId;
    }

    public void setParentId(int parentId) {
        ParentId = parentId;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }


}
