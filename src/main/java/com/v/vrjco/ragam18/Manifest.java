/*
 * Holds one permission-name constant, a string scoped under this app's package.
 */
package com.v.vrjco.ragam18;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.v.vrjco.ragam18.permission.C2D_MESSAGE";
    }
}
