// Stand-in of React Native's class for running the module on the JVM.
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {
    void pushBoolean(boolean value);

    void pushInt(int value);

    void pushString(String value);

    void pushMap(ReadableMap map);
}
