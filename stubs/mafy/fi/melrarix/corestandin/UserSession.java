// Stand-in for the native core (not the real one): the session behind Session's proxy.
package fi.melrarix.corestandin;

import fi.melrarix.mafywrapper.Answer;
import fi.melrarix.mafywrapper.AnswerAddedListener;
import fi.melrarix.mafywrapper.AuthenticationState;
import fi.melrarix.mafywrapper.AuthenticationStateListener;
import fi.melrarix.mafywrapper.ConnectivityLevel;
import fi.melrarix.mafywrapper.ConnectivityStatus;
import fi.melrarix.mafywrapper.CourseAccess;
import fi.melrarix.mafywrapper.CoursePrivilegesUpdatedListener;
import fi.melrarix.mafywrapper.CourseState;
import fi.melrarix.mafywrapper.DownloadProgress;
import fi.melrarix.mafywrapper.ExerciseAnswer;
import fi.melrarix.mafywrapper.ExerciseCounts;
import fi.melrarix.mafywrapper.Feedback;
import fi.melrarix.mafywrapper.LanguageChangedListener;
import fi.melrarix.mafywrapper.Marking;
import fi.melrarix.mafywrapper.MaterialUpdatedListener;
import fi.melrarix.mafywrapper.PreferredCourseToDownloadChangedListener;
import fi.melrarix.mafywrapper.UpdatingMaterialProgressListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * One user's session on the library's server: authentication, courses, answers, downloads and
 * settings, each change told to the listeners.
 */
final class UserSession {
    private static final long WORK_ONGOING_MILLIS = TimeUnit.MINUTES.toMillis(5);
    private static final long CONNECTIVITY_WINDOW_MILLIS = TimeUnit.DAYS.toMillis(7);

    private final Library library;
    private final Server server;
    private final String username;
    private final Date started = new Date();
    private AuthenticationState state = AuthenticationState.Undetermined;
    private String selectedCourse = "";
    private Date lastActivity;
    private Date latestAnswer;
    private DownloadProgress downloadProgress = new DownloadProgress("", 0, 0);
    private int fetched;
    final List<AuthenticationStateListener> authenticationListeners = new CopyOnWriteArrayList<>();
    final List<CoursePrivilegesUpdatedListener> privilegesListeners = new CopyOnWriteArrayList<>();
    final List<AnswerAddedListener> answerListeners = new CopyOnWriteArrayList<>();
    final List<PreferredCourseToDownloadChangedListener> preferredCourseListeners = new CopyOnWriteArrayList<>();
    final List<LanguageChangedListener> languageListeners = new CopyOnWriteArrayList<>();

    UserSession(Library library, String username) {
        this.library = library;
        this.server = library.server;
        this.username = username;
    }

    private Server.User user() {
        return server.user(username);
    }

    private void setState(AuthenticationState state) {
        this.state = state;
        for (AuthenticationStateListener listener : authenticationListeners) {
            listener.authenticationStateChanged(state);
        }
    }

    void releaseSession() {
        authenticationListeners.clear();
        privilegesListeners.clear();
        answerListeners.clear();
        preferredCourseListeners.clear();
        languageListeners.clear();
    }

    void start() {
        if (!server.folder.isDirectory()) {
            setState(AuthenticationState.ServerUnreachable);
        } else if (username.equals(server.rememberedUser)) {
            setState(AuthenticationState.Authenticated);
        } else {
            setState(server.accounts.containsKey(username) ? AuthenticationState.LoginNeeded
                    : AuthenticationState.SignupNeeded);
        }
    }

    AuthenticationState authenticationState() {
        return state;
    }

    void signup(String password) {
        if (!username.contains("@")) {
            setState(AuthenticationState.SignupFailedInvalidUsername);
        } else if (password.length() < 8) {
            setState(AuthenticationState.SignupFailedInvalidPassword);
        } else if (server.accounts.containsKey(username)) {
            setState(AuthenticationState.SignupFailedUsernameTaken);
        } else {
            server.accounts.put(username, password);
            setState(AuthenticationState.Authenticated);
        }
    }

    void login(String password, boolean remember) {
        if (password.equals(server.accounts.get(username))) {
            if (remember) {
                server.rememberedUser = username;
            }
            setState(AuthenticationState.Authenticated);
        } else {
            setState(AuthenticationState.LoginFailedInvalidCredentials);
        }
    }

    boolean requestPasswordReset() {
        return server.accounts.containsKey(username);
    }

