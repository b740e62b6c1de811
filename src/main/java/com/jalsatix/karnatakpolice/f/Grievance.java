package com.jalsatix.karnatakpolice.f;

/**
 * A home tile: number is its drawable id, description the first line, category the second.
 */
public class Grievance {

    private int number;
    private String description = "";
    private String category = "";

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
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
