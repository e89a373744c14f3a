/*
 * Defines the user roles as strings in two groups: numeric codes "0" to "4" first, then profile
 * names. getRole returns each value exactly as written, including the upper-case "REGULAR" and
 * "CCE".
 */
package com.melralor.appcore.utils;

public enum Role {
    MULTIPROFILE("0"), PROFESSOR("1"), STUDENT("2"), ALUMNI("3"), PUBLIC("4"),
    PROFILE_MULTIPROFILE("multiprofile"), PROFILE_PROFESSOR("professor"), PROFILE_STUDENT("student"), PROFILE_ALUMNI("alumni"),
    PROFILE_PUBLIC("public"), PROFILE_SUPPORT("support"), PROFILE_STAFF("staff"), PROFILE_REGULAR("REGULAR"),
    PROFILE_CCE("CCE");

    private String role;

    private Role(String role) {
        this.role = role;
    }

    public String getRole() {
        return role;
    }

}
