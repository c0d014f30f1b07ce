// Stand-in of React Native's class for running the module on the JVM.
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

import javax.annotation.Nonnull;

public interface ReactPackage {
    List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext);

    List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext);
}
