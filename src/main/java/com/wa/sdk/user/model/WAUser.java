/*
 * Plain holder of one platform user: its id, platform, display name, picture and the mapped WA
 * user id, all filled through setters. Only id can be read back directly; the other fields appear
 * only in toString.
 */
package com.wa.sdk.user.model;

/**
 * A platform user, with the WA user id it maps to (ghwUserId) once known.
 */
public class WAUser {

    /**
     * Every field is null until its setter runs.
     */
    private String id;
    private String platform;
    private String name;
    private String picture;
    private String ghwUserId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setGhwUserId(String ghwUserId) {
        this.ghwUserId = ghwUserId;
    }

    @Override
    public String toString() {
        // All five fields are listed, with no WAResult part.
        return "WAUser{" +
                "id='" + id + '\'' +
                ", platform='" + platform + '\'' +
                ", name='" + name + '\'' +
                ", picture='" + picture + '\'' +
                ", ghwUserId='" + ghwUserId + '\'' +
                '}';
    }
}
