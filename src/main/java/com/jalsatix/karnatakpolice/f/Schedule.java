/*
 * Describes one article type by numeric id and displayed name, together with three string ids that
 * point at the id_master labels (see Item) for its description slots. The language id and active
 * flag have setters only.
 */
package com.jalsatix.karnatakpolice.f;

/**
 * An article type of articlemaster: its id, the id_master ids of its 1st, 2nd and 3rd description
 * ("NULL" when unused) and the name shown.
 */
public class Schedule {

    private int articleId;
    /**
     * Slot ids are strings, so an unused slot's marker must be compared as text, not tested for
     * null. The fields are declared in the order 3, 1, 2, but each getter and setter works on the
     * slot its name gives.
     */
    private String itemId3 = "";
    private String itemId1 = "";
    private String itemId2 = "";
    private String articleName = "";
    private int languageId;
    private int active;

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public String getItemId3() {
        return itemId3;
    }

    public void setItemId3(String itemId3) {
        this.itemId3 = itemId3;
    }

    public String getItemId1() {
        return itemId1;
    }

    public void setItemId1(String itemId1) {
        this.itemId1 = itemId1;
    }

    public String getItemId2() {
        return itemId2;
    }

    public void setItemId2(String itemId2) {
        this.itemId2 = itemId2;
    }

    public String getArticleName() {
        return articleName;
    }

    public void setArticleName(String articleName) {
        this.articleName = articleName;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
