/*
 * Error codes carried by MafyException and turned into promise rejection codes.
 */
package fi.melrarix.reactnativemafywrapper;

@SuppressWarnings("unused")
enum ErrorCode {
    LibraryInitializationFailed,
    SignupFailed,
    SignupFailedUsernameTaken,
    SignupFailedInvalidUsername,
    SignupFailedInvalidPassword,
    LoginFailed,
    NotFound,
    InvalidArgument;

    @Override
    public String toString() {
        // Prefixes the class name, so NotFound gives ErrorCodeNotFound.
        return this.getClass().getSimpleName() + this.name();
    }
}
