package com.jalsatix.karnatakpolice.f;

import java.util.ArrayList;
import java.util.List;

/**
 * A found-article result row: one report number, its registration date and its articles.
 */
public class Section {

    private String title = "";
    private String date = "";
    private List<Complaint> items = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<Complaint> getItems() {
        return items;
    }
}
