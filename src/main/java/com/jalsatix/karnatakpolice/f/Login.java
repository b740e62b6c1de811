package com.jalsatix.karnatakpolice.f;

/**
 * A division: id and name, or (on the found-article screen) id in username and name in password.
 */
public class Login {

    private String id = "";
    private String name = "";
    private String username = "";
    private String password = "";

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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
