/*
 * Holds one definition entry. id and imgname have setters only, while title and text have both, so
 * only title and text can be read back.
 */
package com.zenroVik;

/**
 * Definition row.
 */
public class row_conscience {
    private String id;
    private String title;
    private String text;
    private String imgname;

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

    public void setImgname(String imgname) {
        this.imgname = imgname;
    }
}
