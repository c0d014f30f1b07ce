/*
 * Holds one review exercise: its name, its latest answers as a Boolean list, the Exercise itself
 * and an isAncient flag. The constructor only assigns fields, the getters return them, and
 * toString prints them field by field.
 */
package fi.melrarix.mafywrapper;

import java.util.ArrayList;

public final class ReviewExercise {
    
    final String exerciseName;
    /**
     * The caller's list is stored by reference, and getLatestAnswer returns that same object, so a
     * change made on either side shows up on the other.
     */
    final ArrayList<Boolean> latestAnswer;
    /*package*/ final Exercise exercise;
    final boolean isAncient;
    public ReviewExercise(
            String exerciseName,
            ArrayList<Boolean> latestAnswer,
            Exercise exercise,
            boolean isAncient) {
        this.exerciseName = exerciseName;
        this.latestAnswer = latestAnswer;
        this.exercise = exercise;
        this.isAncient = isAncient;
    }
    
    public String getExerciseName() {
        return exerciseName;
    }
    
    public ArrayList<Boolean> getLatestAnswer() {
        return latestAnswer;
    }
    
    public Exercise getExercise() {
        return exercise;
    }
    
    public boolean getIsAncient() {
        return isAncient;
    }

    @Override
    public String toString() {
        // String concatenation turns a null field into the text "null" rather than throwing.
        return "ReviewExercise{" +
                "exerciseName=" + exerciseName +
                "," + "latestAnswer=" + latestAnswer +
                "," + "exercise=" + exercise +
                "," + "isAncient=" + isAncient +
        "}";
    }

}
