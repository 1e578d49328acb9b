/*
 * Holds one subgroup list entry: group and subgroup ids, its name, a list position, a load flag,
 * and a reference to the TextView that shows its count. Values are only stored and returned.
 */
package com.zenroVik;

import android.widget.TextView;

public class row_SubGroups {

    public boolean isLoad() {
        return load;
    }

    public void setLoad(boolean load) {
        this.load = load;
    }

    boolean load;
    String IdGroup,IdSubGroup,NameSubGroup;
    int posotion;
    public void setIdGroup(String idGroup) {
        IdGroup = idGroup;
    }

    public String getIdGroup() {
        return IdGroup;
    }

    public void setIdSubGroup(String idSubGroup) {
        IdSubGroup = idSubGroup;
    }

    public String getIdSubGroup() {
        return IdSubGroup;
    }

    public void setNameSubGroup(String nameSubGroup) {
        NameSubGroup = nameSubGroup;
    }

    public String getNameSubGroup() {
        return NameSubGroup;
    }

    public int getPosotion() {
        return posotion;
    }

    public void setPosotion(int posotion) {
        this.posotion = posotion;
    }

    public TextView getTxtCountSubGroup() {
        return txtCountSubGroup;
    }

    public void setTxtCountSubGroup(TextView txtCountSubGroup) {
        this.txtCountSubGroup = txtCountSubGroup;
    }

    /**
     * A strong reference, so this entry keeps the view reachable for as long as the entry itself
     * is reachable.
     */
    TextView txtCountSubGroup;
}
