/*
 * Three possible outcomes of an answer: unknown, correct or incorrect.
 */
package fi.melrarix.mafywrapper;

public enum Answer {
    Unknown,
    Correct,
    Incorrect;
}
