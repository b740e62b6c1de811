/*
 * Holds a state's numeric id and name plus the language and country ids it was loaded with; only
 * id and name can be read back, and the numeric fields default to 0.
 */
package com.jalsatix.karnatakpolice.f;

/**
 * A state of the catalog's state table.
 */
public class Physical {

    private int id;
    private String name = "";
    private int languageId;
    private int countryId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }
}
