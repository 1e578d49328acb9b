/*
 * Plain holder for one question entry: a string id, the question text, the answer text and a flag,
 * all stored as strings. Callers fill it through setters and read it through getters.
 */
package com.zenroVik;

/**
 * Question row: question (soal), answer (javab) and read flag.
 */
public class row_FAQ {
    private String id;
    private String soal;
    private String javab;
    private String flag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSoal() {
        return soal;
    }

    public void setSoal(String soal) {
        this.soal = soal;
    }

    public String getJavab() {
        return javab;
    }

    public void setJavab(String javab) {
        this.javab = javab;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
