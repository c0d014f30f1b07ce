/*
 * Declares the library's operations as abstract methods, and the native static create hands out an
 * instance. CppProxy implements each operation by calling a private native method with its stored
 * handle as the first argument, so every call on an instance reaches the same native object. The
 * handle is released at most once, through _djinni_private_destroy, which finalize also calls when
 * the object is collected. Listeners given to the add and remove methods are passed to native code
 * as they are.
 */
package fi.melrarix.mafywrapper;

import java.nio.ByteBuffer;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The library's entry point: material, settings and sessions, all handled behind native calls; the
 * one implementation wraps a native handle.
 */
public abstract class MafyLibrary {
    /**
     * The handle stays held after this call; only _djinni_private_destroy releases it.
     */
    public abstract void uninitialize();

    /**
     * Takes only a username; no password is passed at this level.
     */
    public abstract Session createSession(String username);

    public abstract String loggedInUser();

    public abstract String course(String courseName);

    public abstract Exercise exercise(String exerciseName);

    public abstract DocumentDescriptor exerciseDocumentDescriptor(String exerciseName, ExercisePhase phase);

    public abstract DocumentDescriptor documentDescriptor(String documentId);

    /**
     * DocumentImageView treats a null or empty buffer as no image and otherwise decodes its
     * remaining bytes as a bitmap.
     */
    public abstract ByteBuffer documentImage(String documentId);

    /**
     * Map from course name to a Boolean flag, passed on to native code.
     */
    public abstract void setDisabledCourses(HashMap<String, Boolean> disabledCourses);

    public abstract boolean isCourseDisabled(String courseName);

    public abstract MaterialAvailability courseAvailabilityOnDevice(String courseName);

    public abstract boolean isUpdateAvailable();

    public abstract boolean isUpdateRequired();

    public abstract Date lastSuccessfulUpdate();

    public abstract Date lastFailedUpdate();

    public abstract String applicationUpdateURL();

    /**
     * Each add has a matching remove taking the same listener type; both only forward to native
     * code, with no bookkeeping on the Java side.
     */
    public abstract void addUpdatingMaterialProgressListener(UpdatingMaterialProgressListener listener);

    public abstract void removeUpdatingMaterialProgressListener(UpdatingMaterialProgressListener listener);

    public abstract void addDisabledCoursesUpdatedListener(DisabledCoursesUpdatedListener listener);

    public abstract void removeDisabledCoursesUpdatedListener(DisabledCoursesUpdatedListener listener);

    public abstract void addMaterialUpdatedListener(MaterialUpdatedListener listener);

    public abstract void removeMaterialUpdatedListener(MaterialUpdatedListener listener);

    /**
     * Starts the library on the app's files directory and the given server; throws a
     * RuntimeException with a message when it can't start.
     */
    public static native MafyLibrary create(String filesDirectory, String serverAddress);

    /**
     * Its constructor is private, so instances are made inside this class or by native code
     * through JNI.
     */
    private static final class CppProxy extends MafyLibrary
    {
        /**
         * Non-zero, as the constructor enforces, and passed to every native_ method.
         */
        private final long nativeRef;
        /**
         * Starts false and flips to true once; it guards only nativeDestroy, not the other
         * methods.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is refused with a RuntimeException before the field is set.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void _djinni_private_destroy()
        {
            // getAndSet returns the previous value: the first call sees false and destroys, and
            // any later or concurrent call sees true and skips, so nativeDestroy runs at most
            // once.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Runs when the garbage collector reclaims the proxy; because it releases through the same
         * guarded method, an explicit destroy made before collection is not repeated.
         */
        @Override
        protected void finalize() throws Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }
        @Override
        public void uninitialize()
        {
            // Forwards with the handle; the destroyed flag is neither set nor read here.
            native_uninitialize(this.nativeRef);
        }
        private native void native_uninitialize(long _nativeRef);

        @Override
        public Session createSession(String username)
        {
            // Like every operation below, this passes the handle and arguments to its native_
            // counterpart and returns that result unchanged.
            return native_createSession(this.nativeRef, username);
        }
        private native Session native_createSession(long _nativeRef, String username);

        @Override
        public String loggedInUser()
        {
            return native_loggedInUser(this.nativeRef);
        }
        private native String native_loggedInUser(long _nativeRef);

        @Override
        public String course(String courseName)
        {
            return native_course(this.nativeRef, courseName);
        }
        private native String native_course(long _nativeRef, String courseName);

        @Override
        public Exercise exercise(String exerciseName)
        {
            return native_exercise(this.nativeRef, exerciseName);
        }
        private native Exercise native_exercise(long _nativeRef, String exerciseName);

