/*
 * Builds the library session for a given user name on demand.
 */
package fi.melrarix.reactnativemafywrapper;

interface SessionCreator {
    fi.melrarix.mafywrapper.Session createSession(String user);

}
