/*
 * Wraps a React Native Promise and passes every standard resolve and reject overload straight
 * through. It adds reject(MafyException), which turns the exception's ErrorCode into the rejection
 * code; AsyncMafyPromiseResolver settles promises through that overload.
 */
package fi.melrarix.reactnativemafywrapper;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

class MafyPromise implements Promise {
    /**
     * Every method forwards to this one promise.
     */
    private Promise promise;

    MafyPromise(Promise promise) {
        this.promise = promise;
    }

    @Override
    public void resolve(@Nullable Object value) {
        this.promise.resolve(value);
    }

    @Override
    public void reject(String code, String message) {
        this.promise.reject(code, message);
    }

    @Override
    public void reject(String code, Throwable e) {
        this.promise.reject(code, e);
    }

    @Override
    public void reject(String code, @Nonnull WritableMap userInfo) {
        this.promise.reject(code, userInfo);
    }

    @Override
    public void reject(String code, String message, Throwable e) {
        this.promise.reject(code, message, e);
    }

    @Override
    public void reject(String code, String message, @Nonnull WritableMap userInfo) {
        this.promise.reject(code, message, userInfo);
    }

    @Override
    public void reject(String code, Throwable e, WritableMap userInfo) {
        this.promise.reject(code, e, userInfo);
    }

    @Override
    public void reject(String code, String message, Throwable e, WritableMap userInfo) {
        this.promise.reject(code, message, e, userInfo);
    }

    @Override
    public void reject(String code) {
        this.promise.reject(code);
    }

    @Override
    public void reject(Throwable e) {
        this.promise.reject(e);
    }

    @Override
    public void reject(Throwable e, WritableMap userInfo) {
        this.promise.reject(e, userInfo);
    }

    /**
     * Calls the code, message and throwable overload, so a failed date parse in Convert rejects
     * with code ErrorCodeInvalidArgument, message Not in ISO-8601 format and the exception itself.
     */
    public void reject(MafyException exception) {
        this.reject(exception.getErrorCode().toString(), exception.getMessage(), exception);
    }
}
