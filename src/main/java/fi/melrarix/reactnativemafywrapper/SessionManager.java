/*
 * Owns one Session and five listeners that turn library callbacks into JavaScript events through
 * the EventEmitter. startSession creates the library session for a user, attaches the listeners
 * and starts it. releaseSession detaches them and drops the library session, optionally logging
 * out first. signup and login turn the library's asynchronous authentication into blocking calls:
 * they rebuild the session and wait on the auth listener's monitor until the state enters an
 * expected set. They then start authentication, wait again and map the final state to a normal
 * return or a MafyException. The other methods forward straight to Session.
 */
package fi.melrarix.reactnativemafywrapper;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import fi.melrarix.mafywrapper.AuthenticationState;
import fi.melrarix.mafywrapper.AuthenticationStateListener;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

class SessionManager {
    /**
     * Receives every event the listeners produce.
     */
    private final EventEmitter eventEmitter;
    /**
     * Kept so requestPasswordReset can build a separate Session beside the managed one.
     */
    private final SessionCreator sessionCreator;
    /**
     * The managed Session object lasts as long as the manager, while the library session inside it
     * is created and released repeatedly.
     */
    private final Session session;
    /**
     * The listener objects are created once and reused for every library session, so the add and
     * remove calls always see the same instances.
     */
    private AuthStateListener authenticationStateListener;
    private AnswerAddedListener answerAddedListener;
    private PreferredCourseToDownloadChangedListener preferredCourseToDownloadChangedListener;
    private CoursePrivilegesUpdatedListener coursePrivilegesUpdatedListener;
    private LanguageChangedListener languageChangedListener;

    SessionManager(SessionCreator sessionCreator, EventEmitter eventEmitter) {
        this.eventEmitter = eventEmitter;
        this.sessionCreator = sessionCreator;
        this.session = new Session(sessionCreator);
        authenticationStateListener = new AuthStateListener();
        answerAddedListener = new AnswerAddedListener();
        preferredCourseToDownloadChangedListener = new PreferredCourseToDownloadChangedListener();
        coursePrivilegesUpdatedListener = new CoursePrivilegesUpdatedListener();
        languageChangedListener = new LanguageChangedListener();
    }

    void startSession(String user) {
        // Does nothing while a session exists, so calling it again with a different user keeps the
        // current one.
        if (!this.session.isValid()) {
            this.session.setSessionUser(user);
            // All listeners are attached before start(), so they are already in place when the
            // session begins running.
            this.session.addAuthenticationStateListener(authenticationStateListener);
            this.session.addAnswerAddedListener(answerAddedListener);
            this.session.addPreferredCourseToDownloadChangedListener(preferredCourseToDownloadChangedListener);
            this.session.addCoursePrivilegesUpdatedListener(coursePrivilegesUpdatedListener);
            this.session.addLanguageChangedListener(languageChangedListener);
            this.session.start();
        }
    }

    void releaseSession() {
        releaseSession(false);
    }

    /**
     * With logout true, the library logout runs while the listeners are still attached; all five
     * listeners are then removed before the session is dropped.
     */
    private void releaseSession(boolean logout) {
        if (this.session.isValid()) {
            if (logout) {
                this.session.logout();
            }
            this.session.removeAnswerAddedListener(answerAddedListener);
            this.session.removeAuthenticationStateListener(authenticationStateListener);
            this.session.removePreferredCourseToDownloadChangedListener(preferredCourseToDownloadChangedListener);
            this.session.removeCoursePrivilegesUpdatedListener(coursePrivilegesUpdatedListener);
            this.session.removeLanguageChangedListener(languageChangedListener);
            this.session.releaseSession();
        }
    }

    /**
     * Blocks until the session's state is in expectedStates or the session is gone. The check and
     * wait() hold the same monitor the listener takes before notifyAll, so a notification cannot
     * fall between them. Because any state change wakes the thread, the loop checks again after
     * every wakeup.
     */
    private void waitForStates(Set<AuthenticationState> expectedStates) throws InterruptedException {
        synchronized (authenticationStateListener.StateChangedCondition) {
            while (this.session.isValid() && !expectedStates.contains(this.session.authenticationState())) {
                authenticationStateListener.StateChangedCondition.wait();
            }
        }
    }

    /**
     * Lets signup and login share the waiting logic and differ only in the call that sends the
     * password.
     */
    private interface AsyncAuthenticator {
        void beginAuthentication(String password);
    }

