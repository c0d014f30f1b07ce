/*
 * Four connectivity severity levels, declared from Normal up to Critical.
 */
package fi.melrarix.mafywrapper;

public enum ConnectivityLevel {
    Normal,
    Notice,
    Warning,
    Critical;
}
