// Stand-in of React Native's class for running the module on the JVM.
package com.facebook.react.bridge;

/**
 * Only getName is declared here, while React Native's NativeModule also declares initialize and
 * invalidate, so modules built against this stub don't have to supply them.
 */
public interface NativeModule {
    String getName();
}
