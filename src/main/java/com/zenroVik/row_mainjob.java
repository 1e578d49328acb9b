/*
 * Holds one home screen card: action key, description text, button label and an int priority, each
 * with a getter and setter.
 */
package com.zenroVik;

/**
 * Status card on the home screen: action key, text, button label and priority.
 */
public class row_mainjob {
    private String action;
    private String description;
    private String txtbuton;
    /**
     * This is an int that defaults to 0 when never set.
     */
    private int priority;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTxtbuton() {
        return txtbuton;
    }

    public void setTxtbuton(String txtbuton) {
        this.txtbuton = txtbuton;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
