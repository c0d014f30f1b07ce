/*
 * Registers this package's native pieces with React Native: one MafyModule built with the
 * application context, and one DocumentImageViewManager for the DocumentImage component.
 */
package fi.melrarix.reactnativemafywrapper;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public class MafyPackage implements ReactPackage {
    @Nonnull
    @Override
    public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
        // singletonList is immutable, so adding another module means building a new list here.
        return Collections.singletonList(new MafyModule(reactContext));
    }

    @Nonnull
    @Override
    public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
        return Collections.singletonList(new DocumentImageViewManager());
    }
}
