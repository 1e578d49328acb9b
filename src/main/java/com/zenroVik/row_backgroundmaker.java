/*
 * Holds one preset background with an int id, a name, an image url and a loaded flag. Callers set
 * the flag.
 */
package com.zenroVik;

/**
 * Preset background from the server; loaded is set once its image is shown.
 */
public class row_backgroundmaker {
    private int id;
    private String name;
    private String url;
    /**
     * This is false on a new object until setLoaded is called.
     */
    private boolean loaded;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
