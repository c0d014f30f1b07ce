// Stand-in for the native core (not the real one): native references and the proxies made on them.
package fi.melrarix.corestandin;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands out a nativeRef for each of the stand-in's objects and makes the Java proxy on it through
 * the proxy's private constructor, as native code would.
 */
final class Handles {
    private static final AtomicLong next = new AtomicLong();
    private static final Map<Long, Object> objects = new ConcurrentHashMap<>();

    private Handles() {
    }

    @SuppressWarnings("unchecked")
    static <T> T get(long nativeRef) {
        return (T) objects.get(nativeRef);
    }

    static <T> T proxy(Class<T> type, Object target) {
        long nativeRef = next.incrementAndGet();
        objects.put(nativeRef, target);
        try {
            Constructor<?> constructor = Class.forName(type.getName() + "$CppProxy", true, type.getClassLoader())
                    .getDeclaredConstructor(long.class);
            constructor.setAccessible(true);
            return type.cast(constructor.newInstance(nativeRef));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
