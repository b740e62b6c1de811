package com.jalsatix.karnatakpolice.f;

/**
 * One lost article of a report: caseNumber is the report number, location the report PDF URL,
 * description the article's item id, category the article type id, closed whether it is ticked
 * as found; title, details, status and date are what its rows show.
 */
public class Complaint {

    private String caseNumber = "";
    private String location = "";
    private String description = "";
    private String category = "";
    private boolean closed;
    private String title = "";
    private String details = "";
    private String status = "";
    private String date = "";

    public String getCaseNumber() {
        return caseNumber;
    }

    public void setCaseNumber(String caseNumber) {
        this.caseNumber = caseNumber;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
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

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
