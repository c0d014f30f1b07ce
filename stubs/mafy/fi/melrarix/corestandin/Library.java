// Stand-in for the native core (not the real one): the library behind MafyLibrary's proxy.
package fi.melrarix.corestandin;

import fi.melrarix.mafywrapper.DisabledCoursesUpdatedListener;
import fi.melrarix.mafywrapper.DocumentDescriptor;
import fi.melrarix.mafywrapper.DocumentLink;
import fi.melrarix.mafywrapper.Exercise;
import fi.melrarix.mafywrapper.ExercisePhase;
import fi.melrarix.mafywrapper.MafyLibrary;
import fi.melrarix.mafywrapper.MaterialAvailability;
import fi.melrarix.mafywrapper.MaterialUpdatedListener;
import fi.melrarix.mafywrapper.Rectangle;
import fi.melrarix.mafywrapper.Session;
import fi.melrarix.mafywrapper.UpdatingMaterialProgressListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers from the server folder's material and the settings kept for it, and tells its listeners
 * of what changes.
 */
final class Library {
    final Server server;
    final List<UpdatingMaterialProgressListener> progressListeners = new CopyOnWriteArrayList<>();
    final List<DisabledCoursesUpdatedListener> disabledCoursesListeners = new CopyOnWriteArrayList<>();
    final List<MaterialUpdatedListener> materialListeners = new CopyOnWriteArrayList<>();

    Library(Server server) {
        this.server = server;
    }

    static MafyLibrary create(String filesDirectory, String serverAddress) {
        return Handles.proxy(MafyLibrary.class, new Library(Server.open(serverAddress)));
    }

    void uninitialize() {
        progressListeners.clear();
        disabledCoursesListeners.clear();
        materialListeners.clear();
    }

    Session createSession(String username) {
        return Handles.proxy(Session.class, new UserSession(this, username));
    }

    String loggedInUser() {
        return server.rememberedUser;
    }

    String course(String courseName) {
        JSONObject course = server.course(courseName);
        return course != null ? course.toString() : "";
    }

    Exercise exercise(String exerciseName) {
        return exercise(server.exercise(exerciseName));
    }

    /** A negative subject tells that there is no such exercise. */
    static Exercise exercise(JSONObject e) {
        if (e == null) {
            return new Exercise(0, 0, (byte) 0, (byte) -1, "", 0);
        }
        return new Exercise(e.optInt("difficulty"), e.optInt("numReviews"), (byte) e.optInt("numSubpoints"),
                (byte) e.optInt("subject"), e.optString("targetSkillElement"), (float) e.optDouble("workload", 0));
    }

    DocumentDescriptor exerciseDocumentDescriptor(String exerciseName, ExercisePhase phase) {
        JSONObject exercise = server.exercise(exerciseName);
        JSONObject documents = exercise != null ? exercise.optJSONObject("documents") : null;
        return documentDescriptor(documents != null ? documents.optString(phase.name()) : "");
    }

    /** An empty document id tells that there is no such document. */
    DocumentDescriptor documentDescriptor(String documentId) {
        JSONObject document = server.document(documentId);
        ArrayList<DocumentLink> links = new ArrayList<>();
        if (document == null) {
            return new DocumentDescriptor("", 0, 0, links);
        }
        JSONArray array = document.optJSONArray("links");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject link = array.optJSONObject(i);
            links.add(new DocumentLink(link.optString("target"), new Rectangle(link.optDouble("left"),
                    link.optDouble("top"), link.optDouble("width"), link.optDouble("height"))));
        }
        return new DocumentDescriptor(documentId, document.optInt("width"), document.optInt("height"), links);
    }

    /** The bytes of the document's image file; empty for an unknown document or a missing file. */
    ByteBuffer documentImage(String documentId) {
        JSONObject document = server.document(documentId);
        try {
            return ByteBuffer.wrap(document != null
                    ? Files.readAllBytes(new File(server.folder, document.optString("image")).toPath()) : new byte[0]);
        } catch (IOException e) {
            return ByteBuffer.allocate(0);
        }
    }

    void setDisabledCourses(HashMap<String, Boolean> disabledCourses) {
        for (Map.Entry<String, Boolean> entry : disabledCourses.entrySet()) {
            if (entry.getValue()) {
                server.disabledCourses.add(entry.getKey());
            } else {
                server.disabledCourses.remove(entry.getKey());
            }
        }
        for (DisabledCoursesUpdatedListener listener : disabledCoursesListeners) {
            listener.disabledCoursesUpdated();
        }
    }

    boolean isCourseDisabled(String courseName) {
        return server.disabledCourses.contains(courseName);
    }

    /** Full or Partial by how much of the course's content a download found, None when nothing. */
    MaterialAvailability courseAvailabilityOnDevice(String courseName) {
        if (isCourseDisabled(courseName)) {
            return MaterialAvailability.Disabled;
        }
        JSONObject course = server.course(courseName);
        List<String> content = course != null ? content(course) : new ArrayList<>();
        List<String> found = new ArrayList<>(content);
        found.retainAll(server.downloaded);
        if (found.isEmpty()) {
            return MaterialAvailability.None;
        }
        return found.size() < content.size() ? MaterialAvailability.Partial : MaterialAvailability.Full;
    }

    /** The course's exercises, documents and videos, in the order a download fetches them. */
    static List<String> content(JSONObject course) {
        List<String> content = Server.names(course, "exercises");
        content.addAll(Server.names(course, "documents"));
        content.addAll(Server.names(course, "videos"));
        return content;
    }

    boolean isUpdateAvailable() {
        return server.application().optBoolean("updateAvailable");
    }

    boolean isUpdateRequired() {
        return server.application().optBoolean("updateRequired");
    }

    Date lastSuccessfulUpdate() {
        return server.lastSuccessfulUpdate;
    }

    Date lastFailedUpdate() {
        return server.lastFailedUpdate;
    }

    String applicationUpdateURL() {
        return server.application().optString("updateUrl");
    }
}
