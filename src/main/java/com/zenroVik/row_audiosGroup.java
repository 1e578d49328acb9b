/*
 * Holds one audio group with an int id, its name and a load flag. The flag starts false when an
 * object is created.
 */
package com.zenroVik;

/**
 * Audio group row; load tells whether its subgroups were already loaded.
 */
public class row_audiosGroup {
    private int id;
    private String groupName;
    private boolean load;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isLoad() {
        return load;
    }

    public void setLoad(boolean load) {
        this.load = load;
    }
}
