/*
 * Drives the React Native module as JavaScript would, inside one Robolectric test. It builds the
 * module and view manager from MafyPackage, then calls initialize, signup or login,
 * availableCourses, selectCourse, course, exercise, the answer calls and documentDescriptor in
 * that order. Each call goes through call, which blocks until its promise settles. Each step feeds
 * the next: the first course id picks the course, and that course's JSON names the exercise and
 * the document used afterwards. Module events are printed as they arrive, and a failed initialize
 * or an empty course list ends the run early.
 */
package fi.melrarix.example;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;

import fi.melrarix.mafywrapper.DocumentImageView;
import fi.melrarix.reactnativemafywrapper.DocumentImageViewManager;
import fi.melrarix.reactnativemafywrapper.MafyModule;
import fi.melrarix.reactnativemafywrapper.MafyPackage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.Consumer;

/**
 * Does React Native's part and no more: loads MafyPackage on Robolectric's application, calls the
 * module as JavaScript would on the server folder given by -Dmafy.server (default stubs/server/),
 * shows a DocumentImage view, and prints what the promises and events bring.
 */
@RunWith(RobolectricTestRunner.class)
public class MafyExample {
    /** A promise as JavaScript holds it: prints how it settled and keeps the value. */
    private static final class PrintingPromise implements Promise {
        private final String call;
        /**
         * Polled by call; volatile so a settle made on another thread is seen by that loop.
         */
        volatile boolean settled;
        Object value;
        /**
         * Set only by reject, and run() treats a non-null code as failure; reject(Throwable) and
         * reject(Throwable, WritableMap) pass a null code, leaving code null.
         */
        String code;

        PrintingPromise(String call) {
            this.call = call;
        }

        public void resolve(Object value) {
            System.out.println(call + " resolved: " + value);
            // value is stored before the volatile write to settled, so a thread that sees settled
            // as true also sees value.
            this.value = value;
            settled = true;
        }

        /**
         * Every other reject overload ends here; any userInfo map is dropped and the Throwable is
         * not kept.
         */
        public void reject(String code, String message, Throwable e) {
            System.out.println(call + " rejected: " + code + " " + message);
            this.code = code;
            settled = true;
        }

        public void reject(String code, String message) { reject(code, message, (Throwable) null); }
        public void reject(String code, Throwable e) { reject(code, e.getMessage(), e); }
        public void reject(String code, WritableMap userInfo) { reject(code, null, (Throwable) null); }
        public void reject(String code, String message, WritableMap userInfo) { reject(code, message, (Throwable) null); }
        public void reject(String code, Throwable e, WritableMap userInfo) { reject(code, e.getMessage(), e); }
        public void reject(String code, String message, Throwable e, WritableMap userInfo) { reject(code, message, e); }
        public void reject(String code) { reject(code, null, (Throwable) null); }
        public void reject(Throwable e) { reject(null, e.getMessage(), e); }
        public void reject(Throwable e, WritableMap userInfo) { reject(null, e.getMessage(), e); }
    }

    /** Makes the call and runs the main looper until its promise has settled. */
    private static PrintingPromise call(String call, Consumer<Promise> method) throws InterruptedException {
        PrintingPromise promise = new PrintingPromise(call);
        method.accept(promise);
        // Robolectric's main looper only runs posted work when idled, so each pass idles it, and
        // the short sleep lets work on other threads progress. There is no time limit: a promise
        // that never settles keeps the test here.
        while (!promise.settled) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return promise;
    }

    @Test
    public void run() throws Exception {
        String server = new File(System.getProperty("mafy.server", "stubs/server/")).getAbsolutePath();
        String user = "example@example.com";
        String password = "example-password";
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.setJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class,
                (name, data) -> System.out.println("event " + name + ": " + data));
        MafyPackage mafyPackage = new MafyPackage();
        // Both lists are taken by position: the first native module is cast to MafyModule and the
        // first view manager to DocumentImageViewManager, and any other order throws
        // ClassCastException.
        MafyModule mafy = (MafyModule) mafyPackage.createNativeModules(context).get(0);
        DocumentImageViewManager viewManager = (DocumentImageViewManager) mafyPackage.createViewManagers(context).get(0);

        if (call("initialize(" + server + ")", p -> mafy.initialize(server, p)).code != null) {
            return;
        }
        // signup fails when the account already exists, e.g. on a second run against the same
        // server folder; login with remember false is then tried, and its outcome is only printed.
        if (call("signup(" + user + ")", p -> mafy.signup(user, password, p)).code != null) {
            call("login(" + user + ")", p -> mafy.login(user, password, false, p));
        }
        ReadableArray courses = (ReadableArray) call("availableCourses()", mafy::availableCourses).value;
        if (courses.size() == 0) {
            return;
        }
        String course = courses.getMap(0).getString("id");
        call("selectCourse(" + course + ")", p -> mafy.selectCourse(course, p));
        JSONObject courseJson = new JSONObject((String) call("course(" + course + ")", p -> mafy.course(course, p)).value);
        // optString gives an empty string instead of throwing when the array is empty.
        String exercise = courseJson.getJSONArray("exercises").optString(0);
        Object details = call("exercise(" + exercise + ")", p -> mafy.exercise(exercise, p)).value;
        if (details != null) {
            WritableNativeArray answers = new WritableNativeArray();
            // One true per sub-point, e.g. numSubpoints 3 sends [true, true, true].
            for (int i = 0; i < ((ReadableMap) details).getInt("numSubpoints"); i++) {
                answers.pushBoolean(true);
            }
            call("addAnswerForExercise(" + exercise + ", " + answers + ")", p -> mafy.addAnswerForExercise(exercise, answers, p));
            call("answersForExercise(" + exercise + ")", p -> mafy.answersForExercise(exercise, p));
        }
        String document = courseJson.getJSONArray("documents").optString(0);
        call("documentDescriptor(" + document + ")", p -> mafy.documentDescriptor(document, p));

        DocumentImageView view = viewManager.createView(new ThemedReactContext(context));
        viewManager.setDocumentId(view, document);
        // Read straight after setDocumentId with no looper idling; the print checks both for a
        // missing drawable and for a drawable without a bitmap.
        BitmapDrawable image = (BitmapDrawable) view.getDrawable();
        System.out.println("DocumentImage(" + document + ") shows " + (image != null && image.getBitmap() != null
                ? image.getBitmap().getWidth() + "x" + image.getBitmap().getHeight() + " pixels" : "nothing"));
    }
}
