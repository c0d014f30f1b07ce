/*
 * Wraps a library course state, which may be null, for the React Native bridge. Each method checks
 * the wrapped state first: with none, getters return false, 0, null or an empty array, and setters
 * do nothing. Dates go out as ISO-8601 strings via Convert, setters take date-only strings, and
 * lists become arrays of bridge maps.
 */
package fi.melrarix.reactnativemafywrapper;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import fi.melrarix.mafywrapper.ProgressPoint;
import fi.melrarix.mafywrapper.ReviewExercise;
import fi.melrarix.mafywrapper.WorkHours;

import java.util.ArrayList;

public class CourseState {
    /**
     * May be null; isValid reports which.
     */
    private fi.melrarix.mafywrapper.CourseState state;

    CourseState(fi.melrarix.mafywrapper.CourseState state) {
        this.state = state;
    }

    boolean isValid() { return this.state != null; }

    boolean isStarted() {
        return this.state != null && this.state.isStarted();
    }

    String getStartTime() {
        // Null when there is no state, so callers must handle a missing start time.
        return this.state != null ? Convert.toISO8601String(this.state.courseStartTime()) : null;
    }

    float getWorkloadGoal() {
        return this.state != null ? this.state.workloadGoal() : 0.0f;
    }

    void setWorkloadGoal(float workloadGoal) {
        // With no state this is ignored and getWorkloadGoal keeps returning 0.
        if (this.state != null) this.state.setWorkloadGoal(workloadGoal);
    }

    String getWorkloadGoalSettingTime() {
        return this.state != null ? Convert.toISO8601String(this.state.workloadGoalSettingTime()) : null;
    }

    float getWorkloadGoalPer24h() {
        return this.state != null ? this.state.workloadGoalPer24h() : 0.0f;
    }

    void setWorkloadGoalPer24h(float workloadGoalPer24h) {
        if (this.state != null) this.state.setWorkloadGoalPer24h(workloadGoalPer24h);
    }

    String getDeadline() {
        return this.state != null ? Convert.toISO8601String(this.state.courseDeadline()) : null;
    }

    void setDeadline(String dateString) throws MafyException {
        // The string is parsed only when there is a state, so with no state a bad string does not
        // throw.
        if (this.state != null) this.state.setCourseDeadline(Convert.fromDateOnlyString(dateString));
    }

    /**
     * Each progress point becomes a map with progress as a double and timePoint as an ISO-8601
     * string, in the order the library returns them.
     */
    ReadableArray getProgressHistory() {
        WritableArray array = new WritableNativeArray();

        if (this.state != null) {
            for (ProgressPoint value : this.state.progressHistory()) {
                WritableMap progressPoint = new WritableNativeMap();
                progressPoint.putDouble("progress", value.getProgress());
                progressPoint.putString("timePoint", Convert.toISO8601String(value.getDateTime()));
                array.pushMap(progressPoint);
            }
        }

        return array;
    }

    String getProgressViewStart() {
        return this.state != null ? Convert.toISO8601String(this.state.progressViewStart()) : null;
    }

    void setProgressViewStart(String dateString) throws MafyException {
        // As with setDeadline, a malformed string throws MafyException only when a state exists.
        if (this.state != null) this.state.setProgressViewStart(Convert.fromDateOnlyString(dateString));
    }

    String getProgressViewEnd() {
        return this.state != null ? Convert.toISO8601String(this.state.progressViewEnd()) : null;
    }

    void setProgressViewEnd(String dateString) throws MafyException {
        if (this.state != null) this.state.setProgressViewEnd(Convert.fromDateOnlyString(dateString));
    }

    /**
     * One map per WorkHours entry; date carries a full ISO-8601 timestamp even though the value
     * comes from getDay.
     */
    ReadableArray getWorkHours() {
        WritableArray array = new WritableNativeArray();

        if (this.state != null) {
            for (WorkHours value : this.state.workHours()) {
                WritableMap workHours = new WritableNativeMap();
                workHours.putString("date", Convert.toISO8601String(value.getDay()));
                workHours.putDouble("currentSubjectHours", value.getCurrentSubjectHours());
                workHours.putDouble("allHours", value.getAllHours());
                array.pushMap(workHours);
            }
        }

        return array;
    }

