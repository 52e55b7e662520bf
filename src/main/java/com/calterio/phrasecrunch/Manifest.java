package com.calterio.phrasecrunch;

/**
 * Constant holder for the C2D_MESSAGE permission name.
 */
public final class Manifest {
    public static final class permission {
        //This should be the package name of the Android app followed by .permission.C2D_MESSAGE
        public static final java.lang.String C2D_MESSAGE = "com.calterio.phrasecrunch.permission.C2D_MESSAGE";
    }
}
