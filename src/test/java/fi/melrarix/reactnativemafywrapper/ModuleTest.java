/*
 * Sets up each test with a fresh server folder holding MATERIAL and a module whose events land in
 * two parallel lists, then wraps each promise-based call so a test reads its result synchronously.
 * settle runs the call and idles the main looper until the Settled promise reports done, and
 * resolved or rejected pick out the value or the rejection code. initialize and signedUp chain
 * these for the common setup, and map and list turn bridge results into plain Java collections.
 */
package fi.melrarix.reactnativemafywrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Drives the module as React Native does: made by MafyPackage on a context whose JavaScript side
 * records the events, each call settling its promise once the main looper is idled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ModuleTest {
    /**
     * Two courses, algebra open to all and geometry behind the code GEO-42, with three exercises
     * and two documents; no image or video file is written here, so tests add the ones they need.
     */
    static final String MATERIAL = "{"
            + "\"application\": {\"updateAvailable\": true, \"updateRequired\": false, \"updateUrl\": \"https://example.com/app\"},"
            + "\"courses\": ["
            + "{\"name\": \"algebra\", \"caption\": \"Algebra\", \"subject\": 1, \"endDate\": \"2030-06-30\","
            + " \"exercises\": [\"a1\", \"a2\"], \"documents\": [\"d1\", \"d2\"], \"videos\": [\"v1.mp4\"]},"
            + "{\"name\": \"geometry\", \"caption\": \"Geometry\", \"subject\": 2, \"endDate\": \"2030-12-31\", \"code\": \"GEO-42\","
            + " \"exercises\": [\"g1\"], \"documents\": [], \"videos\": []}],"
            + "\"exercises\": {"
            + "\"a1\": {\"difficulty\": 2, \"numReviews\": 3, \"numSubpoints\": 2, \"subject\": 1, \"targetSkillElement\": \"sums\","
            + " \"workload\": 0.5, \"documents\": {\"Problem\": \"d1\"}},"
            + "\"a2\": {\"difficulty\": 1, \"numReviews\": 0, \"numSubpoints\": 1, \"subject\": 1, \"targetSkillElement\": \"products\","
            + " \"workload\": 0.25, \"documents\": {}},"
            + "\"g1\": {\"difficulty\": 3, \"numReviews\": 1, \"numSubpoints\": 1, \"subject\": 2, \"targetSkillElement\": \"angles\","
            + " \"workload\": 1, \"documents\": {}}},"
            + "\"documents\": {"
            + "\"d1\": {\"width\": 4, \"height\": 3, \"image\": \"d1.png\","
            + " \"links\": [{\"target\": \"d2\", \"left\": 0.5, \"top\": 1, \"width\": 2, \"height\": 1.5}]},"
            + "\"d2\": {\"width\": 8, \"height\": 6, \"image\": \"missing.png\", \"links\": []}}}";

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    /**
     * Temporary folder passed to initialize as the material location; write puts files in it.
     */
    File server;
    MafyModule module;
    /**
     * Copy-on-write lists let a test iterate while the emitter may still append; entry i of
     * eventData belongs to entry i of events.
     */
    final List<String> events = new CopyOnWriteArrayList<>();
    final List<Object> eventData = new CopyOnWriteArrayList<>();

    @Before
    public void makeModule() throws Exception {
        // A fresh folder and material per test keep each test's writes from reaching the next.
        server = temporaryFolder.newFolder("server");
        write("material.json", MATERIAL);
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // The emitter records the data and then the name, so both lists grow together and stay
        // aligned by index.
        context.setJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class, (name, data) -> {
            eventData.add(data);
            events.add(name);
        });
        // The first native module the package makes is the MafyModule under test.
        module = (MafyModule) new MafyPackage().createNativeModules(context).get(0);
    }

    void write(String name, String text) throws Exception {
        Files.write(new File(server, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** What a promise settled with: the value, or the rejection's code and message. */
    static final class Settled implements Promise {
        /**
         * Volatile so the polling loop sees the flag, and since each setter writes the other
         * fields before it, a reader that sees done also sees them.
         */
        volatile boolean done;
        Object value;
        String code;
        String message;

        public void resolve(Object value) {
            this.value = value;
            done = true;
        }

        private void fail(String code, String message) {
            this.code = code;
            this.message = message;
            done = true;
        }

        /**
         * Every reject form funnels into fail; forms without a code leave code null, and forms
         * without a message take the throwable's message or null.
         */
        public void reject(String code, String message, Throwable e) { fail(code, message); }
        public void reject(String code, String message) { fail(code, message); }
        public void reject(String code, Throwable e) { fail(code, e.getMessage()); }
        public void reject(String code, WritableMap userInfo) { fail(code, null); }
        public void reject(String code, String message, WritableMap userInfo) { fail(code, message); }
        public void reject(String code, Throwable e, WritableMap userInfo) { fail(code, e.getMessage()); }
        public void reject(String code, String message, Throwable e, WritableMap userInfo) { fail(code, message); }
        public void reject(String code) { fail(code, null); }
        public void reject(Throwable e) { fail(null, e.getMessage()); }
        public void reject(Throwable e, WritableMap userInfo) { fail(null, e.getMessage()); }
    }

    /** Calls the module and idles the main looper until the background task has settled the promise. */
    static Settled settle(Consumer<Promise> call) throws InterruptedException {
        Settled promise = new Settled();
        call.accept(promise);
        // Up to 1000 rounds of idling plus a 5 ms sleep give the call at least five seconds before
        // the check fails.
        for (int i = 0; i < 1000 && !promise.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!promise.done) {
                Thread.sleep(5);
            }
        }
        assertTrue("promise settled", promise.done);
        return promise;
    }

    /** The value the call resolved with; fails if it was rejected. */
    static Object resolved(Consumer<Promise> call) throws InterruptedException {
        Settled promise = settle(call);
        // Comparing the code to null fails the test on a rejection and puts its message in the
        // failure text.
        assertEquals("rejection " + promise.message, null, promise.code);
        return promise.value;
    }

    /** The code the call was rejected with. */
    static String rejected(Consumer<Promise> call) throws InterruptedException {
        // A call that resolved gives null here, since code stays unset.
        return settle(call).code;
    }

    void initialize() throws InterruptedException {
        resolved(p -> module.initialize(server.getPath(), p));
    }

    /** Initializes and signs up a user who is then logged in. */
    void signedUp(String user) throws InterruptedException {
        initialize();
        resolved(p -> module.signup(user, "password1", p));
    }

    /**
     * Bridge maps and arrays are converted so tests can compare them with Map.of and List.of.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object readableMap) {
        return ((com.facebook.react.bridge.ReadableMap) readableMap).toHashMap();
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object readableArray) {
        return ((com.facebook.react.bridge.ReadableArray) readableArray).toArrayList();
    }
}