        @Override
        public DocumentDescriptor exerciseDocumentDescriptor(String exerciseName, ExercisePhase phase)
        {
            return native_exerciseDocumentDescriptor(this.nativeRef, exerciseName, phase);
        }
        private native DocumentDescriptor native_exerciseDocumentDescriptor(long _nativeRef, String exerciseName, ExercisePhase phase);

        @Override
        public DocumentDescriptor documentDescriptor(String documentId)
        {
            return native_documentDescriptor(this.nativeRef, documentId);
        }
        private native DocumentDescriptor native_documentDescriptor(long _nativeRef, String documentId);

        @Override
        public ByteBuffer documentImage(String documentId)
        {
            // Returns whatever buffer native code gives, with the position and limit set there.
            return native_documentImage(this.nativeRef, documentId);
        }
        private native ByteBuffer native_documentImage(long _nativeRef, String documentId);

        @Override
        public void setDisabledCourses(HashMap<String, Boolean> disabledCourses)
        {
            native_setDisabledCourses(this.nativeRef, disabledCourses);
        }
        private native void native_setDisabledCourses(long _nativeRef, HashMap<String, Boolean> disabledCourses);

        @Override
        public boolean isCourseDisabled(String courseName)
        {
            return native_isCourseDisabled(this.nativeRef, courseName);
        }
        private native boolean native_isCourseDisabled(long _nativeRef, String courseName);

        @Override
        public MaterialAvailability courseAvailabilityOnDevice(String courseName)
        {
            return native_courseAvailabilityOnDevice(this.nativeRef, courseName);
        }
        private native MaterialAvailability native_courseAvailabilityOnDevice(long _nativeRef, String courseName);

        @Override
        public boolean isUpdateAvailable()
        {
            return native_isUpdateAvailable(this.nativeRef);
        }
        private native boolean native_isUpdateAvailable(long _nativeRef);

        @Override
        public boolean isUpdateRequired()
        {
            return native_isUpdateRequired(this.nativeRef);
        }
        private native boolean native_isUpdateRequired(long _nativeRef);

        @Override
        public Date lastSuccessfulUpdate()
        {
            return native_lastSuccessfulUpdate(this.nativeRef);
        }
        private native Date native_lastSuccessfulUpdate(long _nativeRef);

        @Override
        public Date lastFailedUpdate()
        {
            return native_lastFailedUpdate(this.nativeRef);
        }
        private native Date native_lastFailedUpdate(long _nativeRef);

        @Override
        public String applicationUpdateURL()
        {
            return native_applicationUpdateURL(this.nativeRef);
        }
        private native String native_applicationUpdateURL(long _nativeRef);

        @Override
        public void addUpdatingMaterialProgressListener(UpdatingMaterialProgressListener listener)
        {
            native_addUpdatingMaterialProgressListener(this.nativeRef, listener);
        }
        private native void native_addUpdatingMaterialProgressListener(long _nativeRef, UpdatingMaterialProgressListener listener);

        @Override
        public void removeUpdatingMaterialProgressListener(UpdatingMaterialProgressListener listener)
        {
            native_removeUpdatingMaterialProgressListener(this.nativeRef, listener);
        }
        private native void native_removeUpdatingMaterialProgressListener(long _nativeRef, UpdatingMaterialProgressListener listener);

        @Override
        public void addDisabledCoursesUpdatedListener(DisabledCoursesUpdatedListener listener)
        {
            native_addDisabledCoursesUpdatedListener(this.nativeRef, listener);
        }
        private native void native_addDisabledCoursesUpdatedListener(long _nativeRef, DisabledCoursesUpdatedListener listener);

        @Override
        public void removeDisabledCoursesUpdatedListener(DisabledCoursesUpdatedListener listener)
        {
            native_removeDisabledCoursesUpdatedListener(this.nativeRef, listener);
        }
        private native void native_removeDisabledCoursesUpdatedListener(long _nativeRef, DisabledCoursesUpdatedListener listener);

        @Override
        public void addMaterialUpdatedListener(MaterialUpdatedListener listener)
        {
            native_addMaterialUpdatedListener(this.nativeRef, listener);
        }
        private native void native_addMaterialUpdatedListener(long _nativeRef, MaterialUpdatedListener listener);

        @Override
        public void removeMaterialUpdatedListener(MaterialUpdatedListener listener)
        {
            native_removeMaterialUpdatedListener(this.nativeRef, listener);
        }
        private native void native_removeMaterialUpdatedListener(long _nativeRef, MaterialUpdatedListener listener);

        /**
         * Takes the handle as a parameter rather than reading nativeRef, like the other native
         * methods.
         */
        private native void nativeDestroy(long nativeRef);
    }
}
