/*
 * Bridges JavaScript calls to the mafy wrapper library as a React Native native module. Each
 * exported method wraps its work in a MafyFunction and hands it, with a MafyPromise around the
 * JavaScript promise, to runAsynchronously. That method posts the work to the UI queue thread,
 * where an AsyncMafyPromiseResolver is started with the function. The static library and
 * sessionManager are shared by every instance of the module. initialize must finish before most
 * calls: it tears down any earlier library, builds a new one, registers the listeners and creates
 * the SessionManager. The listener inner classes turn library callbacks into JavaScript device
 * events through eventEmitter.
 */
package fi.melrarix.reactnativemafywrapper;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import fi.melrarix.mafywrapper.DocumentDescriptor;
import fi.melrarix.mafywrapper.DocumentLink;
import fi.melrarix.mafywrapper.Exercise;
import fi.melrarix.mafywrapper.MafyLibrary;
import fi.melrarix.mafywrapper.MafyWrapper;
import fi.melrarix.mafywrapper.Rectangle;
import fi.melrarix.mafywrapper.ReviewExercisesState;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * The library and session manager are static, so they outlive any single module instance. The
 * listeners and the event emitter belong to the instance that ran initialize.
 */
public class MafyModule extends ReactContextBaseJavaModule {

    /**
     * Reports material download progress to JavaScript as an UpdatingMaterialProgress event with
     * the counts under "downloaded" and "total". eventEmitter is read when the callback fires, and
     * initialize assigns it before this listener is registered, so a registered listener always
     * finds an emitter.
     */
    private class UpdatingMaterialProgressListener extends fi.melrarix.mafywrapper.UpdatingMaterialProgressListener {
        public void updatingMaterialProgress(int downloaded, int total) {
            WritableMap map = new WritableNativeMap();
            map.putInt("downloaded", downloaded);
            map.putInt("total", total);
            eventEmitter.emit(Event.UpdatingMaterialProgress, map);
        }
    }

    /**
     * Signals only that the set of disabled courses changed. The payload is an empty map, so
     * JavaScript has to ask again, for example through isCourseDisabled, to learn the new state.
     */
    private class DisabledCoursesUpdatedListener extends fi.melrarix.mafywrapper.DisabledCoursesUpdatedListener {

        @Override
        public void disabledCoursesUpdated() {
            WritableNativeMap map = new WritableNativeMap();
            eventEmitter.emit(Event.DisabledCoursesUpdated, map);
        }
    }

    /**
     * Each callback emits its own event with one key naming the updated item. For example,
     * courseUpdated("x") emits CourseUpdated with {courseName: "x"}.
     */
    private class MaterialUpdatedListener extends fi.melrarix.mafywrapper.MaterialUpdatedListener {
        public void courseUpdated(String courseName) {
            WritableMap map = new WritableNativeMap();
            map.putString("courseName", courseName);
            eventEmitter.emit(Event.CourseUpdated, map);
        }

        public void exerciseUpdated(String exerciseName) {
            WritableMap map = new WritableNativeMap();
            map.putString("exerciseName", exerciseName);
            eventEmitter.emit(Event.ExerciseUpdated, map);
        }

        public void documentUpdated(String documentName) {
            WritableMap map = new WritableNativeMap();
            map.putString("documentName", documentName);
            eventEmitter.emit(Event.DocumentUpdated, map);
        }

        public void videoUpdated(String videoName) {
            WritableMap map = new WritableNativeMap();
            map.putString("videoName", videoName);
            eventEmitter.emit(Event.VideoUpdated, map);
        }
    }

    /**
     * Adapts MafyLibrary to the SessionCreator interface that SessionManager takes. It keeps the
     * library it was built with, so a SessionManager goes on using that instance even after the
     * static field is replaced.
     */
    private static class LibrarySessionCreator implements SessionCreator {
        private MafyLibrary library;

        LibrarySessionCreator(MafyLibrary library) {
            this.library = library;
        }

        @Override
        public fi.melrarix.mafywrapper.Session createSession(String username) {
            return library.createSession(username);
        }
    }

    /**
     * Null before initialize, after a failed initialize and after uninitialize. Methods below that
     * call it without a null check need a successful initialize first.
     */
    private static MafyLibrary library;

    /**
     * Replaced on every initialize. Null until initialize succeeds, and again after uninitialize.
     */
    private static SessionManager sessionManager;

    /**
     * The listener objects are kept in fields so that the same instances given to the add calls in
     * initialize can later be given to the remove calls in uninitialize.
     */
    private UpdatingMaterialProgressListener updatingMaterialProgressListener =
            new UpdatingMaterialProgressListener();

