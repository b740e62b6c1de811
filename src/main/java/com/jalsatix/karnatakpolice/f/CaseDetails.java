package com.jalsatix.karnatakpolice.f;

/**
 * One lost article being added, also used as the found-article search criteria. It holds the
 * article id, the ids of the three description slots, their typed values ("#" when unused),
 * the brief description and the article name.
 */
public class CaseDetails {

    private int articleId;
    private String itemId1 = "";
    private String itemId2 = "";
    private String itemId3 = "";
    private String itemId1Val = "#";
    private String itemId2Val = "#";
    private String itemId3Val = "#";
    private String articleDescription = "";
    private String remarks = "";

    /** Sets the article id. */
    public void setName(int articleId) {
        this.articleId = articleId;
    }

    /** Same value as getArticleId. */
    public int getAge() {
        return articleId;
    }

    public int getArticleId() {
        return articleId;
    }

    /** Sets the id of the 1st description slot. */
    public void setName(String itemId1) {
        this.itemId1 = itemId1;
    }

    public String getItemId1() {
        return itemId1;
    }

    /** Sets the id of the 2nd description slot. */
    public void setFatherName(String itemId2) {
        this.itemId2 = itemId2;
    }

    public String getItemId2() {
        return itemId2;
    }

    /** Sets the id of the 3rd description slot. */
    public void setAddress(String itemId3) {
        this.itemId3 = itemId3;
    }

    public String getItemId3() {
        return itemId3;
    }

    /** Same value as getItemId1Val. */
    public String getDistrict() {
        return itemId1Val;
    }

    public void setDistrict(String itemId1Val) {
        this.itemId1Val = itemId1Val;
    }

    public String getItemId1Val() {
        return itemId1Val;
    }

    /** Same value as getItemId2Val. */
    public String getStation() {
        return itemId2Val;
    }

    public void setStation(String itemId2Val) {
        this.itemId2Val = itemId2Val;
    }

    public String getItemId2Val() {
        return itemId2Val;
    }

    /** Same value as getItemId3Val. */
    public String getMobile() {
        return itemId3Val;
    }

    public void setMobile(String itemId3Val) {
        this.itemId3Val = itemId3Val;
    }

    public String getItemId3Val() {
        return itemId3Val;
    }

    /** Sets the brief description. */
    public void setEmail(String articleDescription) {
        this.articleDescription = articleDescription;
    }

    public String getArticleDescription() {
        return articleDescription;
    }

    /** The article name. */
    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
