// Stand-in for the native core (not the real one): the native methods of CourseState's proxy, done by CourseProgress.
package fi.melrarix.corestandin;

import fi.melrarix.mafywrapper.ProgressPoint;
import fi.melrarix.mafywrapper.ReviewExercise;
import fi.melrarix.mafywrapper.ReviewExercisesState;
import fi.melrarix.mafywrapper.WorkHours;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Date;

@Implements(className = "fi.melrarix.mafywrapper.CourseState$CppProxy", isInAndroidSdk = false)
public class ShadowCourseStateProxy {
    private static CourseProgress state(long nativeRef) {
        return Handles.get(nativeRef);
    }

    @Implementation
    protected boolean native_ancientReviewExercisesExist(long nativeRef) {
        return state(nativeRef).ancientReviewExercisesExist();
    }

    @Implementation
    protected Date native_courseDeadline(long nativeRef) {
        return state(nativeRef).courseDeadline();
    }

    @Implementation
    protected Date native_courseStartTime(long nativeRef) {
        return state(nativeRef).courseStartTime();
    }

    @Implementation
    protected boolean native_isStarted(long nativeRef) {
        return state(nativeRef).isStarted();
    }

    @Implementation
    protected void native_postponeReviewExercises(long nativeRef) {
        state(nativeRef).postponeReviewExercises();
    }

    @Implementation
    protected ArrayList<ProgressPoint> native_progressHistory(long nativeRef) {
        return state(nativeRef).progressHistory();
    }

    @Implementation
    protected Date native_progressViewEnd(long nativeRef) {
        return state(nativeRef).progressViewEnd();
    }

    @Implementation
    protected Date native_progressViewStart(long nativeRef) {
        return state(nativeRef).progressViewStart();
    }

    @Implementation
    protected void native_refreshReviewExercises(long nativeRef) {
        state(nativeRef).refreshReviewExercises();
    }

    @Implementation
    protected void native_resetReviewTimes(long nativeRef) {
        state(nativeRef).resetReviewTimes();
    }

    @Implementation
    protected ArrayList<ReviewExercise> native_reviewExercisesForRound(long nativeRef, byte round) {
        return state(nativeRef).reviewExercisesForRound(round);
    }

    @Implementation
    protected ReviewExercisesState native_reviewExercisesState(long nativeRef) {
        return state(nativeRef).reviewExercisesState();
    }

    @Implementation
    protected boolean native_reviewRoundExists(long nativeRef, byte round) {
        return state(nativeRef).reviewRoundExists(round);
    }

    @Implementation
    protected byte native_reviewTimeDaysForRound(long nativeRef, byte round) {
        return state(nativeRef).reviewTimeDaysForRound(round);
    }

    @Implementation
    protected void native_setCourseDeadline(long nativeRef, Date deadline) {
        state(nativeRef).setCourseDeadline(deadline);
    }

    @Implementation
    protected void native_setProgressViewEnd(long nativeRef, Date end) {
        state(nativeRef).setProgressViewEnd(end);
    }

    @Implementation
    protected void native_setProgressViewStart(long nativeRef, Date start) {
        state(nativeRef).setProgressViewStart(start);
    }

    @Implementation
    protected void native_setReviewTimeDaysForRound(long nativeRef, byte round, byte timeDays) {
        state(nativeRef).setReviewTimeDaysForRound(round, timeDays);
    }

    @Implementation
    protected void native_setWorkloadGoal(long nativeRef, float goal) {
        state(nativeRef).setWorkloadGoal(goal);
    }

    @Implementation
    protected void native_setWorkloadGoalPer24h(long nativeRef, float goalPer24h) {
        state(nativeRef).setWorkloadGoalPer24h(goalPer24h);
    }

    @Implementation
    protected ArrayList<WorkHours> native_workHours(long nativeRef) {
        return state(nativeRef).workHours();
    }

    @Implementation
    protected float native_workHoursForToday(long nativeRef) {
        return state(nativeRef).workHoursForToday();
    }

    @Implementation
    protected float native_workloadGoal(long nativeRef) {
        return state(nativeRef).workloadGoal();
    }

    @Implementation
    protected float native_workloadGoalPer24h(long nativeRef) {
        return state(nativeRef).workloadGoalPer24h();
    }

    @Implementation
    protected Date native_workloadGoalSettingTime(long nativeRef) {
        return state(nativeRef).workloadGoalSettingTime();
    }
}
