/*
 * Plain mutable record for one audio subgroup: a name, its own id, an id_g value, a position and a
 * load flag. Setters store values unchecked, and unset fields read back as 0, null or false.
 */
package com.zenroVik;

public class row_audiosSubgroup {
    String subgroupName;
    int id;
    int id_g,position;
    boolean load;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSubgroupName() {
        return subgroupName;
    }

    public int getId_g() {
        return id_g;
    }

    public void setSubgroupName(String subgroupName) {
        this.subgroupName = subgroupName;
    }

    public void setId_g(int id_g) {
        this.id_g = id_g;
    }

    public int getPosition() {
        return position;
    }

    public boolean isLoad() {
        return load;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setLoad(boolean load) {
        this.load = load;
    }
}
