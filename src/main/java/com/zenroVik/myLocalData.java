/*
 * Holds one process-wide int flag in a static field, 0 until set.
 */
package com.zenroVik;

public class myLocalData {
    static int isActive;

    public static void setIsActive(int isActive) {
        myLocalData.isActive = isActive;
    }

    public static int getIsActive() {
        return isActive;
    }

}
