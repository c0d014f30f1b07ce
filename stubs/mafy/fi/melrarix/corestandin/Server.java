// Stand-in for the native core (not the real one): the server, a folder holding material.json.
package fi.melrarix.corestandin;

import fi.melrarix.mafywrapper.ExerciseAnswer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the core keeps of one server folder for the life of the process: its material, accounts,
 * remembered login, settings and each user's answers, claims, work and course states.
 */
final class Server {
    private static final Map<String, Server> servers = new ConcurrentHashMap<>();

    final File folder;
    final String address;
    JSONObject material;
    final Map<String, String> accounts = new HashMap<>();
    String rememberedUser = "";
    final Set<String> disabledCourses = new HashSet<>();
    /** Names of the exercises, documents and videos that a download found. */
    final Set<String> downloaded = new HashSet<>();
    Date lastSuccessfulUpdate = new Date(0);
    Date lastFailedUpdate = new Date(0);
    private final Map<String, User> users = new HashMap<>();

    /** One answer as the core keeps it: when it was given and its grid of results. */
    static final class AnswerRecord {
        final Date time;
        final ExerciseAnswer answer;

        AnswerRecord(Date time, ExerciseAnswer answer) {
            this.time = time;
            this.answer = answer;
        }
    }

    static final class User {
        final Map<String, List<AnswerRecord>> answers = new HashMap<>();
        final Set<String> claimedCourses = new HashSet<>();
        final Map<String, CourseProgress> courseStates = new HashMap<>();
        /** Hours of work per day start, per subject. */
        final TreeMap<Date, Map<Byte, Float>> work = new TreeMap<>();
        String language = Locale.getDefault().getLanguage();
        Date doneExercisesFilterTime = new Date(0);
    }

    private Server(String address) {
        this.address = address;
        this.folder = new File(address).getAbsoluteFile();
    }

    /** The server of that address, its material read anew; throws when it can't be read. */
    static Server open(String address) {
        Server server = servers.computeIfAbsent(new File(address).getAbsolutePath(), k -> new Server(address));
        if (!server.readMaterial()) {
            throw new RuntimeException("Can't read the material of the server at " + server.folder);
        }
        return server;
    }

    /** Reads material.json; records the time as a successful or a failed update. */
    boolean readMaterial() {
        try {
            material = new JSONObject(new String(Files.readAllBytes(new File(folder, "material.json").toPath()),
                    StandardCharsets.UTF_8));
            lastSuccessfulUpdate = new Date();
            return true;
        } catch (IOException | JSONException e) {
            lastFailedUpdate = new Date();
            return false;
        }
    }

    User user(String name) {
        return users.computeIfAbsent(name, k -> new User());
    }

    JSONObject application() {
        JSONObject application = material.optJSONObject("application");
        return application != null ? application : new JSONObject();
    }

    List<JSONObject> courses() {
        List<JSONObject> courses = new ArrayList<>();
        JSONArray array = material.optJSONArray("courses");
        for (int i = 0; array != null && i < array.length(); i++) {
            courses.add(array.optJSONObject(i));
        }
        return courses;
    }

    JSONObject course(String name) {
        for (JSONObject course : courses()) {
            if (course.optString("name").equals(name)) {
                return course;
            }
        }
        return null;
    }

    JSONObject exercise(String name) {
        JSONObject exercises = material.optJSONObject("exercises");
        return exercises != null && name != null ? exercises.optJSONObject(name) : null;
    }

    JSONObject document(String id) {
        JSONObject documents = material.optJSONObject("documents");
        return documents != null && id != null ? documents.optJSONObject(id) : null;
    }

    static List<String> names(JSONObject course, String key) {
        List<String> names = new ArrayList<>();
        JSONArray array = course.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            names.add(array.optString(i));
        }
        return names;
    }
}
