package net.hockeyapp.unity;

/**
 * Same value as the other two Manifest classes, all using the app package.
 */
public final class Manifest {
    public static final class permission {
        //This should be the package name of the Android app followed by .permission.C2D_MESSAGE
        public static final java.lang.String C2D_MESSAGE = "com.calterio.phrasecrunch.permission.C2D_MESSAGE";
    }
}
