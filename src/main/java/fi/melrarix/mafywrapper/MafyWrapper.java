package fi.melrarix.mafywrapper;

import android.content.Context;

/**
 * Loads the native library and starts it; keeps the library it made, or the reason it could not.
 */
public final class MafyWrapper {
    private static MafyLibrary library;
    private static String initializationErrorMsg;

    private MafyWrapper() {
    }

    /**
     * Returns null when the library can't start; initializationErrorMsg then tells why.
     */
    public static synchronized MafyLibrary initialize(Context context, String serverAddress) {
        // Must come before create, which is native. Loading an already loaded library again has no
        // further effect.
        System.loadLibrary("mafy");
        try {
            library = MafyLibrary.create(context.getFilesDir().getAbsolutePath(), serverAddress);
            // A successful start clears the message left by an earlier failure.
            initializationErrorMsg = null;
        } catch (RuntimeException e) {
            // A failed start also drops a library kept from an earlier success, so library()
            // returns null afterwards.
            library = null;
            initializationErrorMsg = e.getMessage();
        }
        return library;
    }

    public static synchronized String initializationErrorMsg() {
        return initializationErrorMsg;
    }

    static synchronized MafyLibrary library() {
        return library;
    }
}
