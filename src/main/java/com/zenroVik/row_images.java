package com.zenroVik;

/**
 * Image list row: database id, stored file name (name@url) and show flag.
 */
public class row_images {
    private String id;
    private String name1;
    private String show;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName1() {
        return name1;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }
}
