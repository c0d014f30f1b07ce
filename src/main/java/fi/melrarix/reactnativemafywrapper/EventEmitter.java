/*
 * Single-method callback that sends an Event with an optional map payload.
 */
package fi.melrarix.reactnativemafywrapper;

import com.facebook.react.bridge.ReadableMap;

import javax.annotation.Nullable;

interface EventEmitter {
    void emit(Event event, @Nullable ReadableMap map);
}
