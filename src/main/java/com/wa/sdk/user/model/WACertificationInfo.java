/*
 * Holds an age and a real-name status, both starting at the unknown values of
 * com.wa.sdk.WAConstants; the setters overwrite them and toString reads them back.
 */
package com.wa.sdk.user.model;

import com.wa.sdk.WAConstants;

/**
 * Real-name certification state of the logged-in user; -1 means unknown.
 */
public class WACertificationInfo {

    private int age = WAConstants.REAL_NAME_AGE_UNKNOWN;
    private int userRealNameStatus = WAConstants.REAL_NAME_STATUS_UNKNOWN;

    public void setAge(int age) {
        this.age = age;
    }

    public void setUserRealNameStatus(int userRealNameStatus) {
        this.userRealNameStatus = userRealNameStatus;
    }

    @Override
    public String toString() {
        // The class does not extend WAResult, so no super text follows.
        return "WACertificationInfo{" +
                "age=" + age +
                ", userRealNameStatus=" + userRealNameStatus +
                '}';
    }
}
