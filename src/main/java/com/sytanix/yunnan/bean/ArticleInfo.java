/*
 * Mutable holder for seven string fields of one article: id, title, author, image, creation date,
 * channel and content. It has only getters and setters, with no validation or conversion, so each
 * field stays null until it is set.
 */
package com.sytanix.yunnan.bean;

/**
 * 文章的基本信息
 */
public class ArticleInfo {

    private String Articleid;
    private String Articletitle;
    private String ArticleAuthor;
    /**
     * Kept as the raw string given to the setter; nothing here loads or resolves it.
     */
    private String Articleimg;
    /**
     * Stored as plain text; no date parsing or formatting happens in this class.
     */
    private String Articlecreatedate;
    private String Articlechannel;
    private String articleContent;

    public String getArticleid() {
        return Articleid;
    }

    public void setArticleid(String articleid) {
        Articleid = articleid;
    }

    public String getArticleAuthor() {
        return ArticleAuthor;
    }

    public void setArticleAuthor(String articleAuthor) {
        ArticleAuthor = articleAuthor;
    }

    public String getArticleimg() {
        return Articleimg;
    }

    public void setArticleimg(String articleimg) {
        Articleimg = articleimg;
    }

    public String getArticlecreatedate() {
        return Articlecreatedate;
    }

    public void setArticlecreatedate(String articlecreatedate) {
        Articlecreatedate = articlecreatedate;
    }

    public String getArticlechannel() {
        return Articlechannel;
    }

    public void setArticlechannel(String articlechannel) {
        Articlechannel = articlechannel;
    }

    public String getArticleContent() {
        return articleContent;
    }

    public void setArticleContent(String articleContent) {
        this.articleContent = articleContent;
    }

    public String getArticletitle() {
        return Articletitle;
    }

    public void setArticletitle(String articletitle) {
        Articletitle = articletitle;
    }
}
