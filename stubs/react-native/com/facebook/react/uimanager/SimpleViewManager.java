// Stand-in of React Native's class for running the module on the JVM.
package com.facebook.react.uimanager;

import android.view.View;

import javax.annotation.Nonnull;

public abstract class SimpleViewManager<T extends View> extends ViewManager<T, Object> {
    public T createView(@Nonnull ThemedReactContext context) {
        return createViewInstance(context);
    }
}
