/*
 * Declares the session API as abstract methods, and the nested CppProxy implements each one by
 * forwarding to native code through a long handle. Every override passes nativeRef and its own
 * arguments to a private native method of matching name, then returns that method's result
 * unchanged. Callers register callback objects through add/remove pairs and read and write
 * settings such as language and the done-exercises filter time through getter/setter pairs. The
 * native object behind the handle is freed at most once, either by _djinni_private_destroy or by
 * the finalizer when the proxy is collected.
 */
package fi.melrarix.mafywrapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Callers code against this abstract type, while the nested CppProxy does the work by delegating
 * to native code.
 */
public abstract class Session {

    /**
     * In the proxy this does not set the destroyed flag, so the handle is still freed later by
     * _djinni_private_destroy or finalize.
     */
    public abstract void releaseSession();

    /**
     * The Java side imposes no order between start and the other calls.
     */
    public abstract void start();

    /**
     * Goes with the add/remove pair below, which hands listener objects across to the
     * implementation.
     */
    public abstract AuthenticationState authenticationState();

    public abstract void addAuthenticationStateListener(AuthenticationStateListener listener);

    public abstract void removeAuthenticationStateListener(AuthenticationStateListener listener);

    /**
     * Returns nothing, so callers learn the outcome through other calls such as
     * authenticationState.
     */
    public abstract void signup(String password);

    /**
     * rememberLogin is passed through as a plain boolean. Like signup, this returns no result.
     */
    public abstract void login(String password, boolean rememberLogin);

    /**
     * No account identifier is passed from Java. The boolean comes straight from the
     * implementation.
     */
    public abstract boolean requestPasswordReset();

    public abstract void logout();

    public abstract ArrayList<CourseAccess> availableCourses();

    /**
     * Courses are named by string here and in courseState and selectCourseToDownload.
     * currentCourseState takes no name at all.
     */
    public abstract void selectCourse(String courseName);

    public abstract CourseState currentCourseState();

    public abstract CourseState courseState(String courseName);

    public abstract void addCoursePrivilegesUpdatedListener(CoursePrivilegesUpdatedListener listener);

    public abstract void removeCoursePrivilegesUpdatedListener(CoursePrivilegesUpdatedListener listener);

    /**
     * Exercises are identified by a name string, the same key that answersForExercise takes.
     */
    public abstract void addAnswerForExercise(String exerciseName, ExerciseAnswer answer);

    public abstract void addAnswerAddedListener(AnswerAddedListener listener);

    public abstract void removeAnswerAddedListener(AnswerAddedListener listener);

    public abstract void addPreferredCourseToDownloadChangedListener(PreferredCourseToDownloadChangedListener listener);

    public abstract void removePreferredCourseToDownloadChangedListener(PreferredCourseToDownloadChangedListener listener);

    public abstract void addLanguageChangedListener(LanguageChangedListener listener);

    public abstract void removeLanguageChangedListener(LanguageChangedListener listener);

    /**
     * The element type matches ReviewExercise.latestAnswer, a list of Boolean values.
     */
    public abstract ArrayList<Boolean> answersForExercise(String exerciseName);

    public abstract void giveMaterialFeedback(Feedback feedback);

    /**
     * Takes a HashSet, so duplicate course names have already collapsed before the call.
     */
    public abstract ExerciseCounts exerciseCounts(HashSet<String> courseNames);

    public abstract void selectCourseToDownload(String courseName);

    public abstract DownloadProgress currentlyDownloadingCourseDownloadProgress();

    /**
     * The boolean result is returned as the implementation gives it, with no checks on the code
     * string in Java.
     */
    public abstract boolean claimCoursesWithVerificationCode(String verificationCode);

    public abstract String requestAuthenticatedJoinGroupUrl();

    public abstract String language();

    /**
     * Pairs with language(). The string is passed through unchanged.
     */
    public abstract void setLanguage(String language);

    public abstract Date doneExercisesFilterTime();

