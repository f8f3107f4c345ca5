/*
 * Declares, inside a nested permission class, the name of a custom C2D_MESSAGE permission prefixed
 * with this app's package name.
 */
package com.nortara.azz.idziotipedia;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.nortara.azz.idziotipedia.permission.C2D_MESSAGE";
    }
}
