/*
 * Holds one help channel record as four strings: name, parent id, own id and type. It has plain
 * getters and setters and is not Serializable.
 */
package com.sytanix.yunnan.bean;

//帮助教育实体
public class HelpChannelBean {

    private String Channel_name;
    private String Parent_id;
    private String Channel_id;
    private String Type;

    public String getChannel_name() {
        return Channel_name;
    }

    /**
     * The parameters are lowercase while the fields keep capitals, so each bare assignment stores
     * into the field.
     */
    public void setChannel_name(String channel_name) {
        Channel_name = channel_name;
    }

    public String getParent_id() {
        return Parent_id;
    }

    public void setParent_id(String parent_id) {
        Parent_id = parent_id;
    }

    public String getChannel_id() {
        return Channel_id;
    }

    public void setChannel_id(String channel_id) {
        Channel_id = channel_id;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }


}
