/*
 * Pairs a display name with an int image value for one spinner entry. The constructor sets both,
 * and the setters may replace either.
 */
package com.zenroVik;

public class row_spinerVoice {
    String filterName;
    /**
     * Holds whatever int the caller passes; this class never checks or resolves it.
     */
    int  filterIMG;

    public row_spinerVoice(String filterName, int filterIMG) {

        this.filterIMG = filterIMG;
        this.filterName = filterName;
    }

    public String getFilterName() {
        return filterName;
    }

    public int getFilterIMG() {
        return filterIMG;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public void setFilterIMG(int filterIMG) {
        this.filterIMG = filterIMG;
    }
}
