/*
 * Plain holder for one voice message: the setters store values as given with no checks. The name,
 * url and comment fields can be read back through getters. The state and duration fields have
 * setters only, so this class gives no getter for them.
 */
package com.zenroVik;

/**
 * One audio message row of the catalogue.
 */
public class row_voicemessage {
    /**
     * Ids here are ints, unlike row_notification whose id is a String, so an unset id reads 0
     * rather than null.
     */
    private int id;
    /**
     * The names id_g and id_s are kept as they stand; their meaning is not shown by this class.
     */
    private int id_g;
    private int id_s;
    private String name;
    private String url;
    private String comment;
    private int state;
    private int duration;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId_g() {
        return id_g;
    }

    public void setId_g(int id_g) {
        this.id_g = id_g;
    }

    public int getId_s() {
        return id_s;
    }

    public void setId_s(int id_s) {
        this.id_s = id_s;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
