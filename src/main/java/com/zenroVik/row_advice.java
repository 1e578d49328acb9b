/*
 * Plain holder for one advice entry: id, title, comment, button text, action, state and show, all
 * strings. Every field except show has a getter and setter, and show can only be set.
 */
package com.zenroVik;

/**
 * Advice row; state tells what its button does and action its target.
 */
public class row_advice {
    private String id;
    private String title;
    private String comment;
    /**
     * The label shown on the entry's button.
     */
    private String txt_btn;
    private String action;
    private String state;
    private String show;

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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getTxt_btn() {
        return txt_btn;
    }

    public void setTxt_btn(String txt_btn) {
        this.txt_btn = txt_btn;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setShow(String show) {
        this.show = show;
    }
}
