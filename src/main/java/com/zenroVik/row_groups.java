/*
 * Mutable holder for a group's id and name plus a load flag. Setters store values unchecked, so
 * unset fields read back null or false.
 */
package com.zenroVik;

public class row_groups {
    /**
     * The id is a String here, unlike the int ids in row_audiosSubgroup.
     */
    String IdGroup ;
    String NameGroup ;
    boolean load;

    public boolean isLoad() {
        return load;
    }

    public void setLoad(boolean load) {
        this.load = load;
    }

    public void setIdGroup(String idGroup) {
        IdGroup = idGroup;
    }

    public void setNameGroup(String nameGroup) {
        NameGroup = nameGroup;
    }

    public String getIdGroup() {
        return IdGroup;
    }

    public String getNameGroup() {
        return NameGroup;
    }

}
