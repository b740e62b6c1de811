/*
 * Carries one description label together with the numeric code, language id and status it was
 * loaded with; only the label can be read back, and the numeric fields default to 0.
 */
package com.jalsatix.karnatakpolice.f;

/**
 * A row of id_master: the label of one description slot.
 */
public class Item {

    private int code;
    private String label = "";
    private int languageId;
    private int status;

    public void setCode(int code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
