/*
 * A serializable holder for one news item: title, date, image, link, and the body both with HTML
 * and as plain text. It can therefore travel whole inside bundles and maps.
 */
package com.melralor.in.upes.campuslife.news.model;

import java.io.Serializable;

/**
 * A news item.
 */
public class NewsVO implements Serializable {

    /**
     * This must stay fixed for serialized copies of this class to read back.
     */
    private static final long serialVersionUID = 4410938572049318862L;

    private String title;
    private String detail;
    /**
     * The plain-text form of detail, kept next to it so that both can be shown.
     */
    private String detailNoHtml;
    private String date;
    private String img;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDetailNoHtml() {
        return detailNoHtml;
    }

    public void setDetailNoHtml(String detailNoHtml) {
        this.detailNoHtml = detailNoHtml;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
