/*
 * Abstract callback whose single method receives an AuthenticationState value.
 */
package fi.melrarix.mafywrapper;

public abstract class AuthenticationStateListener {
    public abstract void authenticationStateChanged(AuthenticationState authenticationState);
}
