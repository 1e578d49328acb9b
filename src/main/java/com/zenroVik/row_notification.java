/*
 * Plain holder for one notification row: each setter stores its value as given with no checks, and
 * each getter returns it unchanged.
 */
package com.zenroVik;

/**
 * Notification row; flag 0 means unread, status names its action.
 */
public class row_notification {
    private String id;
    private String title;
    private String text;
    /**
     * An int, so an unset row reads 0 and so counts as unread until setFlag gives it another
     * value.
     */
    private int flag;
    private String status;
    /**
     * Like every field here it may be null until its setter runs, since no constructor fills it.
     */
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
