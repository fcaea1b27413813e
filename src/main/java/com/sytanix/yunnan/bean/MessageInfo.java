/*
 * Holds one message with its id, main message id, parent id, sender, title, content, creation date
 * and a list of child messages of the same type, so a thread can be held as a tree. The int fields
 * read as 0 until set, while the Strings and the list stay null.
 */
package com.sytanix.yunnan.bean;

import java.util.List;

public class MessageInfo {

	private String Title;

	private String ClassCode;
	/**
	 * 短信ID
	 */
	private int Id;
	/**
	 * 主短信ID
	 */
	private int MainId;
	/**
	 * 父节点ID
	 */
	private int ParentId;
	
	/**
	 * 发送方
	 */
	private String UserName;
	
	private int TopNum;
	
	
	private String CreateDate;
	
	private String Content;

	
	/**
	 * Because the field is named getChildMsgList, its accessors are getGetChildMsgList and
	 * setGetChildMsgList. The setter stores the caller's list reference itself, so later changes
	 * to that list show through here.
	 */
	private List<MessageInfo> getChildMsgList;

	
	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}


	public String getClassCode() {
		return ClassCode;
	}

	public void setClassCode(String classCode) {
		ClassCode = classCode;
	}


	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public int getMainId() {
		return MainId;
	}

	public void setMainId(int mainId) {
		MainId = mainId;
	}

	public int getParentId() {
		return ParentId;
	}

	public void setParentId(int parentId) {
		ParentId = parentId;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public int getTopNum() {
		return TopNum;
	}

	public void setTopNum(int topNum) {
		TopNum = topNum;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public List<MessageInfo> getGetChildMsgList() {
		return getChildMsgList;
	}

	public void setGetChildMsgList(List<MessageInfo> getChildMsgList) {
		this.getChildMsgList = getChildMsgList;
	}



}
