// Stand-in of React Native's class for running the module on the JVM.
package com.facebook.react.uimanager;

import android.view.View;

import javax.annotation.Nonnull;

public abstract class ViewManager<T extends View, C> {
    public abstract String getName();

    protected abstract T createViewInstance(@Nonnull ThemedReactContext reactContext);
}
