/*
 * Holds one notice: its id, title, author, content, link address and publish time, all as Strings
 * with no checks. NoticeUrl is declared after its accessors, which Java allows, because field
 * order inside a class does not limit access from methods.
 */
package com.sytanix.yunnan.bean;

public class Notice {
    /*发布时间*/
    private String Noticecreatedate;

    public String getNoticecreatedate() {
        return Noticecreatedate;
    }

    public void setNoticecreatedate(String noticecreatedate) {
        Noticecreatedate = noticecreatedate;
    }

    public String getNoticeUrl() {
        return NoticeUrl;
    }

    public void setNoticeUrl(String noticeUrl) {
        NoticeUrl = noticeUrl;
    }

    private String NoticeUrl;
    private String NoticeAuthor;
    private String NoticeContent;
    private String Noticeid;
    private String Noticetitle;

    public String getNoticeAuthor() {
        return NoticeAuthor;
    }

    public void setNoticeAuthor(String noticeAuthor) {
        NoticeAuthor = noticeAuthor;
    }

    public String getNoticeContent() {
        return NoticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        NoticeContent = noticeContent;
    }

    public String getNoticeid() {
        return Noticeid;
    }

    public void setNoticeid(String noticeid) {
        Noticeid = noticeid;
    }

    public String getNoticetitle() {
        return Noticetitle;
    }

    public void setNoticetitle(String noticetitle) {
        Noticetitle = noticetitle;
    }
}
