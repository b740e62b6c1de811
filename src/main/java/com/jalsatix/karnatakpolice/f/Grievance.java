package com.jalsatix.karnatakpolice.f;

/**
 * A home tile: iconId is its drawable id, description the first line, category the second.
 */
public class Grievance {

    private int iconId;
    private String description = "";
    private String category = "";

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
