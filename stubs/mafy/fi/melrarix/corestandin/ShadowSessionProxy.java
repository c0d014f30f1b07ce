// Stand-in for the native core (not the real one): the native methods of Session's proxy, done by UserSession.
package fi.melrarix.corestandin;

import fi.melrarix.mafywrapper.AnswerAddedListener;
import fi.melrarix.mafywrapper.AuthenticationState;
import fi.melrarix.mafywrapper.AuthenticationStateListener;
import fi.melrarix.mafywrapper.ConnectivityStatus;
import fi.melrarix.mafywrapper.CourseAccess;
import fi.melrarix.mafywrapper.CoursePrivilegesUpdatedListener;
import fi.melrarix.mafywrapper.CourseState;
import fi.melrarix.mafywrapper.DownloadProgress;
import fi.melrarix.mafywrapper.ExerciseAnswer;
import fi.melrarix.mafywrapper.ExerciseCounts;
import fi.melrarix.mafywrapper.Feedback;
import fi.melrarix.mafywrapper.LanguageChangedListener;
import fi.melrarix.mafywrapper.PreferredCourseToDownloadChangedListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

@Implements(className = "fi.melrarix.mafywrapper.Session$CppProxy", isInAndroidSdk = false)
public class ShadowSessionProxy {
    private static UserSession session(long nativeRef) {
        return Handles.get(nativeRef);
    }

    @Implementation
    protected void native_releaseSession(long nativeRef) {
        session(nativeRef).releaseSession();
    }

    @Implementation
    protected void native_start(long nativeRef) {
        session(nativeRef).start();
    }

    @Implementation
    protected AuthenticationState native_authenticationState(long nativeRef) {
        return session(nativeRef).authenticationState();
    }

    @Implementation
    protected void native_addAuthenticationStateListener(long nativeRef, AuthenticationStateListener listener) {
        session(nativeRef).authenticationListeners.add(listener);
    }

    @Implementation
    protected void native_removeAuthenticationStateListener(long nativeRef, AuthenticationStateListener listener) {
        session(nativeRef).authenticationListeners.remove(listener);
    }

    @Implementation
    protected void native_signup(long nativeRef, String password) {
        session(nativeRef).signup(password);
    }

    @Implementation
    protected void native_login(long nativeRef, String password, boolean rememberLogin) {
        session(nativeRef).login(password, rememberLogin);
    }

    @Implementation
    protected boolean native_requestPasswordReset(long nativeRef) {
        return session(nativeRef).requestPasswordReset();
    }

    @Implementation
    protected void native_logout(long nativeRef) {
        session(nativeRef).logout();
    }

    @Implementation
    protected ArrayList<CourseAccess> native_availableCourses(long nativeRef) {
        return session(nativeRef).availableCourses();
    }

    @Implementation
    protected void native_selectCourse(long nativeRef, String courseName) {
        session(nativeRef).selectCourse(courseName);
    }

    @Implementation
    protected CourseState native_currentCourseState(long nativeRef) {
        return session(nativeRef).currentCourseState();
    }

    @Implementation
    protected CourseState native_courseState(long nativeRef, String courseName) {
        return session(nativeRef).courseState(courseName);
    }

    @Implementation
    protected void native_addCoursePrivilegesUpdatedListener(long nativeRef, CoursePrivilegesUpdatedListener listener) {
        session(nativeRef).privilegesListeners.add(listener);
    }

    @Implementation
    protected void native_removeCoursePrivilegesUpdatedListener(long nativeRef, CoursePrivilegesUpdatedListener listener) {
        session(nativeRef).privilegesListeners.remove(listener);
    }

    @Implementation
    protected void native_addAnswerForExercise(long nativeRef, String exerciseName, ExerciseAnswer answer) {
        session(nativeRef).addAnswerForExercise(exerciseName, answer);
    }

    @Implementation
    protected void native_addAnswerAddedListener(long nativeRef, AnswerAddedListener listener) {
        session(nativeRef).answerListeners.add(listener);
    }

    @Implementation
    protected void native_removeAnswerAddedListener(long nativeRef, AnswerAddedListener listener) {
        session(nativeRef).answerListeners.remove(listener);
    }

    @Implementation
    protected void native_addPreferredCourseToDownloadChangedListener(long nativeRef, PreferredCourseToDownloadChangedListener listener) {
        session(nativeRef).preferredCourseListeners.add(listener);
    }

    @Implementation
    protected void native_removePreferredCourseToDownloadChangedListener(long nativeRef, PreferredCourseToDownloadChangedListener listener) {
        session(nativeRef).preferredCourseListeners.remove(listener);
    }

    @Implementation
    protected void native_addLanguageChangedListener(long nativeRef, LanguageChangedListener listener) {
        session(nativeRef).languageListeners.add(listener);
    }

    @Implementation
    protected void native_removeLanguageChangedListener(long nativeRef, LanguageChangedListener listener) {
        session(nativeRef).languageListeners.remove(listener);
    }

    @Implementation
    protected ArrayList<Boolean> native_answersForExercise(long nativeRef, String exerciseName) {
        return session(nativeRef).answersForExercise(exerciseName);
    }

    @Implementation
    protected void native_giveMaterialFeedback(long nativeRef, Feedback feedback) {
        session(nativeRef).giveMaterialFeedback(feedback);
    }

    @Implementation
    protected ExerciseCounts native_exerciseCounts(long nativeRef, HashSet<String> courseNames) {
        return session(nativeRef).exerciseCounts(courseNames);
    }

    @Implementation
    protected void native_selectCourseToDownload(long nativeRef, String courseName) {
        session(nativeRef).selectCourseToDownload(courseName);
    }

    @Implementation
    protected DownloadProgress native_currentlyDownloadingCourseDownloadProgress(long nativeRef) {
        return session(nativeRef).currentlyDownloadingCourseDownloadProgress();
    }

    @Implementation
    protected boolean native_claimCoursesWithVerificationCode(long nativeRef, String verificationCode) {
        return session(nativeRef).claimCoursesWithVerificationCode(verificationCode);
    }

    @Implementation
    protected String native_requestAuthenticatedJoinGroupUrl(long nativeRef) {
        return session(nativeRef).requestAuthenticatedJoinGroupUrl();
    }

    @Implementation
    protected String native_language(long nativeRef) {
        return session(nativeRef).language();
    }

    @Implementation
    protected void native_setLanguage(long nativeRef, String language) {
        session(nativeRef).setLanguage(language);
    }

    @Implementation
    protected Date native_doneExercisesFilterTime(long nativeRef) {
        return session(nativeRef).doneExercisesFilterTime();
    }

    @Implementation
    protected void native_setDoneExercisesFilterTime(long nativeRef, Date when) {
        session(nativeRef).setDoneExercisesFilterTime(when);
    }

    @Implementation
    protected boolean native_isWorkOngoing(long nativeRef) {
        return session(nativeRef).isWorkOngoing();
    }

    @Implementation
    protected int native_timeSinceLastActivity(long nativeRef) {
        return session(nativeRef).timeSinceLastActivity();
    }

    @Implementation
    protected int native_timeSinceLatestAnswer(long nativeRef) {
        return session(nativeRef).timeSinceLatestAnswer();
    }

    @Implementation
    protected boolean native_informActivity(long nativeRef, float furtherTimeSpent) {
        return session(nativeRef).informActivity(furtherTimeSpent);
    }

    @Implementation
    protected ConnectivityStatus native_connectivityStatus(long nativeRef) {
        return session(nativeRef).connectivityStatus();
    }
}
