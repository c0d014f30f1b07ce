/*
 * Four reason constants; they carry no fields or behavior.
 */
package fi.melrarix.mafywrapper;

public enum Reason {

    NotUnderstood,
    FoundError,
    MoreSteps,
    UnclearExplanation;

}