    void logout() {
        if (username.equals(server.rememberedUser)) {
            server.rememberedUser = "";
        }
        setState(AuthenticationState.LoginNeeded);
    }

    /** Courses without a code are open to every signed-in user, the others once claimed. */
    private boolean isAvailable(JSONObject course) {
        return state == AuthenticationState.Authenticated && course != null
                && (!course.has("code") || user().claimedCourses.contains(course.optString("name")));
    }

    ArrayList<CourseAccess> availableCourses() {
        ArrayList<CourseAccess> courses = new ArrayList<>();
        for (JSONObject course : server.courses()) {
            if (isAvailable(course)) {
                courses.add(new CourseAccess(course.optString("caption"), course.optString("name"),
                        (byte) course.optInt("subject"), course.optString("endDate")));
            }
        }
        return courses;
    }

    void selectCourse(String courseName) {
        selectedCourse = courseName;
    }

    CourseState currentCourseState() {
        return courseState(selectedCourse);
    }

    /** Null for a course that doesn't exist or isn't available to the user. */
    CourseState courseState(String courseName) {
        JSONObject course = server.course(courseName);
        if (!isAvailable(course)) {
            return null;
        }
        Server.User user = user();
        CourseProgress progress;
        progress = user.courseStates.computeIfAbsent(courseName, k -> new CourseProgress(server, user, course));
        return Handles.proxy(CourseState.class, progress);
    }

    boolean claimCoursesWithVerificationCode(String code) {
        boolean claimed = false;
        for (JSONObject course : server.courses()) {
            if (course.has("code") && course.optString("code").equals(code)) {
                claimed |= user().claimedCourses.add(course.optString("name"));
            }
        }
        if (claimed) {
            for (CoursePrivilegesUpdatedListener listener : privilegesListeners) {
                listener.coursePrivilegesUpdated();
            }
        }
        return claimed;
    }

    void addAnswerForExercise(String exerciseName, ExerciseAnswer answer) {
        latestAnswer = new Date();
        user().answers.computeIfAbsent(exerciseName, k -> new ArrayList<>())
                .add(new Server.AnswerRecord(latestAnswer, answer));
        for (AnswerAddedListener listener : answerListeners) {
            listener.answerAdded(exerciseName);
        }
    }

    ArrayList<Boolean> answersForExercise(String exerciseName) {
        List<Server.AnswerRecord> answers = user().answers.get(exerciseName);
        return answers != null ? layOut(answers.get(answers.size() - 1).answer) : new ArrayList<>();
    }

    /** Choice by choice, one entry per sub-part, true for Correct: as the module sends answers. */
    static ArrayList<Boolean> layOut(ExerciseAnswer answer) {
        ArrayList<Boolean> answers = new ArrayList<>();
        for (byte choice = 0; choice < answer.getChoiceCount(); choice++) {
            for (byte part = 0; part < answer.getSubPartCount(); part++) {
                answers.add(answer.getAnswerForSubpoint(part, choice) == Answer.Correct);
            }
        }
        return answers;
    }

