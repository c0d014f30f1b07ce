/*
 * Adapts a library session to React Native bridge types. Each method checks whether a library
 * session exists. If one does, it forwards the call, turning JavaScript arrays and maps into
 * library objects and library results back into bridge arrays and maps. If none does, it returns a
 * neutral value: an empty array, false, null, zero or the current date. setSessionUser creates the
 * library session and releaseSession drops it, and calls made outside that span do nothing useful.
 * selectCourse caches the chosen course's state and name, and courseState reuses that cache when
 * asked for the same course or for no course name.
 */
package fi.melrarix.reactnativemafywrapper;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import fi.melrarix.mafywrapper.Answer;
import fi.melrarix.mafywrapper.AnswerAddedListener;
import fi.melrarix.mafywrapper.AuthenticationState;
import fi.melrarix.mafywrapper.AuthenticationStateListener;
import fi.melrarix.mafywrapper.ConnectivityLevel;
import fi.melrarix.mafywrapper.ConnectivityStatus;
import fi.melrarix.mafywrapper.CourseAccess;
import fi.melrarix.mafywrapper.CoursePrivilegesUpdatedListener;
import fi.melrarix.mafywrapper.DownloadProgress;
import fi.melrarix.mafywrapper.ExerciseAnswer;
import fi.melrarix.mafywrapper.ExerciseCounts;
import fi.melrarix.mafywrapper.Feedback;
import fi.melrarix.mafywrapper.LanguageChangedListener;
import fi.melrarix.mafywrapper.Marking;
import fi.melrarix.mafywrapper.PreferredCourseToDownloadChangedListener;
import fi.melrarix.mafywrapper.Reason;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

class Session {
    /**
     * Factory called on each setSessionUser to build a new library session for the given user.
     */
    private final SessionCreator sessionCreator;
    /**
     * Null when no user is set or after release; every method goes through isValid() before
     * touching it.
     */
    private fi.melrarix.mafywrapper.Session session;
    /**
     * Cached by selectCourse; it starts as a wrapper around null and is reset to one, so
     * courseState() always has an object to test.
     */
    private CourseState currentCourseState;
    /**
     * Name passed to the last selectCourse, or null; courseState() compares requested names
     * against it.
     */
    private String currentCourseName;

    Session(SessionCreator sessionCreator) {
        this.sessionCreator = sessionCreator;
        this.currentCourseState = new CourseState(null);
    }

    void setSessionUser(String user) {
        // Only creates the library session; starting it and attaching listeners are left to the
        // caller through start() and the add methods.
        session = sessionCreator.createSession(user);
    }

    boolean isValid() {
        return session != null;
    }

    void releaseSession() {
        if (isValid()) {
            session.releaseSession();
            // Clearing the reference is what makes isValid() false, so every later call turns into
            // a no-op until setSessionUser() runs again. The released session's course is forgotten.
            session = null;
            currentCourseState = new CourseState(null);
            currentCourseName = null;
        }
    }

    void start() {
        if (isValid()) {
            session.start();
        }
    }

    AuthenticationState authenticationState() {
        // Without a session the state reads as Undetermined instead of failing.
        return isValid() ? session.authenticationState() : AuthenticationState.Undetermined;
    }

    void addAuthenticationStateListener(AuthenticationStateListener authenticationStateListener) {
        if (isValid()) {
            session.addAuthenticationStateListener(authenticationStateListener);
        }
    }

    void removeAuthenticationStateListener(AuthenticationStateListener authenticationStateListener) {
        if (isValid()) {
            session.removeAuthenticationStateListener(authenticationStateListener);
        }
    }

    void signup(String password) {
        if (isValid()) {
            session.signup(password);
        }
    }

    void login(String password, boolean rememberLogin) {
        if (isValid()) {
            session.login(password, rememberLogin);
        }
    }

    boolean requestPasswordReset() {
        return isValid() && session.requestPasswordReset();
    }

    void logout() {
        if (isValid()) {
            session.logout();
        }
    }

    ReadableArray availableCourses() {
        // Each course becomes a map whose id holds the course name, title its caption, plus
        // subject and endDate; without a session the array is empty.
        WritableNativeArray results = new WritableNativeArray();
        if (isValid()) {
            for (CourseAccess course : session.availableCourses()) {
                WritableNativeMap courseResult = new WritableNativeMap();
                courseResult.putString("id", course.getName());
                courseResult.putString("title", course.getCaption());
                courseResult.putInt("subject", course.getSubject());
                courseResult.putString("endDate", course.getEndDate());
                results.pushMap(courseResult);
            }
        }
        return results;
    }

    void selectCourse(String course) {
        if (isValid()) {
            session.selectCourse(course);
            // The state is fetched once here and cached with the name, so later courseState()
            // calls for this course reuse this object instead of asking the library again.
            currentCourseState = new CourseState(session.currentCourseState());
            currentCourseName = course;
        }
    }

