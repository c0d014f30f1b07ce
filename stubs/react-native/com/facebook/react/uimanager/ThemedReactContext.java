// Stand-in of React Native's class for running the module on the JVM.
package com.facebook.react.uimanager;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Extends ContextWrapper, not ReactContext as in React Native.
 */
public class ThemedReactContext extends ContextWrapper {
    public ThemedReactContext(Context base) {
        super(base);
    }
}