    /**
     * Event emission is suspended while the session is torn down and rebuilt, so JavaScript does
     * not see the intermediate states. An interrupt ends the wait early and is kept on the thread,
     * and events are re-enabled either way.
     */
    private void authenticateSynchronously(String user, String password, AsyncAuthenticator authenticator, AuthenticationState... authenticationErrors) {
        authenticationStateListener.setSuspendEvents(true);
        try {
            releaseSession(true);
            waitForStates(new HashSet<>(Collections.singletonList(AuthenticationState.Undetermined)));
            startSession(user);
            // Startup is waited out until it settles as Authenticated, as a state asking for login
            // or signup, or as one of the two failure states listed.
            waitForStates(new HashSet<>(Arrays.asList(
                    AuthenticationState.Authenticated, AuthenticationState.LoginFailedInvalidLocalCredentials,
                    AuthenticationState.LoginNeeded, AuthenticationState.ServerUnreachable, AuthenticationState.SignupNeeded
            )));

            // The caller's error states plus Authenticated and ServerUnreachable end the attempt.
            // For login, a startup that settles in LoginNeeded is outside this set, so
            // login(password) runs and the wait lasts until one of the four states; a startup
            // already Authenticated skips the call.
            Set<AuthenticationState> retry = new HashSet<>(Arrays.asList(authenticationErrors));
            retry.addAll(Arrays.asList(AuthenticationState.Authenticated, AuthenticationState.ServerUnreachable));
            if (this.session.isValid() && !retry.contains(this.session.authenticationState())) {
                authenticator.beginAuthentication(password);
                waitForStates(retry);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        authenticationStateListener.setSuspendEvents(false);
    }

    /**
     * Each signup error state ends the wait and becomes the matching error code in the switch
     * below.
     */
    void signup(final String username, final String password) throws MafyException {
        startSession(username);
        authenticateSynchronously(username, password, new AsyncAuthenticator() {
            @Override
            public void beginAuthentication(String password) {
                session.signup(password);
            }
        },
                AuthenticationState.SignupFailedUsernameTaken, AuthenticationState.SignupFailedInvalidUsername,
                AuthenticationState.SignupFailedInvalidPassword);
        // Only Authenticated returns normally; ServerUnreachable and every other final state throw.
        switch (this.session.authenticationState()) {
            case SignupFailedUsernameTaken:
                throw new MafyException(ErrorCode.SignupFailedUsernameTaken,
                        "Username taken.");
            case SignupFailedInvalidUsername:
                throw new MafyException(ErrorCode.SignupFailedInvalidUsername,
                        "Invalid username.");
            case SignupFailedInvalidPassword:
                throw new MafyException(ErrorCode.SignupFailedInvalidPassword,
                        "Invalid password.");
            case ServerUnreachable:
                throw new MafyException(ErrorCode.SignupFailed,
                        "Server unreachable.");
            case Authenticated:
                break;
            default:
                throw new MafyException(ErrorCode.SignupFailed,
                        "Signup failed.");
        }
    }

    /**
     * remainLoggedIn is passed to the library login as its remember-login flag.
     */
    void login(final String username, final String password, final boolean remainLoggedIn) throws MafyException {
        authenticateSynchronously(username, password, new AsyncAuthenticator() {
            @Override
            public void beginAuthentication(String password) {
                session.login(password, remainLoggedIn);
            }
        },
                AuthenticationState.LoginFailedInvalidCredentials, AuthenticationState.LoginFailedInvalidLocalCredentials);
        // Any outcome other than Authenticated fails; ServerUnreachable says so, the rest are reported
        // as invalid credentials.
        if (AuthenticationState.Authenticated != this.session.authenticationState()) {
            throw new MafyException(ErrorCode.LoginFailed,
                    AuthenticationState.ServerUnreachable == this.session.authenticationState()
                            ? "Server unreachable." : "Invalid credentials.");
        }
    }

    /**
     * A running session is left alone: the reset is then asked through a session of the user's own.
     */
    boolean requestPasswordReset(String user) {
        if (this.session.isValid()) {
            Session resetSession = new Session(sessionCreator);
            resetSession.setSessionUser(user);
            resetSession.start();
            boolean result = resetSession.requestPasswordReset();
            resetSession.releaseSession();
            return result;
        }
        // Without a running session, the managed session is started for the user with its
        // listeners attached and released after the request, so events emitted meanwhile still
        // reach JavaScript.
        this.startSession(user);
        boolean result = this.session.requestPasswordReset();
        releaseSession();
        return result;
    }

    void logout() {
        releaseSession(true);
    }

    ReadableArray availableCourses() {
        return this.session.availableCourses();
    }

    void selectCourse(String course) {
        this.session.selectCourse(course);
    }

    /**
     * Without a session this returns null; an invalid course state throws NotFound from Session.
     */
    CourseState getCourseState(String courseName) throws MafyException {
        return this.session.courseState(courseName);
    }

    void addAnswerForExercise(String exerciseName, byte subPartCount, ReadableArray answers) {
        this.session.addAnswerForExercise(exerciseName, subPartCount, answers);
    }

    ReadableArray answersForExercise(String exerciseName) {
        return this.session.answersForExercise(exerciseName);
    }

    void giveMaterialFeedback(ReadableMap feedback) {
        this.session.giveMaterialFeedback(feedback);
    }

    void selectCourseToDownload(String course) {
        this.session.selectCourseToDownload(course);
    }

    ReadableMap exerciseCounts(ReadableArray courseNames) {
        return this.session.exerciseCounts(courseNames);
    }

    ReadableMap currentlyDownloadingCourseDownloadProgress() {
        return this.session.currentlyDownloadingCourseDownloadProgress();
    }

    String language() {
        return this.session.language();
    }

    void setLanguage(String language) {
        this.session.setLanguage(language);
    }

    boolean claimCoursesWithVerificationCode(String verificationCode) {
        return this.session.claimCoursesWithVerificationCode(verificationCode);
    }

    String requestAuthenticatedJoinGroupUrl() {
        return this.session.requestAuthenticatedJoinGroupUrl();
    }

    String doneExercisesFilterTime() {
        return this.session.doneExercisesFilterTime();
    }

    void setDoneExercisesFilterTime(String isoDateString) throws MafyException {
        this.session.setDoneExercisesFilterTime(isoDateString);
    }

    boolean isWorkOngoing() {
        return this.session.isWorkOngoing();
    }

    int timeSinceLastActivity() {
        return this.session.timeSinceLastActivity();
    }

    int timeSinceLatestAnswer() {
        return this.session.timeSinceLatestAnswer();
    }

    /**
     * A null activityTime throws NullPointerException when it is unboxed.
     */
    boolean informActivity(Float activityTime) {
        return this.session.informActivity(activityTime);
    }

    ReadableMap connectivityStatus() {
        return this.session.connectivityStatus();
    }

    /**
     * Serves two consumers of each auth change: threads blocked in waitForStates, woken through
     * notifyAll, and JavaScript, which gets an event unless events are suspended.
     */
    private class AuthStateListener extends AuthenticationStateListener {
        /**
         * Used only as the wait/notify monitor shared with waitForStates.
         */
        final Object StateChangedCondition;
        /**
         * Atomic, so a value set through setSuspendEvents is visible to whichever thread runs the
         * callback.
         */
        private AtomicBoolean suspendEvents;

        AuthStateListener() {
            this.StateChangedCondition = new Object();
            this.suspendEvents = new AtomicBoolean();
        }

        void setSuspendEvents(boolean suspend) {
            this.suspendEvents.set(suspend);
        }

        @Override
        public void authenticationStateChanged(AuthenticationState state) {
            synchronized (StateChangedCondition) {
                // Waiters are woken even while events are suspended, which lets the blocking login
                // and signup move on without JavaScript seeing intermediate states.
                StateChangedCondition.notifyAll();
            }
            if (!suspendEvents.get()) {
                // The payload carries the enum constant's name under the key state.
                eventEmitter.emit(Event.AuthenticationStateChanged,
                        Convert.toObject(Collections.singletonMap("state", state.name())));
            }
        }
    }

    private class AnswerAddedListener extends fi.melrarix.mafywrapper.AnswerAddedListener {
        @Override
        public void answerAdded(String exerciseName) {
            // Each added answer is sent with its exercise name under the key exercise.
            eventEmitter.emit(Event.AnswerAdded,
                    Convert.toObject(Collections.singletonMap("exercise", exerciseName)));
        }
    }

    private class PreferredCourseToDownloadChangedListener extends fi.melrarix.mafywrapper.PreferredCourseToDownloadChangedListener {
        @Override
        public void preferredCourseToDownloadChanged(String course) {
            // The new preferred course is sent under the key course.
            eventEmitter.emit(Event.PreferredCourseToDownloadChanged,
                    Convert.toObject(Collections.singletonMap("course", course)));
        }
    }

    private class CoursePrivilegesUpdatedListener extends fi.melrarix.mafywrapper.CoursePrivilegesUpdatedListener {
        @Override
        public void coursePrivilegesUpdated() {
            // Carries an empty payload; listeners learn only that privileges changed.
            eventEmitter.emit(Event.CoursePrivilegesUpdated,
                    Convert.toObject(Collections.emptyMap()));
        }
    }

    private class LanguageChangedListener extends fi.melrarix.mafywrapper.LanguageChangedListener {
        @Override
        public void languageChanged(String language) {
            // The new language is sent under the key language.
            eventEmitter.emit(Event.LanguageChanged,
                    Convert.toObject(Collections.singletonMap("language", language)));
        }
    }
}
