/*
 * A plain mutable bean: each field has a getter and a setter with no checks. Defaults are set at
 * construction, so no getter returns null unless a setter was given null. articleId starts at 0.
 */
package com.jalsatix.karnatakpolice.f;

/**
 * One lost article being added, also used as the found-article search criteria. It holds the
 * article id, the ids of the three description slots, their typed values ("#" when unused),
 * the brief description and the article name.
 */
public class CaseDetails {

    private int articleId;
    /**
     * Slot ids start empty while their values start as "#", so a slot that was never filled
     * carries the unused mark.
     */
    private String itemId1 = "";
    private String itemId2 = "";
    private String itemId3 = "";
    /**
     * ReportAdapter treats "#", "" and null as not set and leaves such values out of its row text.
     */
    private String itemId1Val = "#";
    private String itemId2Val = "#";
    private String itemId3Val = "#";
    /**
     * ReportAdapter hides the description line when this is empty or "#".
     */
    private String articleDescription = "";
    private String articleName = "";

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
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

    public String getItemId3() {
        return itemId3;
    }

    public void setItemId3(String itemId3) {
        this.itemId3 = itemId3;
    }

    public String getItemId1Val() {
        return itemId1Val;
    }

    /**
     * The setters accept any value, null included.
     */
    public void setItemId1Val(String itemId1Val) {
        this.itemId1Val = itemId1Val;
    }

    public String getItemId2Val() {
        return itemId2Val;
    }

    public void setItemId2Val(String itemId2Val) {
        this.itemId2Val = itemId2Val;
    }

    public String getItemId3Val() {
        return itemId3Val;
    }

    public void setItemId3Val(String itemId3Val) {
        this.itemId3Val = itemId3Val;
    }

    public String getArticleDescription() {
        return articleDescription;
    }

    public void setArticleDescription(String articleDescription) {
        this.articleDescription = articleDescription;
    }

    public String getArticleName() {
        return articleName;
    }

    public void setArticleName(String articleName) {
        this.articleName = articleName;
    }
}