    /**
     * Pairs with doneExercisesFilterTime(). The Date object itself is handed over.
     */
    public abstract void setDoneExercisesFilterTime(Date when);

    public abstract boolean isWorkOngoing();

    public abstract int timeSinceLastActivity();

    public abstract int timeSinceLatestAnswer();

    /**
     * Takes a float amount of further time and returns a boolean. Unlike the two int time queries
     * above, it is a call that reports rather than a read-only query.
     */
    public abstract boolean informActivity(float furtherTimeSpent);

    public abstract ConnectivityStatus connectivityStatus();

    /**
     * Static, so it holds no reference to any outer Session. Its only state is the native handle
     * and the destroyed flag.
     */
    private static final class CppProxy extends Session
    {
        /**
         * Handle to the native object. It is final, checked to be nonzero in the constructor, and
         * passed as the first argument of every native method.
         */
        private final long nativeRef;
        /**
         * getAndSet lets just one caller of _djinni_private_destroy see false, so nativeDestroy
         * runs at most once, even when an explicit destroy and finalization race.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Private, so Java code outside Session cannot build a proxy. A zero handle is rejected
         * with RuntimeException before it is stored, so every live proxy holds a nonzero handle.
         */
        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        /**
         * The first call frees the native object. Any later call, including the one from finalize
         * after an explicit destroy, finds the flag already true and does nothing.
         */
        public void _djinni_private_destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Runs when the garbage collector finalizes the proxy, so the native object is released
         * even if nobody destroyed it explicitly. super.finalize runs after that release.
         */
        @Override
        protected void finalize() throws Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }
        @Override
        public void releaseSession()
        {
            native_releaseSession(this.nativeRef);
        }
        /**
         * Each native_* method takes the handle first and then the Java arguments unchanged.
         * Native code binds to these by class, method name and signature, so renaming one or
         * changing its parameters breaks that link.
         */
        private native void native_releaseSession(long _nativeRef);

        @Override
        public void start()
        {
            native_start(this.nativeRef);
        }
        private native void native_start(long _nativeRef);

        @Override
        public AuthenticationState authenticationState()
        {
            // The enum value is built on the native side and returned without any Java-side
            // mapping.
            return native_authenticationState(this.nativeRef);
        }
        private native AuthenticationState native_authenticationState(long _nativeRef);

        @Override
        public void addAuthenticationStateListener(AuthenticationStateListener listener)
        {
            // The listener instance itself crosses to native code. Java keeps no list of
            // listeners, so registration state lives entirely behind the handle.
            native_addAuthenticationStateListener(this.nativeRef, listener);
        }
        private native void native_addAuthenticationStateListener(long _nativeRef, AuthenticationStateListener listener);

        @Override
        public void removeAuthenticationStateListener(AuthenticationStateListener listener)
        {
            // Removal also passes only the object. How it is matched against an earlier add is
            // decided on the native side.
            native_removeAuthenticationStateListener(this.nativeRef, listener);
        }
        private native void native_removeAuthenticationStateListener(long _nativeRef, AuthenticationStateListener listener);

        @Override
        public void signup(String password)
        {
            // The password string goes to native code as is. No Java-side validation or copying
            // happens here.
            native_signup(this.nativeRef, password);
        }
        private native void native_signup(long _nativeRef, String password);

        @Override
        public void login(String password, boolean rememberLogin)
        {
            native_login(this.nativeRef, password, rememberLogin);
        }
        private native void native_login(long _nativeRef, String password, boolean rememberLogin);

        @Override
        public boolean requestPasswordReset()
        {
            return native_requestPasswordReset(this.nativeRef);
        }
        private native boolean native_requestPasswordReset(long _nativeRef);

        @Override
        public void logout()
        {
            native_logout(this.nativeRef);
        }
        private native void native_logout(long _nativeRef);

        @Override
        public ArrayList<CourseAccess> availableCourses()
        {
            // The list is created by the native call and handed straight to the caller.
            return native_availableCourses(this.nativeRef);
        }
        private native ArrayList<CourseAccess> native_availableCourses(long _nativeRef);

