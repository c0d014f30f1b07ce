package fi.melrarix.mafywrapper;

/**
 * The phases of an exercise that can each have a document of their own.
 */
public enum ExercisePhase {

    /**
     * Passed to exerciseDocumentDescriptor to choose which of an exercise's documents is wanted.
     */
    Problem,
    Solution,
    Answer,
    FirstHint,
    SecondHint;

}
