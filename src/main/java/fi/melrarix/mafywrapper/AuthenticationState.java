/*
 * Lists the twelve authentication states a listener can receive: undetermined, signup or login
 * needed, authenticating, specific signup and login failures, expired authentication, unreachable
 * server and authenticated.
 */
package fi.melrarix.mafywrapper;

public enum AuthenticationState {
    Undetermined,
    SignupNeeded,
    LoginNeeded,
    Authenticating,
    SignupFailedUsernameTaken,
    SignupFailedInvalidUsername,
    SignupFailedInvalidPassword,
    LoginFailedInvalidCredentials,
    LoginFailedInvalidLocalCredentials,
    LoginNeededAuthenticationExpired,
    ServerUnreachable,
    Authenticated;
}
