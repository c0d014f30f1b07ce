/*
 * Checked exception pairing an ErrorCode with a message; MafyPromise.reject uses both for the
 * rejection.
 */
package fi.melrarix.reactnativemafywrapper;

class MafyException extends Exception {
    private final ErrorCode errorCode;

    MafyException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    ErrorCode getErrorCode() {
        return errorCode;
    }
}