    /**
     * Returns null without a session. Example: after selectCourse("a"), both courseState("a") and
     * courseState("") return the cached state, while courseState("b") wraps a fresh library
     * lookup; an invalid result throws NotFound, naming the course or saying none is selected when
     * no name was given.
     */
    CourseState courseState(String courseName) throws MafyException {
        CourseState nativeCourseState = null;
        if (isValid()) {
            boolean courseNameAvailable = courseName != null && courseName.length() > 0;
            boolean useCurrentCourse = !courseNameAvailable || courseName.equals(currentCourseName);
            nativeCourseState = useCurrentCourse ? currentCourseState : new CourseState(session.courseState(courseName));
            if (!nativeCourseState.isValid()) {
                throw new MafyException(ErrorCode.NotFound,
                        courseNameAvailable ? String.format("Course `%s` not found", courseName) : "No current course selected");
            }
        }
        return nativeCourseState;
    }

    void addCoursePrivilegesUpdatedListener(CoursePrivilegesUpdatedListener coursePrivilegesUpdatedListener) {
        if (isValid()) {
            session.addCoursePrivilegesUpdatedListener(coursePrivilegesUpdatedListener);
        }
    }

    void removeCoursePrivilegesUpdatedListener(CoursePrivilegesUpdatedListener coursePrivilegesUpdatedListener) {
        if (isValid()) {
            session.removeCoursePrivilegesUpdatedListener(coursePrivilegesUpdatedListener);
        }
    }

    void addAnswerForExercise(String exerciseName, byte subPartCount, ReadableArray answers) {
        if (isValid()) {
            // Integer division: 6 answers over 2 sub-parts give 3 choices, so part 1 of choice 2
            // reads index 5; entries past the last whole choice are never read, and a subPartCount
            // of 0 throws ArithmeticException.
            int choiceCount = answers.size() / subPartCount;
            ExerciseAnswer answerObject = ExerciseAnswer.create(subPartCount, (byte) choiceCount);
            for (byte part = 0; part < subPartCount; part++) {
                for (byte choice = 0; choice < choiceCount; choice++) {
                    // answers are laid out choice by choice, each holding one entry per sub-part
                    int answerPosition = choice * subPartCount + part;
                    boolean answer = answers.getBoolean(answerPosition);
                    Answer answerField = answer ? Answer.Correct : Answer.Incorrect;
                    answerObject.setAnswerForSubpoint(part, choice, answerField);
                }
            }
            session.addAnswerForExercise(exerciseName, answerObject);
        }
    }

    void addAnswerAddedListener(AnswerAddedListener answerAddedListener) {
        if (isValid()) {
            session.addAnswerAddedListener(answerAddedListener);
        }
    }

    void removeAnswerAddedListener(AnswerAddedListener answerAddedListener) {
        if (isValid()) {
            session.removeAnswerAddedListener(answerAddedListener);
        }
    }

    void addPreferredCourseToDownloadChangedListener(PreferredCourseToDownloadChangedListener preferredCourseToDownloadChangedListener) {
        if (isValid()) {
            session.addPreferredCourseToDownloadChangedListener(preferredCourseToDownloadChangedListener);
        }
    }

    void removePreferredCourseToDownloadChangedListener(PreferredCourseToDownloadChangedListener preferredCourseToDownloadChangedListener) {
        if (isValid()) {
            session.removePreferredCourseToDownloadChangedListener(preferredCourseToDownloadChangedListener);
        }
    }

    void addLanguageChangedListener(LanguageChangedListener languageChangedListener) {
        if (isValid()) {
            session.addLanguageChangedListener(languageChangedListener);
        }
    }

    void removeLanguageChangedListener(LanguageChangedListener languageChangedListener) {
        if (isValid()) {
            session.removeLanguageChangedListener(languageChangedListener);
        }
    }

    ReadableArray answersForExercise(String exerciseName) {
        WritableArray exerciseAnswers = new WritableNativeArray();
        if (isValid()) {
            // Each Boolean is unboxed when pushed, so a null element would throw
            // NullPointerException.
            for (Boolean answer : session.answersForExercise(exerciseName)) {
                exerciseAnswers.pushBoolean(answer);
            }
        }
        return exerciseAnswers;
    }

    private HashSet<Reason> convertReasons(ReadableArray reasons) {
        HashSet<Reason> reasonSet = new HashSet<>();
        for (int i = 0; i < reasons.size(); i++) {
            // Each integer is taken as a FeedbackReason ordinal; a value outside that range throws
            // ArrayIndexOutOfBoundsException, and the set keeps equal reasons only once.
            FeedbackReason feedbackReason = FeedbackReason.values()[reasons.getInt(i)];
            reasonSet.add(feedbackReason.toReason());
        }
        return reasonSet;
    }

