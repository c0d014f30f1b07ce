/*
 * Exercises the per-course state the module keeps for a signed-up user: start time, workload
 * goals, deadline, progress history and view range, daily work hours and review rounds. Each test
 * starts with ann signed up and no course selected. An empty course name stands for the selected
 * course, so checks alternate between "" and "algebra" and expect the same answer. Times come back
 * as ISO strings that time and assertDay read.
 */
package fi.melrarix.reactnativemafywrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.WritableNativeArray;

import org.junit.Before;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CourseStateTest extends ModuleTest {
    @Before
    public void signUp() throws Exception {
        signedUp("ann@example.com");
    }

    void select(String course) throws Exception {
        resolved(p -> module.selectCourse(course, p));
    }

    /**
     * Sends one answer of boolean subpoint values, passed as a bridge array the way the JavaScript
     * side would.
     */
    void answer(String exercise, boolean... values) throws Exception {
        WritableNativeArray answers = new WritableNativeArray();
        for (boolean value : values) {
            answers.pushBoolean(value);
        }
        resolved(p -> module.addAnswerForExercise(exercise, answers, p));
        // Without the pause two answers could share a timestamp, and the history test's strictly
        // increasing time check would fail.
        Thread.sleep(2); // answers at distinct milliseconds
    }

    /**
     * Reads the module's time strings, which carry milliseconds and a numeric zone, into epoch
     * milliseconds.
     */
    static long time(Object iso) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).parse((String) iso).getTime();
    }

    /**
     * A date set as a plain day comes back as that day at midnight, so only the prefix up to the
     * milliseconds is compared and the zone suffix is left free.
     */
    static void assertDay(String day, Object iso) {
        assertTrue(iso + "", ((String) iso).startsWith(day + "T00:00:00.000"));
    }

    static Map<?, ?> m(Object map) {
        return (Map<?, ?>) map;
    }

    List<Object> history(String course) throws Exception {
        return list(resolved(p -> module.courseProgressHistory(course, p)));
    }

    @Test
    public void courseStartsWithTheFirstAnswerToOneOfItsExercises() throws Exception {
        // g1 belongs to geometry, so answering it while algebra is selected does not start
        // algebra.
        select("algebra");
        answer("g1", true);
        assertEquals(false, resolved(p -> module.isCourseStarted("algebra", p)));
        // Even a wrong answer starts the course, and the start time is that first algebra answer,
        // which is also the first history point.
        answer("a2", false);
        answer("a1", true, true);
        assertEquals(true, resolved(p -> module.isCourseStarted("", p)));
        Object firstAnswer = m(history("").get(0)).get("timePoint");
        assertEquals(firstAnswer, resolved(p -> module.courseStartTime("algebra", p)));
        assertEquals(firstAnswer, resolved(p -> module.courseStartTime("", p)));
    }

    @Test
    public void workloadGoalsAreKeptWithTheTimeTheyWereSet() throws Exception {
        select("algebra");
        long before = System.currentTimeMillis();
        // Setting the total goal stamps the setting time; the pause below makes the next stamp
        // strictly later.
        resolved(p -> module.setCourseWorkloadGoal("", 2.5f, p));
        assertEquals(2.5f, resolved(p -> module.courseWorkloadGoal("algebra", p)));
        long set = time(resolved(p -> module.courseWorkloadGoalSettingTime("", p)));
        assertTrue(before <= set && set <= System.currentTimeMillis());
        Thread.sleep(5);
        // Changing only the per-24h goal still restamps the setting time but keeps the total goal
        // at 2.5.
        resolved(p -> module.setCourseWorkloadGoalPer24h("algebra", 0.75f, p));
        assertEquals(0.75f, resolved(p -> module.courseWorkloadGoalPer24h("", p)));
        assertEquals(2.5f, resolved(p -> module.courseWorkloadGoal("", p)));
        assertTrue(set < time(resolved(p -> module.courseWorkloadGoalSettingTime("algebra", p))));
    }

    @Test
    public void deadlineDefaultsToTheCoursesEndDateAndCanBeSet() throws Exception {
        select("algebra");
        // With no deadline set, the course's endDate from the material, 2030-06-30, is used.
        assertDay("2030-06-30", resolved(p -> module.courseDeadline("", p)));
        resolved(p -> module.setCourseDeadline("algebra", "2031-01-15", p));
        assertDay("2031-01-15", resolved(p -> module.courseDeadline("", p)));
    }

    @Test
    public void progressHistoryHasAPointPerAnswerWithTheShareOfExercisesAllCorrect() throws Exception {
        select("algebra");
        // No answers yet means an empty history, not a zero point.
        assertEquals(0, history("").size());
        // Progress is the share of algebra's two exercises whose latest answer is all true: a1
        // right gives 1/2 = 0.5, a2 wrong keeps 0.5, a2 right gives 2/2 = 1, and a1 with a false
        // subpoint drops back to 0.5.
        answer("a1", true, true);
        answer("a2", false);
        answer("a2", true);
        answer("a1", true, true, true, false);
        List<Object> points = history("algebra");
        assertEquals(4, points.size());
        long previous = 0;
        for (int i = 0; i < 4; i++) {
            Map<?, ?> point = m(points.get(i));
            assertEquals(new double[] {0.5, 0.5, 1, 0.5}[i], (double) point.get("progress"), 1e-6);
            assertTrue(previous < time(point.get("timePoint")));
            previous = time(point.get("timePoint"));
        }
    }

    @Test
    public void progressViewDefaultsToTheStartTimeAndDeadlineAndCanBeSet() throws Exception {
        select("algebra");
        answer("a1", true, true);
        // The view start defaults to the course start time, and the view end follows the deadline,
        // including one set later.
        assertEquals(resolved(p -> module.courseStartTime("", p)), resolved(p -> module.courseProgressViewStart("algebra", p)));
        resolved(p -> module.setCourseDeadline("", "2031-01-15", p));
        assertDay("2031-01-15", resolved(p -> module.courseProgressViewEnd("", p)));
        resolved(p -> module.setCourseProgressViewStart("", "2030-01-01", p));
        resolved(p -> module.setCourseProgressViewEnd("algebra", "2030-03-01", p));
        assertDay("2030-01-01", resolved(p -> module.courseProgressViewStart("algebra", p)));
        assertDay("2030-03-01", resolved(p -> module.courseProgressViewEnd("", p)));
        // Moving the view range leaves the deadline untouched.
        assertDay("2031-01-15", resolved(p -> module.courseDeadline("", p)));
    }

    @Test
    public void workHoursCountTodaysActivityOnTheSelectedCoursesSubject() throws Exception {
        select("algebra");
        // Activity is booked for today under the selected course's subject, subject 1 for algebra.
        assertEquals(true, resolved(p -> module.informActivity(1.5f, p)));
        // Geometry must be claimed before it can be selected for the second booking.
        resolved(p -> module.claimCoursesWithVerificationCode("GEO-42", p));
        select("geometry");
        resolved(p -> module.informActivity(0.5f, p));
        List<Object> days = list(resolved(p -> module.courseWorkHours("algebra", p)));
        assertEquals(1, days.size());
        Map<?, ?> today = m(days.get(0));
        assertDay(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), today.get("date"));
        // currentSubjectHours counts algebra's subject 1 only, while allHours sums both subjects:
        // 1.5 + 0.5 = 2.0.
        assertEquals(1.5, today.get("currentSubjectHours"));
        assertEquals(2.0, today.get("allHours"));
        // With geometry selected, the empty name reads geometry's subject 2 and finds only its 0.5
        // hours.
        assertEquals(0.5, (double) m(list(resolved(p -> module.courseWorkHours("", p))).get(0)).get("currentSubjectHours"), 0);
        assertEquals(1.5f, resolved(p -> module.courseWorkHoursForToday("algebra", p)));
        assertEquals(0.5f, resolved(p -> module.courseWorkHoursForToday("", p)));
    }

    /** Answers a1 and makes round 1 take no days, so a1 is due at once. */
    void answerA1AndMakeItDue() throws Exception {
        select("algebra");
        answer("a1", true, true);
        // Without the refresh the changed day count is not yet reflected in the review state or
        // rounds.
        resolved(p -> module.courseSetReviewTimeDaysForRound("algebra", 1, 0, p));
        resolved(p -> module.courseRefreshReviewExercises("", p));
    }

    @Test
    public void anAnsweredExerciseIsDueForReviewOnceItsRoundsDaysHavePassed() throws Exception {
        select("algebra");
        // State 0 before any answer; once a1 is answered under the default one day, the state is
        // 1, the ordinal ConstantsTest pins for ReviewStateReviewExercisesDelayed, and round 1 is
        // still empty.
        assertEquals(0, resolved(p -> module.courseReviewExercisesState("", p)));
        answer("a1", true, true);
        resolved(p -> module.courseRefreshReviewExercises("algebra", p));
        assertEquals(1, resolved(p -> module.courseReviewExercisesState("", p)));
        assertEquals(false, resolved(p -> module.courseReviewRoundExists("", 1, p)));
        resolved(p -> module.courseSetReviewTimeDaysForRound("algebra", 1, 0, p));
        resolved(p -> module.courseRefreshReviewExercises("", p));
        // Once round 1 takes zero days and the state is refreshed, a1 is due in round 1 and the
        // state moves to 2, while round 2 stays empty.
        assertEquals(2, resolved(p -> module.courseReviewExercisesState("algebra", p)));
        assertEquals(true, resolved(p -> module.courseReviewRoundExists("algebra", 1, p)));
        assertEquals(false, resolved(p -> module.courseReviewRoundExists("", 2, p)));
        assertEquals(0, list(resolved(p -> module.courseReviewExercisesForRound("", 2, p))).size());
        List<Object> due = list(resolved(p -> module.courseReviewExercisesForRound("", 1, p)));
        assertEquals(1, due.size());
        Map<?, ?> a1 = m(due.get(0));
        assertEquals("a1", a1.get("exerciseName"));
        // Each due entry carries the latest answer and the exercise's own values from the
        // material, here a1's two subpoints and its sums skill.
        assertEquals(Arrays.asList(true, true), a1.get("latestAnswer"));
        assertEquals(false, a1.get("isAncient"));
        Map<?, ?> exercise = m(a1.get("exercise"));
        assertEquals(2, exercise.get("numSubpoints"));
        assertEquals("sums", exercise.get("targetSkillElement"));
    }

    @Test
    public void reviewExercisesAnsweredBeforeTheDoneExercisesFilterTimeAreAncient() throws Exception {
        answerA1AndMakeItDue();
        assertEquals(false, resolved(p -> module.courseAncientReviewExercisesExist("", p)));
        // A filter time far in the future puts a1's answer before it, which marks the due exercise
        // ancient.
        resolved(p -> module.setDoneExercisesFilterTime("2999-01-01", p));
        assertEquals(true, resolved(p -> module.courseAncientReviewExercisesExist("algebra", p)));
        assertEquals(true, m(list(resolved(p -> module.courseReviewExercisesForRound("algebra", 1, p))).get(0)).get("isAncient"));
    }

    @Test
    public void postponingMovesTheDueExercisesADayOn() throws Exception {
        answerA1AndMakeItDue();
        // After postponing and refreshing, a1 is no longer due in round 1 and the state is back to
        // 1.
        resolved(p -> module.coursePostponeReviewExercises("algebra", p));
        resolved(p -> module.courseRefreshReviewExercises("", p));
        assertEquals(1, resolved(p -> module.courseReviewExercisesState("", p)));
        assertEquals(false, resolved(p -> module.courseReviewRoundExists("algebra", 1, p)));
    }

    @Test
    public void reviewDaysPerRoundDefaultToOneThreeSevenFourteenAndCanBeSetAndReset() throws Exception {
        select("algebra");
        // Rounds beyond the fourth keep fourteen days, as round 5 shows; odd rounds are read by
        // name and even ones through the selected course.
        int[] defaults = {1, 3, 7, 14, 14};
        for (int round = 1; round <= 5; round++) {
            int r = round;
            assertEquals(defaults[r - 1], resolved(p -> module.courseReviewTimeDaysForRound(r % 2 == 0 ? "" : "algebra", r, p)));
        }
        // Setting round 2 through the empty name changes algebra's round 2 only; round 1 keeps its
        // default, and a reset restores round 2 to 3.
        resolved(p -> module.courseSetReviewTimeDaysForRound("", 2, 5, p));
        assertEquals(5, resolved(p -> module.courseReviewTimeDaysForRound("algebra", 2, p)));
        assertEquals(1, resolved(p -> module.courseReviewTimeDaysForRound("", 1, p)));
        resolved(p -> module.courseResetReviewTimes("algebra", p));
        assertEquals(3, resolved(p -> module.courseReviewTimeDaysForRound("", 2, p)));
    }

    @Test
    public void unknownUnavailableOrUnselectedCoursesAreNotFound() throws Exception {
        // Before any selection the empty name finds nothing, an unclaimed course such as geometry
        // is not found, and an unknown name is not found either.
        assertEquals("ErrorCodeNotFound", rejected(p -> module.isCourseStarted("", p)));
        assertEquals("ErrorCodeNotFound", rejected(p -> module.setCourseWorkloadGoal("", 1f, p)));
        assertEquals("ErrorCodeNotFound", rejected(p -> module.courseDeadline("geometry", p)));
        assertEquals("ErrorCodeNotFound", rejected(p -> module.courseReviewTimeDaysForRound("nope", 1, p)));
        // Selecting an unknown course resolves, but the empty name then still finds no course to
        // use.
        select("nope");
        assertEquals("ErrorCodeNotFound", rejected(p -> module.courseProgressHistory("", p)));
        resolved(p -> module.claimCoursesWithVerificationCode("GEO-42", p));
        assertDay("2030-12-31", resolved(p -> module.courseDeadline("geometry", p)));
        select("algebra");
        resolved(p -> module.logout(p));
        resolved(p -> module.signup("bob@example.com", "password1", p));
        // The selection does not carry over to a newly signed-up user.
        assertEquals("ErrorCodeNotFound", rejected(p -> module.isCourseStarted("", p)));
    }

    @Test
    public void datesThatAreNotDatesAreInvalidArguments() throws Exception {
        select("algebra");
        // Strings that are not year-month-day dates are rejected as invalid arguments, and the
        // failed sets leave the default deadline in place.
        assertEquals("ErrorCodeInvalidArgument", rejected(p -> module.setCourseDeadline("", "30.6.2031", p)));
        assertEquals("ErrorCodeInvalidArgument", rejected(p -> module.setCourseProgressViewStart("algebra", "soon", p)));
        assertEquals("ErrorCodeInvalidArgument", rejected(p -> module.setCourseProgressViewEnd("", "", p)));
        assertDay("2030-06-30", resolved(p -> module.courseDeadline("algebra", p)));
    }
}
