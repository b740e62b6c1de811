package com.jalsatix.karnatakpolice.f;

/**
 * A police station chosen for a report: its id and name.
 */
public class Officer {

    private String id = "";
    private String name = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