    /** Appends the feedback as a JSON line to feedback.jsonl in the server folder. */
    void giveMaterialFeedback(Feedback feedback) {
        try (Writer writer = new FileWriter(new File(server.folder, "feedback.jsonl"), StandardCharsets.UTF_8, true)) {
            JSONArray markings = new JSONArray();
            for (Marking marking : feedback.getMarkings()) {
                markings.put(new JSONObject().put("x", marking.getX()).put("y", marking.getY()));
            }
            List<String> reasons = new ArrayList<>();
            feedback.getReasons().forEach(reason -> reasons.add(reason.name()));
            Collections.sort(reasons);
            writer.write(new JSONObject().put("user", username).put("materialId", feedback.getMaterialId())
                    .put("comment", feedback.getComment()).put("reasons", new JSONArray(reasons))
                    .put("markings", markings).put("assessment", (double) feedback.getAssessment()) + "\n");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Counts only answers given from doneExercisesFilterTime on. */
    ExerciseCounts exerciseCounts(HashSet<String> courseNames) {
        Server.User user = user();
        HashSet<String> exercises = new HashSet<>();
        for (String courseName : courseNames) {
            JSONObject course = server.course(courseName);
            if (course != null) {
                exercises.addAll(Server.names(course, "exercises"));
            }
        }
        short unattempted = 0, incorrect = 0, correct = 0;
        for (String exercise : exercises) {
            Server.AnswerRecord latest = null;
            for (Server.AnswerRecord record : user.answers.getOrDefault(exercise, Collections.emptyList())) {
                if (!record.time.before(user.doneExercisesFilterTime)) {
                    latest = record;
                }
            }
            if (latest == null) {
                unattempted++;
            } else if (layOut(latest.answer).contains(false)) {
                incorrect++;
            } else {
                correct++;
            }
        }
        return new ExerciseCounts(unattempted, incorrect, correct);
    }

    /**
     * Reads the material anew, then fetches the course's exercises, documents and videos one by
     * one, telling the listeners of each.
     */
    void selectCourseToDownload(String courseName) {
        for (PreferredCourseToDownloadChangedListener listener : preferredCourseListeners) {
            listener.preferredCourseToDownloadChanged(courseName);
        }
        if (!server.readMaterial()) {
            return;
        }
        JSONObject course = server.course(courseName);
        JSONObject listed = course != null ? course : new JSONObject();
        downloadProgress = new DownloadProgress(courseName, 0, Library.content(listed).size());
        fetched = 0;
        for (String exercise : Server.names(listed, "exercises")) {
            fetch(exercise, server.exercise(exercise) != null, l -> l.exerciseUpdated(exercise));
        }
        for (String document : Server.names(listed, "documents")) {
            JSONObject descriptor = server.document(document);
            fetch(document, descriptor != null && new File(server.folder, descriptor.optString("image")).isFile(),
                    l -> l.documentUpdated(document));
        }
        for (String video : Server.names(listed, "videos")) {
            fetch(video, new File(server.folder, video).isFile(), l -> l.videoUpdated(video));
        }
        if (course != null) {
            for (MaterialUpdatedListener listener : library.materialListeners) {
                listener.courseUpdated(courseName);
            }
        }
    }

    /** Fetches one item of the course being downloaded, if the server has it, and tells the progress. */
    private void fetch(String item, boolean exists, Consumer<MaterialUpdatedListener> tell) {
        int found = downloadProgress.getContentDownloaded();
        if (exists) {
            server.downloaded.add(item);
            library.materialListeners.forEach(tell);
            found++;
        }
        downloadProgress = new DownloadProgress(downloadProgress.getCourseName(), found, downloadProgress.getTotalContent());
        fetched++;
        for (UpdatingMaterialProgressListener listener : library.progressListeners) {
            listener.updatingMaterialProgress(fetched, downloadProgress.getTotalContent());
        }
    }

    DownloadProgress currentlyDownloadingCourseDownloadProgress() {
        return downloadProgress;
    }

    String requestAuthenticatedJoinGroupUrl() {
        return new File(server.folder, "join-group").toURI() + "?user="
                + URLEncoder.encode(username, StandardCharsets.UTF_8);
    }

    String language() {
        return user().language;
    }

    void setLanguage(String language) {
        if (!language.equals(user().language)) {
            user().language = language;
            for (LanguageChangedListener listener : languageListeners) {
                listener.languageChanged(language);
            }
        }
    }

    Date doneExercisesFilterTime() {
        return user().doneExercisesFilterTime;
    }

    void setDoneExercisesFilterTime(Date when) {
        user().doneExercisesFilterTime = when;
    }

    boolean isWorkOngoing() {
        return lastActivity != null && System.currentTimeMillis() - lastActivity.getTime() < WORK_ONGOING_MILLIS;
    }

    int timeSinceLastActivity() {
        return secondsSince(lastActivity != null ? lastActivity : started);
    }

    int timeSinceLatestAnswer() {
        return secondsSince(latestAnswer != null ? latestAnswer : started);
    }

    private static int secondsSince(Date time) {
        return (int) TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - time.getTime());
    }

    /** Adds the hours to today's work on the selected course's subject. */
    boolean informActivity(float hours) {
        lastActivity = new Date();
        JSONObject course = server.course(selectedCourse);
        if (course == null) {
            return false;
        }
        Server.User user = user();
        Map<Byte, Float> today = user.work.computeIfAbsent(CourseProgress.dayStart(lastActivity), k -> new HashMap<>());
        today.merge((byte) course.optInt("subject"), hours, Float::sum);
        return true;
    }

    /** Normal, with the seconds left of a 7-day window since the material was last read well. */
    ConnectivityStatus connectivityStatus() {
        long left = server.lastSuccessfulUpdate.getTime() + CONNECTIVITY_WINDOW_MILLIS - System.currentTimeMillis();
        return new ConnectivityStatus(ConnectivityLevel.Normal, Math.max(0, TimeUnit.MILLISECONDS.toSeconds(left)));
    }
}
