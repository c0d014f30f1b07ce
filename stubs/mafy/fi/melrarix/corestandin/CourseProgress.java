// Stand-in for the native core (not the real one): the course state behind CourseState's proxy.
package fi.melrarix.corestandin;

import fi.melrarix.mafywrapper.ProgressPoint;
import fi.melrarix.mafywrapper.ReviewExercise;
import fi.melrarix.mafywrapper.ReviewExercisesState;
import fi.melrarix.mafywrapper.WorkHours;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * One user's state in one course: its start, goals, deadline, progress, work and review rounds,
 * all computed from the user's answers and what was set.
 */
final class CourseProgress {
    private static final byte[] DEFAULT_REVIEW_DAYS = {1, 3, 7, 14};

    private final Server server;
    private final Server.User user;
    private final JSONObject course;
    private final Date firstAsked = new Date();
    private float workloadGoal;
    private float workloadGoalPer24h;
    private Date workloadGoalSettingTime = firstAsked;
    private Date deadline;
    private Date progressViewStart;
    private Date progressViewEnd;
    private final Map<Byte, Byte> reviewDays = new HashMap<>();
    private final Map<String, Date> postponedUntil = new HashMap<>();
    private List<String> reviewExercises = new ArrayList<>();

    CourseProgress(Server server, Server.User user, JSONObject course) {
        this.server = server;
        this.user = user;
        this.course = course;
    }

