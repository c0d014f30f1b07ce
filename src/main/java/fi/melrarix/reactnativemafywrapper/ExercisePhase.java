/*
 * Maps each bridge-side exercise phase one to one onto the library's ExercisePhase, so callers
 * convert with getValue instead of matching names.
 */
package fi.melrarix.reactnativemafywrapper;

public enum ExercisePhase {
    Problem(fi.melrarix.mafywrapper.ExercisePhase.Problem),
    Solution(fi.melrarix.mafywrapper.ExercisePhase.Solution),
    Answer(fi.melrarix.mafywrapper.ExercisePhase.Answer),
    FirstHint(fi.melrarix.mafywrapper.ExercisePhase.FirstHint),
    SecondHint(fi.melrarix.mafywrapper.ExercisePhase.SecondHint);

    private final fi.melrarix.mafywrapper.ExercisePhase value;

    ExercisePhase(fi.melrarix.mafywrapper.ExercisePhase value) {
        this.value = value;
    }

    public fi.melrarix.mafywrapper.ExercisePhase getValue() {
        return value;
    }

    @Override
    public String toString() {
        // super.toString() is the constant name, so Problem gives ExercisePhaseProblem.
        return this.getClass().getSimpleName() + super.toString();
    }
}
