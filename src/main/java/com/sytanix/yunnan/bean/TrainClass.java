/*
 * Holds one training category's id, parent id and name. The fields have package access, so other
 * classes in this package can read them without the accessors, and both int ids read 0 until set.
 */
package com.sytanix.yunnan.bean;

public class TrainClass {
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