        @Override
        public void selectCourse(String courseName)
        {
            native_selectCourse(this.nativeRef, courseName);
        }
        private native void native_selectCourse(long _nativeRef, String courseName);

        @Override
        public CourseState currentCourseState()
        {
            return native_currentCourseState(this.nativeRef);
        }
        private native CourseState native_currentCourseState(long _nativeRef);

        @Override
        public CourseState courseState(String courseName)
        {
            // Differs from currentCourseState only in passing courseName along with the handle.
            return native_courseState(this.nativeRef, courseName);
        }
        private native CourseState native_courseState(long _nativeRef, String courseName);

        @Override
        public void addCoursePrivilegesUpdatedListener(CoursePrivilegesUpdatedListener listener)
        {
            native_addCoursePrivilegesUpdatedListener(this.nativeRef, listener);
        }
        private native void native_addCoursePrivilegesUpdatedListener(long _nativeRef, CoursePrivilegesUpdatedListener listener);

        @Override
        public void removeCoursePrivilegesUpdatedListener(CoursePrivilegesUpdatedListener listener)
        {
            native_removeCoursePrivilegesUpdatedListener(this.nativeRef, listener);
        }
        private native void native_removeCoursePrivilegesUpdatedListener(long _nativeRef, CoursePrivilegesUpdatedListener listener);

        @Override
        public void addAnswerForExercise(String exerciseName, ExerciseAnswer answer)
        {
            // Both the exercise name and the ExerciseAnswer object are passed unchanged. Any
            // answer-added listeners are reached from the native side, not from this method.
            native_addAnswerForExercise(this.nativeRef, exerciseName, answer);
        }
        private native void native_addAnswerForExercise(long _nativeRef, String exerciseName, ExerciseAnswer answer);

        @Override
        public void addAnswerAddedListener(AnswerAddedListener listener)
        {
            native_addAnswerAddedListener(this.nativeRef, listener);
        }
        private native void native_addAnswerAddedListener(long _nativeRef, AnswerAddedListener listener);

        @Override
        public void removeAnswerAddedListener(AnswerAddedListener listener)
        {
            native_removeAnswerAddedListener(this.nativeRef, listener);
        }
        private native void native_removeAnswerAddedListener(long _nativeRef, AnswerAddedListener listener);

        @Override
        public void addPreferredCourseToDownloadChangedListener(PreferredCourseToDownloadChangedListener listener)
        {
            native_addPreferredCourseToDownloadChangedListener(this.nativeRef, listener);
        }
        private native void native_addPreferredCourseToDownloadChangedListener(long _nativeRef, PreferredCourseToDownloadChangedListener listener);

        @Override
        public void removePreferredCourseToDownloadChangedListener(PreferredCourseToDownloadChangedListener listener)
        {
            native_removePreferredCourseToDownloadChangedListener(this.nativeRef, listener);
        }
        private native void native_removePreferredCourseToDownloadChangedListener(long _nativeRef, PreferredCourseToDownloadChangedListener listener);

        @Override
        public void addLanguageChangedListener(LanguageChangedListener listener)
        {
            native_addLanguageChangedListener(this.nativeRef, listener);
        }
        private native void native_addLanguageChangedListener(long _nativeRef, LanguageChangedListener listener);

        @Override
        public void removeLanguageChangedListener(LanguageChangedListener listener)
        {
            native_removeLanguageChangedListener(this.nativeRef, listener);
        }
        private native void native_removeLanguageChangedListener(long _nativeRef, LanguageChangedListener listener);

        @Override
        public ArrayList<Boolean> answersForExercise(String exerciseName)
        {
            // Whatever list the native side returns, including an empty one, reaches the caller
            // unchanged.
            return native_answersForExercise(this.nativeRef, exerciseName);
        }
        private native ArrayList<Boolean> native_answersForExercise(long _nativeRef, String exerciseName);

