/*
 * Grid of Answer values with one row per sub-part and one column per choice, made by create and
 * filled cell by cell through setAnswerForSubpoint.
 */
package fi.melrarix.mafywrapper;

import java.util.Arrays;

/**
 * One answer to an exercise: a result for each choice of each sub-part, all Unknown until set.
 */
public final class ExerciseAnswer {
    final Answer[][] answers;

    private ExerciseAnswer(byte subPartCount, byte choiceCount) {
        // Every row gets choiceCount entries, so all rows have the same length; a negative count
        // throws NegativeArraySizeException.
        this.answers = new Answer[subPartCount][choiceCount];
        for (Answer[] subPart : this.answers) {
            Arrays.fill(subPart, Answer.Unknown);
        }
    }

    public static ExerciseAnswer create(byte subPartCount, byte choiceCount) {
        return new ExerciseAnswer(subPartCount, choiceCount);
    }

    public void setAnswerForSubpoint(byte subPart, byte choice, Answer answer) {
        // Indices are not checked here; an index outside the grid throws
        // ArrayIndexOutOfBoundsException.
        this.answers[subPart][choice] = answer;
    }

    public Answer getAnswerForSubpoint(byte subPart, byte choice) {
        return this.answers[subPart][choice];
    }

    public byte getSubPartCount() {
        return (byte) this.answers.length;
    }

    public byte getChoiceCount() {
        // Read from the first row, which works because rows share one length; with zero sub-parts
        // it is 0, so create(0, 3) reports 0 choices.
        return (byte) (this.answers.length > 0 ? this.answers[0].length : 0);
    }

    public String toString() {
        return "ExerciseAnswer{answers=" + Arrays.deepToString(this.answers) + "}";
    }
}
