/*
 * Declares the course-state operations callers use, covering start time, workload goals, deadline,
 * progress and work-hour history, and review-exercise rounds, and implements them in a private
 * proxy that forwards each call to native code. The proxy holds one nonzero native handle and
 * passes it, along with any arguments, to a matching native method, returning that method's result
 * unchanged. The native object is released at most once, either through an explicit
 * _djinni_private_destroy call or when the proxy is finalized.
 */
package fi.melrarix.mafywrapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CourseState {
    public abstract boolean ancientReviewExercisesExist();

    public abstract Date courseDeadline();

    public abstract Date courseStartTime();

    public abstract boolean isStarted();

    public abstract void postponeReviewExercises();

    public abstract ArrayList<ProgressPoint> progressHistory();

    public abstract Date progressViewEnd();

    public abstract Date progressViewStart();

    public abstract void refreshReviewExercises();

    public abstract void resetReviewTimes();

    /**
     * Rounds are identified by a signed byte throughout this interface, so a round number above
     * 127 cannot be passed.
     */
    public abstract ArrayList<ReviewExercise> reviewExercisesForRound(byte round);

    public abstract ReviewExercisesState reviewExercisesState();

    public abstract boolean reviewRoundExists(byte round);

    public abstract byte reviewTimeDaysForRound(byte round);

    public abstract void setCourseDeadline(Date deadline);

    public abstract void setProgressViewEnd(Date end);

    public abstract void setProgressViewStart(Date start);

    /**
     * Takes both the round and its day count as bytes, limiting the day count to at most 127.
     */
    public abstract void setReviewTimeDaysForRound(byte round, byte timeDays);

    public abstract void setWorkloadGoal(float goal);

    public abstract void setWorkloadGoalPer24h(float goalPer24h);

    public abstract ArrayList<WorkHours> workHours();

    public abstract float workHoursForToday();

    public abstract float workloadGoal();

    public abstract float workloadGoalPer24h();

    public abstract Date workloadGoalSettingTime();

    /**
     * Concrete implementation: each abstract method calls the native method with the same name
     * prefixed by native_, passing nativeRef first.
     */
    private static final class CppProxy extends CourseState {
        /**
         * Ensures nativeDestroy runs at most once, even if destroy is called explicitly and then
         * again from finalize, or from two threads at once.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        /**
         * Opaque handle to the native object, fixed at construction and passed as the first
         * argument of every native call.
         */
        private final long nativeRef;

        private native void nativeDestroy(long nativeRef);

        private native boolean native_ancientReviewExercisesExist(long nativeRef);

        private native Date native_courseDeadline(long nativeRef);

        private native Date native_courseStartTime(long nativeRef);

        private native boolean native_isStarted(long nativeRef);

        private native void native_postponeReviewExercises(long nativeRef);

        private native ArrayList<ProgressPoint> native_progressHistory(long nativeRef);

        private native Date native_progressViewEnd(long nativeRef);

        private native Date native_progressViewStart(long nativeRef);

        private native void native_refreshReviewExercises(long nativeRef);

        private native void native_resetReviewTimes(long nativeRef);

        private native ArrayList<ReviewExercise> native_reviewExercisesForRound(long nativeRef, byte round);

        private native ReviewExercisesState native_reviewExercisesState(long nativeRef);

        private native boolean native_reviewRoundExists(long nativeRef, byte round);

        private native byte native_reviewTimeDaysForRound(long nativeRef, byte round);

        private native void native_setCourseDeadline(long nativeRef, Date deadline);

        private native void native_setProgressViewEnd(long nativeRef, Date end);

        private native void native_setProgressViewStart(long nativeRef, Date start);

        private native void native_setReviewTimeDaysForRound(long nativeRef, byte round, byte timeDays);

        private native void native_setWorkloadGoal(long nativeRef, float goal);

        private native void native_setWorkloadGoalPer24h(long nativeRef, float goalPer24h);

        private native ArrayList<WorkHours> native_workHours(long nativeRef);

        private native float native_workHoursForToday(long nativeRef);

        private native float native_workloadGoal(long nativeRef);

        private native float native_workloadGoalPer24h(long nativeRef);

        private native Date native_workloadGoalSettingTime(long nativeRef);

        private CppProxy(long nativeRef) {
            // Rejecting zero up front means every native call is made with a nonzero handle.
            if (nativeRef == 0) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        public void _djinni_private_destroy() {
            // getAndSet returns the previous flag, so the first caller sees false and frees the
            // native object, while any later caller sees true and does nothing.
            if (!this.destroyed.getAndSet(true)) {
                nativeDestroy(this.nativeRef);
            }
        }

        /**
         * Releases the native object when the proxy is collected without an explicit destroy; if
         * destroy already ran, the flag turns this call into a no-op.
         */
        protected void finalize() throws Throwable {
            _djinni_private_destroy();
            super.finalize();
        }

        public boolean isStarted() {
            return native_isStarted(this.nativeRef);
        }

        public Date courseStartTime() {
            return native_courseStartTime(this.nativeRef);
        }

        /**
         * The float goes through unchanged, and no range or sign check is done on the Java side.
         */
        public void setWorkloadGoal(float goal) {
            native_setWorkloadGoal(this.nativeRef, goal);
        }

        public float workloadGoal() {
            return native_workloadGoal(this.nativeRef);
        }

        public Date workloadGoalSettingTime() {
            return native_workloadGoalSettingTime(this.nativeRef);
        }

        public void setWorkloadGoalPer24h(float goalPer24h) {
            native_setWorkloadGoalPer24h(this.nativeRef, goalPer24h);
        }

        public float workloadGoalPer24h() {
            return native_workloadGoalPer24h(this.nativeRef);
        }

        /**
         * The Date is passed straight through; a null deadline is not rejected here.
         */
        public void setCourseDeadline(Date deadline) {
            native_setCourseDeadline(this.nativeRef, deadline);
        }

        public Date courseDeadline() {
            return native_courseDeadline(this.nativeRef);
        }

        /**
         * Returns whatever list the native call produces, without copying it on this side.
         */
        public ArrayList<ProgressPoint> progressHistory() {
            return native_progressHistory(this.nativeRef);
        }

        public void setProgressViewStart(Date start) {
            native_setProgressViewStart(this.nativeRef, start);
        }

        public Date progressViewStart() {
            return native_progressViewStart(this.nativeRef);
        }

        public void setProgressViewEnd(Date end) {
            native_setProgressViewEnd(this.nativeRef, end);
        }

        public Date progressViewEnd() {
            return native_progressViewEnd(this.nativeRef);
        }

        public ArrayList<WorkHours> workHours() {
            return native_workHours(this.nativeRef);
        }

        public float workHoursForToday() {
            return native_workHoursForToday(this.nativeRef);
        }

        public void refreshReviewExercises() {
            native_refreshReviewExercises(this.nativeRef);
        }

        /**
         * Forwards the byte round unchanged, so no range check happens in Java.
         */
        public boolean reviewRoundExists(byte round) {
            return native_reviewRoundExists(this.nativeRef, round);
        }

        public ReviewExercisesState reviewExercisesState() {
            return native_reviewExercisesState(this.nativeRef);
        }

        public boolean ancientReviewExercisesExist() {
            return native_ancientReviewExercisesExist(this.nativeRef);
        }

        public ArrayList<ReviewExercise> reviewExercisesForRound(byte round) {
            return native_reviewExercisesForRound(this.nativeRef, round);
        }

        public void postponeReviewExercises() {
            native_postponeReviewExercises(this.nativeRef);
        }

        /**
         * Both bytes go through as given; for example, round 2 with 14 days becomes
         * native_setReviewTimeDaysForRound(nativeRef, 2, 14).
         */
        public void setReviewTimeDaysForRound(byte round, byte timeDays) {
            native_setReviewTimeDaysForRound(this.nativeRef, round, timeDays);
        }

        public byte reviewTimeDaysForRound(byte round) {
            return native_reviewTimeDaysForRound(this.nativeRef, round);
        }

        public void resetReviewTimes() {
            native_resetReviewTimes(this.nativeRef);
        }
    }
}
