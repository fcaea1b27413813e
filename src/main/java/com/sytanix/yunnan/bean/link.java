/*
 * Describes one banner entry with an id, name, url, type and icon, and plugs into the XBanner
 * library by extending SimpleBannerInfo.
 */
package com.sytanix.yunnan.bean;

import com.stx.xhb.xbanner.entity.SimpleBannerInfo;

import java.io.Serializable;

public class link extends SimpleBannerInfo implements Serializable{
    /**
     * Primitive int, so an unset id reads as 0 rather than null.
     */
    private int Id;

    private String Name;

    private String Url;

    private String Type;

    private String Icon;

    public void setId(int Id){
        this.Id = Id;
    }
    public int getId(){
        return this.Id;
    }
    public void setName(String Name){
        this.Name = Name;
    }
    public String getName(){
        return this.Name;
    }
    public void setUrl(String Url){
        this.Url = Url;
    }
    public String getUrl(){
        return this.Url;
    }
    public void setType(String Type){
        this.Type = Type;
    }
    public String getType(){
        return this.Type;
    }
    public void setIcon(String Icon){
        this.Icon = Icon;
    }
    public String getIcon(){
        return this.Icon;
    }

    @Override
    public String toString() {
        return "link{" +
                "Id=" + Id +
                ", Name='" + Name + '\'' +
                ", Url='" + Url + '\'' +
                ", Type='" + Type + '\'' +
                ", Icon='" + Icon + '\'' +
                '}';
    }

    @Override
    public Object getXBannerUrl() {
        // Hands the banner the whole link object instead of its Url string, so whatever receives
        // this value also gets Name, Type and Icon and has to pick the field it needs.
        return this;
    }
}
