/*
 * Holds one permission name as a string constant nested under permission.
 */
package com.melralor.in.campuslife;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE=".C2D_MESSAGE";
    }
}