        @Override
        public void giveMaterialFeedback(Feedback feedback)
        {
            native_giveMaterialFeedback(this.nativeRef, feedback);
        }
        private native void native_giveMaterialFeedback(long _nativeRef, Feedback feedback);

        @Override
        public ExerciseCounts exerciseCounts(HashSet<String> courseNames)
        {
            // The HashSet object itself is passed, so the native side reads the caller's set
            // directly.
            return native_exerciseCounts(this.nativeRef, courseNames);
        }
        private native ExerciseCounts native_exerciseCounts(long _nativeRef, HashSet<String> courseNames);

        @Override
        public void selectCourseToDownload(String courseName)
        {
            native_selectCourseToDownload(this.nativeRef, courseName);
        }
        private native void native_selectCourseToDownload(long _nativeRef, String courseName);

        @Override
        public DownloadProgress currentlyDownloadingCourseDownloadProgress()
        {
            // DownloadProgress is returned as produced natively. There is no Java-side caching
            // between calls.
            return native_currentlyDownloadingCourseDownloadProgress(this.nativeRef);
        }
        private native DownloadProgress native_currentlyDownloadingCourseDownloadProgress(long _nativeRef);

        @Override
        public boolean claimCoursesWithVerificationCode(String verificationCode)
        {
            return native_claimCoursesWithVerificationCode(this.nativeRef, verificationCode);
        }
        private native boolean native_claimCoursesWithVerificationCode(long _nativeRef, String verificationCode);

        @Override
        public String requestAuthenticatedJoinGroupUrl()
        {
            // The URL string comes back from native code unchanged.
            return native_requestAuthenticatedJoinGroupUrl(this.nativeRef);
        }
        private native String native_requestAuthenticatedJoinGroupUrl(long _nativeRef);

        @Override
        public String language()
        {
            return native_language(this.nativeRef);
        }
        private native String native_language(long _nativeRef);

        @Override
        public void setLanguage(String language)
        {
            // Forwarded with no comparison against the current language on the Java side.
            native_setLanguage(this.nativeRef, language);
        }
        private native void native_setLanguage(long _nativeRef, String language);

        @Override
        public Date doneExercisesFilterTime()
        {
            return native_doneExercisesFilterTime(this.nativeRef);
        }
        private native Date native_doneExercisesFilterTime(long _nativeRef);

        @Override
        public void setDoneExercisesFilterTime(Date when)
        {
            // The Date argument is passed as the same object the caller holds.
            native_setDoneExercisesFilterTime(this.nativeRef, when);
        }
        private native void native_setDoneExercisesFilterTime(long _nativeRef, Date when);

        @Override
        public boolean isWorkOngoing()
        {
            // A plain boolean query that reads no Java-side state.
            return native_isWorkOngoing(this.nativeRef);
        }
        private native boolean native_isWorkOngoing(long _nativeRef);

        @Override
        public int timeSinceLastActivity()
        {
            // The int result passes through with no unit conversion in Java. The same holds for
            // timeSinceLatestAnswer below.
            return native_timeSinceLastActivity(this.nativeRef);
        }
        private native int native_timeSinceLastActivity(long _nativeRef);

        @Override
        public int timeSinceLatestAnswer()
        {
            return native_timeSinceLatestAnswer(this.nativeRef);
        }
        private native int native_timeSinceLatestAnswer(long _nativeRef);

        @Override
        public boolean informActivity(float furtherTimeSpent)
        {
            // The float argument and the boolean result both pass through untouched.
            return native_informActivity(this.nativeRef, furtherTimeSpent);
        }
        private native boolean native_informActivity(long _nativeRef, float furtherTimeSpent);

        @Override
        public ConnectivityStatus connectivityStatus()
        {
            // Like the other enum-returning calls, the value is built entirely by native code.
            return native_connectivityStatus(this.nativeRef);
        }
        private native ConnectivityStatus native_connectivityStatus(long _nativeRef);

        /**
         * Called only from _djinni_private_destroy, and only when the destroyed flag was still
         * false.
         */
        private native void nativeDestroy(long nativeRef);
    }
}
