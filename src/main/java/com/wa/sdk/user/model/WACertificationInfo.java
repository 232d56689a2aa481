package com.wa.sdk.user.model;

/**
 * Real-name certification state of the logged-in user; -1 means unknown.
 */
public class WACertificationInfo {

    private int age = -1;
    private int userRealNameStatus = -1;

    public void setAge(int age) {
        this.age = age;
    }

    public void setUserRealNameStatus(int userRealNameStatus) {
        this.userRealNameStatus = userRealNameStatus;
    }

    @Override
    public String toString() {
        return "WACertificationInfo{" +
                "age=" + age +
                ", userRealNameStatus=" + userRealNameStatus +
                '}';
    }
}
