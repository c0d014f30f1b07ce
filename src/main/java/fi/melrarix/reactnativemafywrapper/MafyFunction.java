/*
 * Deferred computation that may throw MafyException; AsyncMafyPromiseResolver runs it in the
 * background.
 */
package fi.melrarix.reactnativemafywrapper;

interface MafyFunction<T> {
    T apply() throws MafyException;
}