    float getWorkHoursForToday() {
        return this.state != null ? this.state.workHoursForToday() : 0.0f;
    }

    void refreshReviewExercises() {
        if (this.state != null) this.state.refreshReviewExercises();
    }

    /**
     * False both when the library reports the round missing and when there is no state.
     */
    boolean reviewRoundExists(byte round) {
        return this.state != null && this.state.reviewRoundExists(round);
    }

    ReviewState reviewExercisesState() {
        // Converts by constant name through Enum.valueOf, so every ReviewExercisesState name must
        // also exist in ReviewState or valueOf throws IllegalArgumentException.
        return this.state != null ? ReviewState.valueOf(this.state.reviewExercisesState().toString()) : null;
    }

    boolean ancientReviewExercisesExist() {
        return this.state != null && this.state.ancientReviewExercisesExist();
    }

    ReadableArray reviewExercisesForRound(byte round) {
        // With no state the list is empty, so the loop below runs zero times and an empty array is
        // returned.
        ArrayList<ReviewExercise> reviewExercises = this.state != null
                ? this.state.reviewExercisesForRound(round)
                : new ArrayList<>();

        // Each entry becomes a map holding exerciseName, isAncient, latestAnswer as an array of
        // booleans, and a nested exercise map with difficulty, numReviews, numSubpoints, subject,
        // targetSkillElement and workload.
        WritableArray reviewExercisesToReturn = new WritableNativeArray();

        for(ReviewExercise reviewExercise : reviewExercises) {
            WritableMap reviewExerciseToReturn = new WritableNativeMap();

            WritableMap exerciseToReturn = new WritableNativeMap();
            exerciseToReturn.putInt("difficulty", reviewExercise.getExercise().getDifficulty());
            exerciseToReturn.putInt("numReviews", reviewExercise.getExercise().getNumReviews());
            exerciseToReturn.putInt("numSubpoints", reviewExercise.getExercise().getNumSubpoints());
            exerciseToReturn.putInt("subject", reviewExercise.getExercise().getSubject());
            exerciseToReturn.putString("targetSkillElement", reviewExercise.getExercise().getTargetSkillElement());
            exerciseToReturn.putDouble("workload", reviewExercise.getExercise().getWorkload());

            // Copied element by element into a bridge array, keeping the list's order.
            ArrayList<Boolean> latestAnswer = reviewExercise.getLatestAnswer();
            WritableArray latestAnswerToEmit = new WritableNativeArray();
            for(Boolean value : latestAnswer) {
                latestAnswerToEmit.pushBoolean(value);
            }

            reviewExerciseToReturn.putString("exerciseName", reviewExercise.getExerciseName());
            reviewExerciseToReturn.putArray("latestAnswer", latestAnswerToEmit);
            reviewExerciseToReturn.putMap("exercise", exerciseToReturn);
            reviewExerciseToReturn.putBoolean("isAncient", reviewExercise.getIsAncient());

            reviewExercisesToReturn.pushMap(reviewExerciseToReturn);
        }

        return reviewExercisesToReturn;
    }

    void postponeReviewExercises() {
        if (this.state != null) this.state.postponeReviewExercises();
    }

    /**
     * round and days are bytes, so values above 127 cannot be passed.
     */
    void setReviewTimeDaysForRound(byte round, byte days) {
        if (this.state != null) this.state.setReviewTimeDaysForRound(round, days);
    }

    byte reviewTimeDaysForRound(byte round) {
        // 0 is returned when there is no state, which callers cannot tell apart from a stored 0.
        return this.state != null ? this.state.reviewTimeDaysForRound(round) : 0;
    }

    void resetReviewTimes() {
        if (this.state != null) this.state.resetReviewTimes();
    }
}
