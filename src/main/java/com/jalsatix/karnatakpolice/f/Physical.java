package com.jalsatix.karnatakpolice.f;

/**
 * A state: age holds its id and identificationMark its name.
 */
public class Physical {

    private int age;
    private String identificationMark = "";
    private int height;
    private int weight;

    public void setAge(int age) {
        this.age = age;
    }

    /** Same value as age. */
    public int getId() {
        return age;
    }

    public String getIdentificationMark() {
        return identificationMark;
    }

    public void setIdentificationMark(String identificationMark) {
        this.identificationMark = identificationMark;
    }

    /** Same value as getIdentificationMark. */
    public String getName() {
        return identificationMark;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