    private DisabledCoursesUpdatedListener disabledCoursesUpdatedListener =
            new DisabledCoursesUpdatedListener();

    private MaterialUpdatedListener materialUpdatedListener = new MaterialUpdatedListener();

    /**
     * Assigned in initialize before the library check, so it is set even when library creation
     * fails. It is null only until the first initialize on this instance.
     */
    private EventEmitter eventEmitter;

    MafyModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        // React Native exposes the module to JavaScript under this name.
        return "Mafy";
    }

    /**
     * Does nothing unless a library exists. The session is released first, while the library is
     * still alive. Then the listeners are removed, the library is shut down and the references are
     * cleared, so a repeated call is a no-op.
     */
    private void uninitialize() {
        if (library != null) {
            // The session is released before the listeners are removed and the library is shut
            // down. This relies on sessionManager being set whenever library is set, which
            // initialize sets up on its success path.
            sessionManager.releaseSession();
            library.removeUpdatingMaterialProgressListener(updatingMaterialProgressListener);
            library.removeDisabledCoursesUpdatedListener(disabledCoursesUpdatedListener);
            library.removeMaterialUpdatedListener(materialUpdatedListener);
            library.uninitialize();
            library = null;
            sessionManager = null;
        }
    }

    /**
     * Chooses whether getConstants exports an enum constant as its name string or as its ordinal.
     */
    private enum NameOrValue {
        Name,
        Value;
    }

    /**
     * Puts each constant of the enum into the shared map, keyed by its toString. The value is
     * either that same string or its ordinal. For example, a constant third in its enum is
     * exported as 2 under Value. Every enum writes into one flat map, so if two enums share a
     * constant name, the one added later replaces the earlier entry.
     */
    private <E extends Enum<E>> void addEnumToConstants(
            Map<String, Object> constants, NameOrValue type, Class<E> enumeration) {
        for (Enum constant : enumeration.getEnumConstants()) {
            constants.put(constant.toString(), type == NameOrValue.Name ? constant.toString() : constant.ordinal());
        }
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // The order of the calls below decides which entry survives when two enums share a
        // constant name.
        HashMap<String, Object> constants = new HashMap<String, Object>();

        // Event is exported by name because ModuleEventEmitter emits eventName.toString().
        // JavaScript can therefore subscribe with the exported constant's value.
        addEnumToConstants(constants, NameOrValue.Name, Event.class);
        addEnumToConstants(constants, NameOrValue.Name, ErrorCode.class);
        // These enums go out as ordinals because methods such as courseAvailabilityOnDevice return
        // ordinals, and exerciseDocumentDescriptor takes a phase ordinal.
        addEnumToConstants(constants, NameOrValue.Value, ExercisePhase.class);
        addEnumToConstants(constants, NameOrValue.Value, FeedbackReason.class);
        addEnumToConstants(constants, NameOrValue.Value, LocalMaterialAvailability.class);
        addEnumToConstants(constants, NameOrValue.Value, ReviewState.class);
        addEnumToConstants(constants, NameOrValue.Value, UserConnectivityLevel.class);

        return constants;
    }

    /**
     * Every exported method goes through here. The function's body runs only later, when the
     * posted runnable runs, so the static library and sessionManager are read at that point and
     * not when JavaScript made the call.
     */
    private <T> void runAsynchronously(MafyFunction<T> function, MafyPromise promise) {
        getReactApplicationContext().runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                // A new resolver is created for each call, wrapping this call's promise together
                // with its function.
                new AsyncMafyPromiseResolver<T>(promise).execute(function);
            }
        });
    }

    @ReactMethod
    public void initialize(final String serverAddress, Promise promise) {
        runAsynchronously(new MafyFunction<Void>() {
            @Override
            public Void apply() throws MafyException {
                // A repeated initialize first releases the previous session, detaches the
                // listeners from the old library and shuts that library down before replacing it.
                uninitialize();
                library = MafyWrapper.initialize(getReactApplicationContext(), serverAddress);
                // The emitter is built from the JavaScript module of the current React context,
                // before the null check, so events can be emitted even if the steps below fail.
                eventEmitter = new ModuleEventEmitter(
                        getReactApplicationContext().getJSModule(
                                DeviceEventManagerModule.RCTDeviceEventEmitter.class));
                // A null result means the wrapper could not start. The rejection carries the
                // wrapper's own error message, and library and sessionManager stay null because
                // uninitialize has just cleared them.
                if (library == null) {
                    throw new MafyException(ErrorCode.LibraryInitializationFailed,
                            MafyWrapper.initializationErrorMsg());
                }
                // The listeners are attached only after the library is known to exist, and
                // uninitialize removes these same objects.
                library.addUpdatingMaterialProgressListener(updatingMaterialProgressListener);
                library.addDisabledCoursesUpdatedListener(disabledCoursesUpdatedListener);
                library.addMaterialUpdatedListener(materialUpdatedListener);

                // Initialize the session manager for the newly initialized library.
                sessionManager = new SessionManager(new LibrarySessionCreator(library), eventEmitter);

                // If the user is already logged in, start their session.
                String currentUser = library.loggedInUser();
                // Both a null user name and an empty one are taken to mean that no one is logged
                // in, so no session is started.
                if (currentUser != null && !currentUser.isEmpty()) {
                    sessionManager.startSession(currentUser);
                }

                return null;
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void signup(final String username, final String password, Promise promise) {
        runAsynchronously(new MafyFunction<Void>() {
            @Override
            public Void apply() throws MafyException {
                // sessionManager is dereferenced directly, so signup needs a successful initialize
                // first.
                sessionManager.signup(username, password);
                return null;
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void login(final String username, final String password,
                      final boolean remainLoggedIn, Promise promise) {
        runAsynchronously(new MafyFunction<Void>() {
            @Override
            public Void apply() throws MafyException {
                // remainLoggedIn is passed through to the session manager. After that login, a
                // later initialize finds a user through loggedInUser and resumes the session.
                sessionManager.login(username, password, remainLoggedIn);
                return null;
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void requestPasswordReset(final String username, Promise promise) {
        runAsynchronously(new MafyFunction<Boolean>() {
            @Override
            public Boolean apply() throws MafyException {
                // Without a session manager this resolves with false instead of failing.
                return sessionManager != null ? sessionManager.requestPasswordReset(username) : false;
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void logout(Promise promise) {
        runAsynchronously(new MafyFunction<Void>() {
            @Override
            public Void apply() throws MafyException {
                // Like signup and login, this needs a successful initialize first.
                sessionManager.logout();
                return null;
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void availableCourses(Promise promise) {
        runAsynchronously(new MafyFunction<ReadableArray>() {
            @Override
            public ReadableArray apply() {
                // Returns an empty array before initialize, so JavaScript always receives an
                // array.
                return sessionManager != null ? sessionManager.availableCourses() : new WritableNativeArray();
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void selectCourse(final String courseName, Promise promise) {
        runAsynchronously(new MafyFunction<Void>() {
            @Override
            public Void apply() throws MafyException {
                // Before initialize the selection is skipped and the promise still resolves with
                // null, with no error.
                if (sessionManager != null) {
                    sessionManager.selectCourse(courseName);
                }
                return null;
            }
        }, new MafyPromise(promise));
    }

    /**
     * The base for every per-course method below. It stores the course name given at construction,
     * so the anonymous subclasses need only call getCourseState.
     */
    private abstract class CourseStateFunction<T> implements MafyFunction<T> {

        private String courseName;

        CourseStateFunction(String courseName) {
            this.courseName = courseName;
        }

        CourseState getCourseState() throws MafyException {
            // The static field is copied to a local so that the null check and the call use the
            // same reference, even if initialize or uninitialize replaces the field in between.
            SessionManager sm = sessionManager;
            // Null when the module is not initialized. The callers treat a null state as "no
            // course state" and return a default value.
            return sm != null ? sm.getCourseState(courseName) : null;
        }
    }

    @ReactMethod
    public void isCourseStarted(final String courseName, Promise promise) {
        runAsynchronously(new CourseStateFunction<Boolean>(courseName) {
            @Override
            public Boolean apply() throws MafyException {
                CourseState state = getCourseState();
                // Resolves with false when there is no course state.
                return state != null && state.isStarted();
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void courseStartTime(final String courseName, Promise promise) {
        runAsynchronously(new CourseStateFunction<String>(courseName) {
            @Override
            public String apply() throws MafyException {
                CourseState state = getCourseState();
                // Resolves with null when there is no course state, otherwise with the string the
                // state returns.
                return state != null ? state.getStartTime() : null;
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void courseWorkloadGoal(final String courseName, Promise promise) {
        runAsynchronously(new CourseStateFunction<Float>(courseName) {
            @Override
            public Float apply() throws MafyException {
                CourseState state = getCourseState();
                // 0.0f is the default when there is no course state.
                return state != null ? state.getWorkloadGoal() : 0.0f;
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void setCourseWorkloadGoal(final String courseName, final float workloadGoal, Promise promise) {
        runAsynchronously(new CourseStateFunction<Void>(courseName) {
            @Override
            public Void apply() throws MafyException {
                CourseState state = getCourseState();
                // Without a course state the new goal is dropped and the promise still resolves.
                if (state != null) {
                    state.setWorkloadGoal(workloadGoal);
                }
                return null;
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void courseWorkloadGoalSettingTime(final String courseName, Promise promise) {
        runAsynchronously(new CourseStateFunction<String>(courseName) {
            @Override
            public String apply() throws MafyException {
                CourseState state = getCourseState();
                // Like courseStartTime, this gives null when there is no state.
                return state != null ? state.getWorkloadGoalSettingTime() : null;
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void courseWorkloadGoalPer24h(final String courseName, Promise promise) {
        runAsynchronously(new CourseStateFunction<Float>(courseName) {
            @Override
            public Float apply() throws MafyException {
                CourseState state = getCourseState();
                // As with courseWorkloadGoal, the default is 0.0f.
                return state != null ? state.getWorkloadGoalPer24h() : 0.0f;
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void setCourseWorkloadGoalPer24h(final String courseName, final float workloadGoalPer24h,
                                            Promise promise) {
        runAsynchronously(new CourseStateFunction<Void>(courseName) {
            @Override
            public Void apply() throws MafyException {
                CourseState state = getCourseState();
                // The value is dropped without error when there is no state.
                if (state != null) {
                    state.setWorkloadGoalPer24h(workloadGoalPer24h);
                }
                return null;
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void courseDeadline(final String courseName, Promise promise) {
        runAsynchronously(new CourseStateFunction<String>(courseName) {
            @Override
            public String apply() throws MafyException {
                CourseState state = getCourseState();
                // Resolves with null when there is no course state.
                return state != null ? state.getDeadline() : null;
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void setCourseDeadline(final String courseName, final String deadline, Promise promise) {
        runAsynchronously(new CourseStateFunction<Void>(courseName) {
            @Override
            public Void apply() throws MafyException {
                CourseState state = getCourseState();
                // The deadline string is handed over unchanged; this code does no parsing or
                // checking of it.
                if (state != null) {
                    state.setDeadline(deadline);
                }
                return null;
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void courseProgressHistory(final String courseName, Promise promise) {
        runAsynchronously(new CourseStateFunction<ReadableArray>(courseName) {
            @Override
            public ReadableArray apply() throws MafyException {
                CourseState state = getCourseState();
                // Both a missing state and a null history become an empty array, so JavaScript
                // always receives an array.
                ReadableArray result = state != null ? state.getProgressHistory() : null;
                return result == null ? new WritableNativeArray() : result;
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void courseProgressViewStart(final String courseName, Promise promise) {
        runAsynchronously(new CourseStateFunction<String>(courseName) {
            @Override
            public String apply() throws MafyException {
                CourseState state = getCourseState();
                // Null when there is no state.
                return state != null ? state.getProgressViewStart() : null;
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void setCourseProgressViewStart(final String courseName, final String progressViewStart,
                                           Promise promise) {
        runAsynchronously(new CourseStateFunction<Void>(courseName) {
            @Override
            public Void apply() throws MafyException {
                CourseState state = getCourseState();
                // Without a state the start value is dropped and the promise resolves normally.
                if (state != null) {
                    state.setProgressViewStart(progressViewStart);
                }
                return null;
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void courseProgressViewEnd(final String courseName, Promise promise) {
        runAsynchronously(new CourseStateFunction<String>(courseName) {
            @Override
            public String apply() throws MafyException {
                CourseState state = getCourseState();
                // Null when there is no state.
                return state != null ? state.getProgressViewEnd() : null;
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void setCourseProgressViewEnd(final String courseName, final String progressViewEnd,
                                         Promise promise) {
        runAsynchronously(new CourseStateFunction<Void>(courseName) {
            @Override
            public Void apply() throws MafyException {
                CourseState state = getCourseState();
                // Without a state the end value is dropped and the promise resolves normally.
                if (state != null) {
                    state.setProgressViewEnd(progressViewEnd);
                }
                return null;
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void courseWorkHours(final String courseName, Promise promise) {
        runAsynchronously(new CourseStateFunction<ReadableArray>(courseName) {
            @Override
            public ReadableArray apply() throws MafyException {
                CourseState state = getCourseState();
                // Like courseProgressHistory, both null cases become an empty array.
                ReadableArray result = state != null ? state.getWorkHours() : null;
                return result == null ? new WritableNativeArray() : result;
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void courseWorkHoursForToday(final String courseName, Promise promise) {
        runAsynchronously(new CourseStateFunction<Float>(courseName) {
            @Override
            public Float apply() throws MafyException {
                CourseState state = getCourseState();
                // Defaults to 0.0f when there is no state.
                return state != null ? state.getWorkHoursForToday() : 0.0f;
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void courseRefreshReviewExercises(final String courseName, Promise promise) {
        runAsynchronously(new CourseStateFunction<Void>(courseName) {
            @Override
            public Void apply() throws MafyException {
                CourseState state = getCourseState();
                // With no state nothing is refreshed and the promise resolves with null.
                if (state != null) {
                    state.refreshReviewExercises();
                }
                return null;
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void courseReviewRoundExists(final String courseName, final Integer round, Promise promise) {
        runAsynchronously(new CourseStateFunction<Boolean>(courseName) {
            @Override
            public Boolean apply() throws MafyException {
                CourseState state = getCourseState();
                // The round is narrowed with byteValue, so values outside -128..127 wrap. For
                // example, 300 becomes 300 - 256 = 44. Without a state the result is false.
                return state != null ? state.reviewRoundExists(round.byteValue()) : false;
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void courseReviewExercisesState(final String courseName, Promise promise) {
        runAsynchronously(new CourseStateFunction<Integer>(courseName) {
            @Override
            public Integer apply() throws MafyException {
                // The default is the ordinal of NoReviewExercises. With a state, the ordinal of
                // the state's value is returned, so JavaScript receives a number, not a name.
                int result = ReviewExercisesState.NoReviewExercises.ordinal();
                CourseState state = getCourseState();
                if (state != null) {
                    result = state.reviewExercisesState().ordinal();
                }
                return result;
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void courseAncientReviewExercisesExist(final String courseName, Promise promise) {
        runAsynchronously(new CourseStateFunction<Boolean>(courseName) {
            @Override
            public Boolean apply() throws MafyException {
                CourseState state = getCourseState();
                // Resolves with false when there is no state.
                return state != null ? state.ancientReviewExercisesExist() : false;
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void courseReviewExercisesForRound(final String courseName, final Integer index,
                                              Promise promise) {
        runAsynchronously(new CourseStateFunction<ReadableArray>(courseName) {
            @Override
            public ReadableArray apply() throws MafyException {
                CourseState state = getCourseState();
                // The index is narrowed to a byte as in courseReviewRoundExists. When there is no
                // state this resolves with null, not with an empty array.
                return state != null ? state.reviewExercisesForRound(index.byteValue()) : null;
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void coursePostponeReviewExercises(final String courseName, Promise promise) {
        runAsynchronously(new CourseStateFunction<Void>(courseName) {
            @Override
            public Void apply() throws MafyException {
                CourseState state = getCourseState();
                // Postponing is skipped without error when there is no state.
                if (state != null) {
                    state.postponeReviewExercises();
                }
                return null;
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void courseSetReviewTimeDaysForRound(final String courseName, final Integer index,
                                                final Integer days, Promise promise) {
        runAsynchronously(new CourseStateFunction<Void>(courseName) {
            @Override
            public Void apply() throws MafyException {
                CourseState state = getCourseState();
                if (state != null) {
                    // Both the round index and the day count are narrowed to bytes. A day count of
                    // 200 therefore arrives as 200 - 256 = -56.
                    state.setReviewTimeDaysForRound(index.byteValue(), days.byteValue());
                }
                return null;
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void courseReviewTimeDaysForRound(final String courseName, final Integer index,
                                             Promise promise) {
        runAsynchronously(new CourseStateFunction<Integer>(courseName) {
            @Override
            public Integer apply() throws MafyException {
                CourseState state = getCourseState();
                // Returns -1 when there is no state. Otherwise the byte from the state is widened
                // to int, keeping its sign.
                return state != null ? (int)state.reviewTimeDaysForRound(index.byteValue()) : -1;
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void courseResetReviewTimes(final String courseName, Promise promise) {
        runAsynchronously(new CourseStateFunction<Void>(courseName) {
            @Override
            public Void apply() throws MafyException {
                CourseState state = getCourseState();
                if (state != null) {
                    // Without a state nothing is reset and the promise resolves normally.
                    state.resetReviewTimes();
                }
                return null;
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void course(final String courseName, Promise promise) {
        runAsynchronously(new MafyFunction<String>() {
            @Override
            public String apply() throws MafyException {
                // This reads the static library directly, so it needs a successful initialize
                // first.
                return library.course(courseName);
            }
        }, new MafyPromise(promise));
    }

    /**
     * Builds the NotFound error used when an exercise lookup reports a negative subject.
     */
    private static MafyException makeExerciseNotFoundException(String exerciseName) {
        return new MafyException(ErrorCode.NotFound, "Exercise " + exerciseName + " not found.");
    }

    /**
     * A variant whose message names both the phase and the exercise, with the same NotFound code.
     */
    private static MafyException makeExerciseNotFoundException(String exerciseName, String phaseName) {
        return new MafyException(ErrorCode.NotFound, "Phase `" + phaseName + "` for exercise " +
                                                     exerciseName + " not found.");
    }

    @ReactMethod
    public void exercise(final String exerciseName, Promise promise) {
        runAsynchronously(new MafyFunction<ReadableMap>() {
            @Override
            public ReadableMap apply() throws MafyException {
                // A negative subject means the exercise doesn't exist.
                Exercise exercise = library.exercise(exerciseName);
                // The missing exercise rejects the promise with a NotFound error instead of
                // resolving with a map of meaningless values.
                if (exercise.getSubject() < 0) {
                    throw makeExerciseNotFoundException(exerciseName);
                }

                // Only the listed fields reach JavaScript. The workload goes out as a double, and
                // the other numeric fields go out as ints.
                WritableMap result = new WritableNativeMap();
                result.putInt("difficulty", exercise.getDifficulty());
                result.putInt("numReviews", exercise.getNumReviews());
                result.putInt("numSubpoints", exercise.getNumSubpoints());
                result.putInt("subject", exercise.getSubject());
                result.putString("targetSkillElement", exercise.getTargetSkillElement());
                result.putDouble("workload", exercise.getWorkload());

                return result;
            }
        }, new MafyPromise(promise));
    }

    /**
     * Copies the four edges of the rectangle into a JavaScript map as doubles.
     */
    private WritableMap convertRectangle(Rectangle rectangle) {
        WritableMap result = new WritableNativeMap();
        result.putDouble("left", rectangle.getLeft());
        result.putDouble("top", rectangle.getTop());
        result.putDouble("width", rectangle.getWidth());
        result.putDouble("height", rectangle.getHeight());
        return result;
    }

    /**
     * Nests the hotspot rectangle under "hotspot" next to the link's target string.
     */
    private WritableMap convertDocumentLink(DocumentLink link) {
        WritableMap result = new WritableNativeMap();
        result.putString("target", link.getTarget());
        result.putMap("hotspot", convertRectangle(link.getHotspot()));
        return result;
    }

    /**
     * Builds the links array first, then puts it into the result map with the document id and the
     * integer width and height.
     */
    private WritableMap convertDocumentDescriptor(DocumentDescriptor descriptor) {
        WritableArray links = new WritableNativeArray();
        for (DocumentLink link : descriptor.getLinks()) {
            links.pushMap(convertDocumentLink(link));
        }
        WritableMap result = new WritableNativeMap();
        result.putString("documentId", descriptor.getDocumentId());
        result.putInt("width", descriptor.getWidth());
        result.putInt("height", descriptor.getHeight());
        result.putArray("links", links);
        return result;
    }

    @ReactMethod
    public void exerciseDocumentDescriptor(final String exerciseName, final int phase, Promise promise) {
        runAsynchronously(new MafyFunction<ReadableMap>() {
            @Override
            public ReadableMap apply() {
                WritableMap result = null;
                if (library != null) {
                    // The phase arrives as an ordinal index into ExercisePhase.values(), matching
                    // the ordinal constants from getConstants. getValue then gives the value the
                    // wrapper expects. An index outside the enum throws
                    // ArrayIndexOutOfBoundsException.
                    ExercisePhase phaseEnum = ExercisePhase.values()[phase];
                    DocumentDescriptor descriptor = library.exerciseDocumentDescriptor(exerciseName,
                            phaseEnum.getValue());
                    // An empty document id marks a missing document. Here the promise resolves
                    // with null instead of rejecting, and it does the same when there is no
                    // library.
                    if (descriptor.getDocumentId().length() > 0) {
                        result = convertDocumentDescriptor(descriptor);
                    }
                }
                return result;
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void documentDescriptor(final String documentId, Promise promise) {
        runAsynchronously(new MafyFunction<ReadableMap>() {
            @Override
            public ReadableMap apply() throws MafyException {
                WritableMap result = null;
                if (library != null) {
                    DocumentDescriptor descriptor = library.documentDescriptor(documentId);
                    // Unlike exerciseDocumentDescriptor, an empty id here rejects with NotFound.
                    // With no library the promise still resolves with null.
                    if (descriptor.getDocumentId().length() > 0) {
                        result = convertDocumentDescriptor(descriptor);
                    } else {
                        throw new MafyException(ErrorCode.NotFound,
                                String.format("Document %s not found", documentId));
                    }
                }
                return result;
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void addAnswerForExercise(final String exerciseName, final ReadableArray answers,
                                     Promise promise) {
        runAsynchronously(new MafyFunction<Void>() {
            @Override
            public Void apply() throws MafyException {
                // The exercise is looked up both to reject unknown names and to get numSubpoints,
                // which the session manager receives alongside the answers.
                Exercise exercise = library.exercise(exerciseName);
                // A negative subject means the exercise doesn't exist.
                if (exercise.getSubject() < 0) {
                    throw makeExerciseNotFoundException(exerciseName);
                }
                // This needs a session manager; the lookup above already needs the library.
                sessionManager.addAnswerForExercise(exerciseName, exercise.getNumSubpoints(), answers);
                return null;
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void answersForExercise(final String exerciseName, Promise promise) {
        runAsynchronously(new MafyFunction<ReadableArray>() {
            @Override
            public ReadableArray apply() {
                // sessionManager is dereferenced directly, so this needs a successful initialize
                // first.
                return sessionManager.answersForExercise(exerciseName);
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void giveMaterialFeedback(final ReadableMap feedback, Promise promise) {
        runAsynchronously(new MafyFunction<Void>() {
            @Override
            public Void apply() {
                // The feedback map is passed through unchanged; any conversion is left to the
                // session manager.
                sessionManager.giveMaterialFeedback(feedback);
                return null;
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void selectCourseToDownload(final String courseName, Promise promise) {
        runAsynchronously(new MafyFunction<Void>() {
            @Override
            public Void apply() {
                // Like answersForExercise, this needs a successful initialize first.
                sessionManager.selectCourseToDownload(courseName);
                return null;
            }
        }, new MafyPromise(promise));
    }

    /**
     * @param disabledCourses Mapping of course names -> disabledness status.
     */
    @ReactMethod
    public void setDisabledCourses(final ReadableMap disabledCourses, Promise promise) {
        runAsynchronously(new MafyFunction<Void>() {
            @Override
            public Void apply() {
                // The JavaScript map is copied into a Java HashMap of booleans, because the
                // library takes a Map and not a ReadableMap. Every key is read with getBoolean.
                HashMap<String, Boolean> disabledCoursesMap = new HashMap<String, Boolean>();
                for (ReadableMapKeySetIterator i = disabledCourses.keySetIterator(); i.hasNextKey(); ) {
                    String key = i.nextKey();
                    disabledCoursesMap.put(key, disabledCourses.getBoolean(key));
                }
                // The library is called directly, so this needs a successful initialize first.
                library.setDisabledCourses(disabledCoursesMap);
                return null;
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void exerciseCounts(final ReadableArray courses, Promise promise) {
        runAsynchronously(new MafyFunction<ReadableMap>() {
            @Override
            public ReadableMap apply() {
                // Before initialize this resolves with an empty map.
                return sessionManager != null ? sessionManager.exerciseCounts(courses) :
                        new WritableNativeMap();
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void courseAvailabilityOnDevice(final String course, Promise promise) {
        runAsynchronously(new MafyFunction<Integer>() {
            @Override
            public Integer apply() {
                // The wrapper's availability value is mapped to this module's
                // LocalMaterialAvailability by constant name, then sent as an ordinal. The two
                // enums must share constant names, or valueOf throws IllegalArgumentException.
                return LocalMaterialAvailability
                        .valueOf(library.courseAvailabilityOnDevice(course).toString())
                        .ordinal();
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void isCourseDisabled(final String courseName, Promise promise) {
        runAsynchronously(new MafyFunction<Boolean>() {
            @Override
            public Boolean apply() {
                // This reads the static library directly, so it needs a successful initialize
                // first.
                return library.isCourseDisabled(courseName);
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void currentlyDownloadingCourseDownloadProgress(Promise promise) {
        runAsynchronously(new MafyFunction<ReadableMap>() {
            @Override
            public ReadableMap apply() {
                // The session manager builds the progress map itself; this method only passes it
                // on.
                return sessionManager.currentlyDownloadingCourseDownloadProgress();
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void language(Promise promise) {
        runAsynchronously(new MafyFunction<String>() {
            @Override
            public String apply() throws MafyException {
                // Unlike setLanguage, this has no null check, so it needs a successful initialize
                // first.
                return sessionManager.language();
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void setLanguage(final String lang, Promise promise) {
        runAsynchronously(new MafyFunction<Void>() {
            @Override
            public Void apply() throws MafyException {
                // Before initialize the language change is ignored and the promise resolves with
                // null.
                if (sessionManager != null) {
                    sessionManager.setLanguage(lang);
                }
                return null;
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void claimCoursesWithVerificationCode(final String verificationCode, Promise promise) {
        runAsynchronously(new MafyFunction<Boolean>() {
            @Override
            public Boolean apply() throws MafyException {
                // The && short-circuits, so before initialize this resolves with false without
                // calling the session manager.
                return sessionManager != null && sessionManager.claimCoursesWithVerificationCode(verificationCode);
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void requestAuthenticatedJoinGroupUrl(Promise promise) {
        runAsynchronously(new MafyFunction<String>() {
            @Override
            public String apply() throws MafyException {
                // This needs a session manager; the returned string is passed to JavaScript
                // unchanged.
                return sessionManager.requestAuthenticatedJoinGroupUrl();
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void doneExercisesFilterTime(Promise promise) {
        runAsynchronously(new MafyFunction<String>() {
            @Override
            public String apply() throws MafyException {
                // This needs a successful initialize first.
                return sessionManager.doneExercisesFilterTime();
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void setDoneExercisesFilterTime(final String doneExercisesFilterTime, Promise promise) {
        runAsynchronously(new MafyFunction<Void>() {
            @Override
            public Void apply() throws MafyException {
                if (sessionManager != null) {
                    sessionManager.setDoneExercisesFilterTime(doneExercisesFilterTime);
                    // The event is emitted after the new value is stored, so listeners that read
                    // doneExercisesFilterTime get the updated value. Nothing is emitted when there
                    // is no session manager.
                    eventEmitter.emit(Event.DoneExercisesFilterTimeChanged, new WritableNativeMap());
                }
                return null;
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void isUpdateAvailable(Promise promise) {
        runAsynchronously(new MafyFunction<Boolean>() {
            @Override
            public Boolean apply() {
                // This reads the library directly with no null check.
                return library.isUpdateAvailable();
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void isUpdateRequired(Promise promise) {
        runAsynchronously(new MafyFunction<Boolean>() {
            @Override
            public Boolean apply() {
                // This also reads the library directly with no null check.
                return library.isUpdateRequired();
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void lastSuccessfulUpdate(Promise promise) {
        runAsynchronously(new MafyFunction<String>() {
            @Override
            public String apply() throws MafyException {
                // The library's timestamp is turned into an ISO 8601 string by Convert before it
                // crosses to JavaScript.
                return Convert.toISO8601String(library.lastSuccessfulUpdate());
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void lastFailedUpdate(Promise promise) {
        runAsynchronously(new MafyFunction<String>() {
            @Override
            public String apply() throws MafyException {
                // The same conversion as lastSuccessfulUpdate, applied to the last failed update.
                return Convert.toISO8601String(library.lastFailedUpdate());
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void applicationUpdateURL(Promise promise) {
        runAsynchronously(new MafyFunction<String>() {
            @Override
            public String apply() throws MafyException {
                // The URL string from the library is returned unchanged.
                return library.applicationUpdateURL();
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void isWorkOngoing(Promise promise) {
        runAsynchronously(new MafyFunction<Boolean>() {
            @Override
            public Boolean apply() throws MafyException {
                // Resolves with false before initialize.
                return sessionManager != null && sessionManager.isWorkOngoing();
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void timeSinceLastActivity(Promise promise) {
        runAsynchronously(new MafyFunction<Integer>() {
            @Override
            public Integer apply() {
                // -1 stands for "no session manager" here, since no real elapsed time is negative.
                return sessionManager != null ? sessionManager.timeSinceLastActivity() : -1;
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void timeSinceLatestAnswer(Promise promise) {
        runAsynchronously(new MafyFunction<Integer>() {
            @Override
            public Integer apply() {
                // The same -1 default as timeSinceLastActivity.
                return sessionManager != null ? sessionManager.timeSinceLatestAnswer() : -1;
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void informActivity(final Float activityTime, Promise promise) {
        runAsynchronously(new MafyFunction<Boolean>() {
            @Override
            public Boolean apply() throws MafyException {
                // activityTime is a boxed Float taken from JavaScript. Before initialize the call
                // short-circuits to false.
                return sessionManager != null && sessionManager.informActivity(activityTime);
            }
        }, new MafyPromise(promise));
    }

    @ReactMethod
    public void connectivityStatus(Promise promise) {
        runAsynchronously(new MafyFunction<ReadableMap>() {
            @Override
            public ReadableMap apply() throws MafyException {
                // Before initialize this resolves with an empty map.
                return sessionManager != null ? sessionManager.connectivityStatus() : new WritableNativeMap();
            }
        }, new MafyPromise(promise));
    }

    /**
     * Wraps the React Native device event emitter so that SessionManager and the listeners emit
     * through the EventEmitter interface.
     */
    private static class ModuleEventEmitter implements EventEmitter {
        private DeviceEventManagerModule.RCTDeviceEventEmitter module;

        ModuleEventEmitter(DeviceEventManagerModule.RCTDeviceEventEmitter module) {
            this.module = module;
        }

        @Override
        public void emit(Event eventName, @Nullable ReadableMap params) {
            // The enum's toString is the event name JavaScript sees, which is the same string
            // getConstants exports for that Event constant.
            module.emit(eventName.toString(), params);
        }
    }
}
