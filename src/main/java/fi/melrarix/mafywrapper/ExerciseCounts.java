/*
 * Immutable triple of counts, set once by the constructor, read through getters and printed by
 * toString.
 */
package fi.melrarix.mafywrapper;

/**
 * Counts of exercises by the state of their latest answer.
 */
public final class ExerciseCounts {
    /**
     * Each count is a short, so it holds at most 32767.
     */
    final short unattempted;
    final short incorrect;
    final short correct;

    public ExerciseCounts(short unattempted, short incorrect, short correct) {
        this.unattempted = unattempted;
        this.incorrect = incorrect;
        this.correct = correct;
    }

    public short getUnattempted() {
        return this.unattempted;
    }

    public short getIncorrect() {
        return this.incorrect;
    }

    public short getCorrect() {
        return this.correct;
    }

    public String toString() {
        return "ExerciseCounts{unattempted=" + this.unattempted + ",incorrect=" + this.incorrect + ",correct=" + this.correct + "}";
    }
}
