package com.jalsatix.karnatakpolice.f;

/**
 * One lost article of a report: caseNumber is the report number, reportUrl the report PDF
 * URL, itemId the article's item id, articleId the article type id, closed whether it is ticked
 * as found; title, details, status and date are what its rows show.
 */
public class Complaint {

    private String caseNumber = "";
    private String reportUrl = "";
    private String itemId = "";
    private String articleId = "";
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

    public String getReportUrl() {
        return reportUrl;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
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