    private ArrayList<Marking> convertMarkings(ReadableArray markings) {
        ArrayList<Marking> markingList = new ArrayList<>();
        for (int i = 0; i < markings.size(); i++) {
            // Each entry must be a map with numeric x and y keys.
            ReadableMap marking = markings.getMap(i);
            double x = marking.getDouble("x");
            double y = marking.getDouble("y");
            markingList.add(new Marking(x, y));
        }
        return markingList;
    }

    void giveMaterialFeedback(ReadableMap feedback) {
        if (isValid()) {
            // Expects the keys id, text, reasons, markings and rating; rating is narrowed from
            // double to float.
            String materialId = feedback.getString("id");
            String comment = feedback.getString("text");
            ReadableArray reasons = feedback.getArray("reasons");
            ReadableArray markings = feedback.getArray("markings");
            float assessment = (float) feedback.getDouble("rating");
            session.giveMaterialFeedback(new Feedback(materialId, comment, convertReasons(reasons), convertMarkings(markings), assessment));
        }
    }

    private HashSet<String> convertCourses(ReadableArray courses) {
        // Duplicate course names collapse into one entry of the set.
        HashSet<String> courseSet = new HashSet<>();
        for (int i = 0; i < courses.size(); i++) {
            courseSet.add(courses.getString(i));
        }
        return courseSet;
    }

    ReadableMap exerciseCounts(ReadableArray courseNames) {
        ExerciseCounts counts;
        if (isValid()) {
            counts = session.exerciseCounts(convertCourses(courseNames));
        } else {
            // With no session every count reads as zero.
            counts = new ExerciseCounts((short) 0, (short) 0, (short) 0);
        }
        WritableMap countsObject = new WritableNativeMap();
        countsObject.putInt("unattempted", counts.getUnattempted());
        countsObject.putInt("incorrect", counts.getIncorrect());
        countsObject.putInt("correct", counts.getCorrect());
        return countsObject;
    }

    void selectCourseToDownload(String course) {
        if (isValid()) {
            session.selectCourseToDownload(course);
        }
    }

    ReadableMap currentlyDownloadingCourseDownloadProgress() {
        DownloadProgress downloadProgress;
        if (isValid()) {
            downloadProgress = session.currentlyDownloadingCourseDownloadProgress();
        } else {
            // Without a session the progress reads as a null course name with 0 of 0 downloaded.
            downloadProgress = new DownloadProgress(null, 0, 0);
        }
        WritableMap progress = new WritableNativeMap();
        progress.putString("courseName", downloadProgress.getCourseName());
        progress.putInt("contentDownloaded", downloadProgress.getContentDownloaded());
        progress.putInt("totalContent", downloadProgress.getTotalContent());
        return progress;
    }

    boolean claimCoursesWithVerificationCode(String verificationCode) {
        return isValid() && session.claimCoursesWithVerificationCode(verificationCode);
    }

    String requestAuthenticatedJoinGroupUrl() {
        return isValid() ? session.requestAuthenticatedJoinGroupUrl() : null;
    }

    String language() {
        return isValid() ? session.language() : null;
    }

    void setLanguage(String language) {
        if (isValid()) {
            session.setLanguage(language);
        }
    }

    String doneExercisesFilterTime() {
        // Without a session the current time is formatted instead.
        return Convert.toISO8601String(isValid() ? session.doneExercisesFilterTime() : new Date());
    }

    void setDoneExercisesFilterTime(String isoDateString) throws MafyException {
        if (isValid()) {
            // Without a session the string is not parsed at all, so a malformed date raises
            // nothing.
            session.setDoneExercisesFilterTime(Convert.fromDateOnlyString(isoDateString));
        }
    }

    boolean isWorkOngoing() {
        return isValid() && session.isWorkOngoing();
    }

    int timeSinceLastActivity() {
        return isValid() ? session.timeSinceLastActivity() : 0;
    }

    int timeSinceLatestAnswer() {
        return isValid() ? session.timeSinceLatestAnswer() : 0;
    }

    boolean informActivity(float activityTime) {
        return isValid() && session.informActivity(activityTime);
    }

    ReadableMap connectivityStatus() {
        ConnectivityStatus status;
        WritableMap statusMap = new WritableNativeMap();
        if (isValid()) {
            status = session.connectivityStatus();
        } else {
            // Without a session the status is Normal, with the largest long as the time until
            // critical.
            status = new ConnectivityStatus(ConnectivityLevel.Normal, Long.MAX_VALUE);
        }
        // The library level is matched to UserConnectivityLevel by its string form and sent as
        // that enum's ordinal, so Warning becomes 2; a string matching no constant name throws
        // IllegalArgumentException.
        statusMap.putInt("level", UserConnectivityLevel.valueOf(status.getLevel().toString()).ordinal());
        // The long is widened to double, so Long.MAX_VALUE arrives rounded to about 9.22e18.
        statusMap.putDouble("timeUntilCritical", status.getTimeUntilCritical());
        return statusMap;
    }
}