    static Date dayStart(Date time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    private List<String> exercises() {
        return Server.names(course, "exercises");
    }

    private List<Server.AnswerRecord> answers(String exercise) {
        return user.answers.getOrDefault(exercise, Collections.emptyList());
    }

    private Server.AnswerRecord latestAnswer(String exercise) {
        List<Server.AnswerRecord> answers = answers(exercise);
        return answers.isEmpty() ? null : answers.get(answers.size() - 1);
    }

    /** Every answer to the course's exercises, oldest first. */
    private List<Server.AnswerRecord> courseAnswers() {
        List<Server.AnswerRecord> answers = new ArrayList<>();
        for (String exercise : exercises()) {
            answers.addAll(answers(exercise));
        }
        answers.sort(Comparator.comparing(record -> record.time));
        return answers;
    }

    boolean isStarted() {
        return !courseAnswers().isEmpty();
    }

    /** The first answer's time; before any, when the state was first asked for. */
    Date courseStartTime() {
        List<Server.AnswerRecord> answers = courseAnswers();
        return answers.isEmpty() ? firstAsked : answers.get(0).time;
    }

    float workloadGoal() {
        return workloadGoal;
    }

    void setWorkloadGoal(float goal) {
        workloadGoal = goal;
        workloadGoalSettingTime = new Date();
    }

    Date workloadGoalSettingTime() {
        return workloadGoalSettingTime;
    }

    float workloadGoalPer24h() {
        return workloadGoalPer24h;
    }

    void setWorkloadGoalPer24h(float goal) {
        workloadGoalPer24h = goal;
        workloadGoalSettingTime = new Date();
    }

    /** Unless set, the course's endDate. */
    Date courseDeadline() {
        if (deadline != null) {
            return deadline;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(course.optString("endDate"));
        } catch (ParseException e) {
            return firstAsked;
        }
    }

    void setCourseDeadline(Date deadline) {
        this.deadline = deadline;
    }

    /** A point at each answer: the share of the course's exercises whose latest answer then was all correct. */
    ArrayList<ProgressPoint> progressHistory() {
        ArrayList<ProgressPoint> history = new ArrayList<>();
        List<String> exercises = exercises();
        for (Server.AnswerRecord point : courseAnswers()) {
            int correct = 0;
            for (String exercise : exercises) {
                Server.AnswerRecord latest = null;
                for (Server.AnswerRecord record : answers(exercise)) {
                    if (!record.time.after(point.time)) {
                        latest = record;
                    }
                }
                if (latest != null && !UserSession.layOut(latest.answer).contains(false)) {
                    correct++;
                }
            }
            history.add(new ProgressPoint(point.time, (float) correct / exercises.size()));
        }
        return history;
    }

    Date progressViewStart() {
        return progressViewStart != null ? progressViewStart : courseStartTime();
    }

    void setProgressViewStart(Date start) {
        progressViewStart = start;
    }

    Date progressViewEnd() {
        return progressViewEnd != null ? progressViewEnd : courseDeadline();
    }

    void setProgressViewEnd(Date end) {
        progressViewEnd = end;
    }

    private byte subject() {
        return (byte) course.optInt("subject");
    }

    /** Each day's hours on the course's subject and on all subjects. */
    ArrayList<WorkHours> workHours() {
        ArrayList<WorkHours> workHours = new ArrayList<>();
        for (Map.Entry<Date, Map<Byte, Float>> day : user.work.entrySet()) {
            float all = 0;
            for (float hours : day.getValue().values()) {
                all += hours;
            }
            workHours.add(new WorkHours(day.getKey(), day.getValue().getOrDefault(subject(), 0f), all));
        }
        return workHours;
    }

    float workHoursForToday() {
        return user.work.getOrDefault(dayStart(new Date()), Collections.emptyMap()).getOrDefault(subject(), 0f);
    }

    byte reviewTimeDaysForRound(byte round) {
        byte defaultDays = DEFAULT_REVIEW_DAYS[Math.max(0, Math.min(round, DEFAULT_REVIEW_DAYS.length) - 1)];
        return reviewDays.getOrDefault(round, defaultDays);
    }

    void setReviewTimeDaysForRound(byte round, byte days) {
        reviewDays.put(round, days);
    }

    void resetReviewTimes() {
        reviewDays.clear();
    }

    /** An answered exercise is in round n after n answers. */
    private byte round(String exercise) {
        return (byte) answers(exercise).size();
    }

    /** The answered exercises whose round's days have passed since their latest answer. */
    private List<String> dueExercises() {
        List<String> due = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (String exercise : exercises()) {
            Server.AnswerRecord latest = latestAnswer(exercise);
            if (latest != null
                    && now >= latest.time.getTime() + TimeUnit.DAYS.toMillis(reviewTimeDaysForRound(round(exercise)))
                    && now >= postponedUntil.getOrDefault(exercise, latest.time).getTime()) {
                due.add(exercise);
            }
        }
        return due;
    }

    void refreshReviewExercises() {
        reviewExercises = dueExercises();
    }

    boolean reviewRoundExists(byte round) {
        return !reviewExercisesForRound(round).isEmpty();
    }

    ReviewExercisesState reviewExercisesState() {
        if (!isStarted()) {
            return ReviewExercisesState.NoReviewExercises;
        }
        return reviewExercises.isEmpty() ? ReviewExercisesState.ReviewExercisesDelayed
                : ReviewExercisesState.ReviewExercisesAvailable;
    }

    /** Ancient: the latest answer is older than the user's doneExercisesFilterTime. */
    private boolean isAncient(String exercise) {
        return latestAnswer(exercise).time.before(user.doneExercisesFilterTime);
    }

    boolean ancientReviewExercisesExist() {
        return reviewExercises.stream().anyMatch(this::isAncient);
    }

    ArrayList<ReviewExercise> reviewExercisesForRound(byte round) {
        ArrayList<ReviewExercise> exercises = new ArrayList<>();
        for (String exercise : reviewExercises) {
            if (round(exercise) == round) {
                exercises.add(new ReviewExercise(exercise, UserSession.layOut(latestAnswer(exercise).answer),
                        Library.exercise(server.exercise(exercise)), isAncient(exercise)));
            }
        }
        return exercises;
    }

    /** Moves what is due one day on. */
    void postponeReviewExercises() {
        Date tomorrow = new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1));
        for (String exercise : dueExercises()) {
            postponedUntil.put(exercise, tomorrow);
        }
        refreshReviewExercises();
    }
}
