// Stand-in of React Native's class for running the module on the JVM.
package com.facebook.react.bridge;

import java.util.HashMap;

/**
 * No hasKey or isNull here, unlike React Native's ReadableMap.
 */
public interface ReadableMap {
    String getString(String name);

    int getInt(String name);

    double getDouble(String name);

    boolean getBoolean(String name);

    ReadableArray getArray(String name);

    ReadableMapKeySetIterator keySetIterator();

    HashMap<String, Object> toHashMap();
}
