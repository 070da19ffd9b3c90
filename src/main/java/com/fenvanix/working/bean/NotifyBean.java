/*
 * Describes one notice: id, title, detail, picture, url, creation time and a read marker, with
 * separate _en fields for title, detail, picture and url. Nothing here picks between a field and
 * its _en twin, so callers read the one they need.
 */
package com.fenvanix.working.bean;

public class NotifyBean
{
    private String notice_id;
    /**
     * 主题
     */
    private String title;
    private String detail;
    private String pic;
    private String url;
    private String createdAt;
    /**
     * isReaded is a String, not a boolean, and no value is checked here.
     */
    private String isReaded;

    /**
     * pic_en and url_en have getters only, while title_en and detail_en can also be set.
     */
    public String getPic_en()
    {
        return pic_en;
    }

    private String pic_en;

    public String getUrl_en()
    {
        return url_en;
    }

    private String url_en;

    public String getTitle_en()
    {
        return title_en;
    }

    public void setTitle_en(String title_en)
    {
        this.title_en = title_en;
    }

    private String title_en;

    public String getDetail_en()
    {
        return detail_en;
    }

    public void setDetail_en(String detail_en)
    {
        this.detail_en = detail_en;
    }

    private String detail_en;

    public String getIsReaded()
    {
        return isReaded;
    }

    public void setIsReaded(String isReaded)
    {
        this.isReaded = isReaded;
    }

    public void setNotice_id(String notice_id)
    {
        this.notice_id = notice_id;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setDetail(String detail)
    {
        this.detail = detail;
    }

    public void setPic(String pic)
    {
        this.pic = pic;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public void setCreatedAt(String createdAt)
    {
        this.createdAt = createdAt;
    }

    public String getNotice_id()
    {
        return notice_id;
    }

    public String getTitle()
    {
        return title;
    }

    public String getDetail()
    {
        return detail;
    }

    public String getPic()
    {
        return pic;
    }

    public String getUrl()
    {
        return url;
    }

    public String getCreatedAt()
    {
        return createdAt;
    }
}
