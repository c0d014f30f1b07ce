/*
 * Mirrors the library's ReviewExercisesState constant for constant. CourseState converts by name
 * with valueOf, so these constant names must keep matching the library's.
 */
package fi.melrarix.reactnativemafywrapper;

import fi.melrarix.mafywrapper.ReviewExercisesState;

enum ReviewState {
    NoReviewExercises(ReviewExercisesState.NoReviewExercises),
    ReviewExercisesDelayed(ReviewExercisesState.ReviewExercisesDelayed),
    ReviewExercisesAvailable(ReviewExercisesState.ReviewExercisesAvailable);

    private final ReviewExercisesState value;

    ReviewState(ReviewExercisesState value) {
        this.value = value;
    }

    public ReviewExercisesState toReviewExercisesState() {
        return this.value;
    }

    @Override
    public String toString() {
        // Gives names such as ReviewStateReviewExercisesDelayed.
        return this.getClass().getSimpleName() + super.toString();
    }
}
