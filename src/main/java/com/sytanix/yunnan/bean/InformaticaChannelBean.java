/*
 * Holds one channel entry with its name, its own id and its parent's id, all as Strings. The
 * fields start with capitals, so setters assign them directly because the lowercase parameters do
 * not shadow them.
 */
package com.sytanix.yunnan.bean;

public class InformaticaChannelBean {

    private String Channel_name;
    private String Parent_id;
    private String Channel_id;

    public String getChannel_name() {
        return Channel_name;
    }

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
}
