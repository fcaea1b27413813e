/*
 * Holds nine string fields of one advice record and carries them between Android components as a
 * Parcelable. writeToParcel writes the fields in one fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. The parcel stores no field names,
 * so adding, removing or reordering a field must change both sequences identically, or values end
 * up in the wrong fields.
 */
package com.sytanix.yunnan.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AdviseListBean implements Parcelable {

    private String userName;
    private String sourcefrom;
    private String adviseRecordID;
    private String title;
    private String typeName;
    private String status;
    private String USER_ID;
    private String CreateTime;
    private String content;

    /**
     * Protected, and the class declares no other constructor, so instances are built through
     * CREATOR or by code in this package or in subclasses.
     */
    protected AdviseListBean(Parcel in) {
        userName = in.readString();
        sourcefrom = in.readString();
        adviseRecordID = in.readString();
        title = in.readString();
        typeName = in.readString();
        status = in.readString();
        USER_ID = in.readString();
        CreateTime = in.readString();
        content = in.readString();
    }

    /**
     * Parcel looks up this public static field, named CREATOR, to rebuild objects; newArray
     * supplies typed arrays when an array of these beans is unparcelled.
     */
    public static final Creator<AdviseListBean> CREATOR = new Creator<AdviseListBean>() {
        @Override
        public AdviseListBean createFromParcel(Parcel in) {
            return new AdviseListBean(in);
        }

        @Override
        public AdviseListBean[] newArray(int size) {
            return new AdviseListBean[size];
        }
    };

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSourcefrom() {
        return sourcefrom;
    }

    public void setSourcefrom(String sourcefrom) {
        this.sourcefrom = sourcefrom;
    }

    public String getAdviseRecordID() {
        return adviseRecordID;
    }

    public void setAdviseRecordID(String adviseRecordID) {
        this.adviseRecordID = adviseRecordID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUSER_ID() {
        return USER_ID;
    }

    public void setUSER_ID(String USER_ID) {
        this.USER_ID = USER_ID;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the constructor's reads exactly; writeString also accepts null
        // fields.
        dest.writeString(userName);
        dest.writeString(sourcefrom);
        dest.writeString(adviseRecordID);
        dest.writeString(title);
        dest.writeString(typeName);
        dest.writeString(status);
        dest.writeString(USER_ID);
        dest.writeString(CreateTime);
        dest.writeString(content);
    }
}
