package com.zenroVik;

/**
 * Tool entry of the picture maker's bottom bar: an id the click switch uses and its label.
 */
public class row_bgmakersetting {
    private int id;
    private String name;

    public row_bgmakersetting(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
