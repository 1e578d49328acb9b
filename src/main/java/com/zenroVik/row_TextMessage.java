/*
 * Holds one text message entry: group, subgroup and message ids, the message text, a show value
 * kept as a string, a list position, and the CheckBox bound to the entry. Values are only stored
 * and returned.
 */
package com.zenroVik;

import android.widget.CheckBox;

public class row_TextMessage {
	
	String IdGroup,IdSubGroup,IdMessage,Message;

    public void setShow(String show) {
        this.show = show;
    }

    public String getShow() {
        return show;
    }

    String show;
	int position;
    /**
     * A strong reference, so this entry keeps the CheckBox reachable for as long as the entry
     * itself is reachable.
     */
    CheckBox checkBox;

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

    public void setIdMessage(String idMessage) {
        IdMessage = idMessage;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getIdMessage() {
        return IdMessage;
    }

    public String getMessage() {
        return Message;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setCheckBox(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }
}
