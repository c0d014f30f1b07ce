// Stand-in of React Native's class for running the module on the JVM.
package com.facebook.react.bridge;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface Promise {
    void resolve(@Nullable Object value);

    void reject(String code, String message);

    void reject(String code, Throwable e);

    void reject(String code, @Nonnull WritableMap userInfo);

    void reject(String code, String message, Throwable e);

    void reject(String code, String message, @Nonnull WritableMap userInfo);

    void reject(String code, Throwable e, WritableMap userInfo);

    void reject(String code, String message, Throwable e, WritableMap userInfo);

    void reject(String code);

    void reject(Throwable e);

    void reject(Throwable e, WritableMap userInfo);
}
