/*
 * Holds one help entry. id can only be set, while title and text can be set and read.
 */
package com.zenroVik;

/**
 * Help row.
 */
public class row_help {
    private String id;
    private String title;
    private String text;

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
}
