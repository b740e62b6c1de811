package com.jalsatix.karnatakpolice.f;

/**
 * A row of id_master: the label of one description slot.
 */
public class Item {

    private int code;
    private String label = "";
    private int width;
    private int height;

    public void setCode(int code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** Same value as getLabel. */
    public String getName() {
        return label;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
