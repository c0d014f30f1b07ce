/*
 * Abstract callback with one method that receives an exercise name.
 */
package fi.melrarix.mafywrapper;

public abstract class AnswerAddedListener {
    public abstract void answerAdded(String exerciseName);
}
