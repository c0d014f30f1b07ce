/*
 * Three states for review exercises: none, delayed or available.
 */
package fi.melrarix.mafywrapper;

public enum ReviewExercisesState {

    NoReviewExercises,
    ReviewExercisesDelayed,
    ReviewExercisesAvailable;

}
