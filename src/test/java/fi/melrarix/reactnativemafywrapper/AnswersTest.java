/*
 * Tests the module's answer, exercise-count and feedback calls after signing a user up, using the
 * server folder from ModuleTest. Helpers turn Java values into React arrays: answer submits
 * booleans for an exercise, and counts either fetches exerciseCounts for course names or builds
 * the expected map. Assertions check promise results, emitted events and the feedback lines
 * written into the server folder.
 */
package fi.melrarix.reactnativemafywrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AnswersTest extends ModuleTest {
    /**
     * Pushes the values in argument order; no values gives an empty array.
     */
    static WritableNativeArray booleans(boolean... values) {
        WritableNativeArray array = new WritableNativeArray();
        for (boolean value : values) {
            array.pushBoolean(value);
        }
        return array;
    }

    void answer(String exercise, boolean... values) throws InterruptedException {
        resolved(p -> module.addAnswerForExercise(exercise, booleans(values), p));
    }

    Map<String, Object> counts(String... courses) throws InterruptedException {
        WritableNativeArray names = new WritableNativeArray();
        Arrays.stream(courses).forEach(names::pushString);
        return map(resolved(p -> module.exerciseCounts(names, p)));
    }

    /**
     * Map.of holds Integer values, so the assertion needs the module's map to have exactly these
     * three keys with Integer values.
     */
    static Map<String, Object> counts(int unattempted, int incorrect, int correct) {
        return Map.of("unattempted", unattempted, "incorrect", incorrect, "correct", correct);
    }

    @Test
    public void theLatestAnswerIsAnnouncedAndReadBackChoiceByChoice() throws Exception {
        signedUp("ann@example.com");
        answer("a1", false, false);
        answer("a1", true, false, true, true, false, true); // a1 has 2 sub-parts: 3 choices
        // The second answer replaces the first: the six values come back flat in the order sent,
        // not the two from the first call.
        assertEquals(Arrays.asList(true, false, true, true, false, true),
                list(resolved(p -> module.answersForExercise("a1", p))));
        // events and eventData are read at the same index, so lastIndexOf picks the data of the
        // most recent EventAnswerAdded.
        assertEquals("a1", map(eventData.get(events.lastIndexOf("EventAnswerAdded"))).get("exercise"));
    }

    @Test
    public void anAnswerForAnUnknownExerciseRejectsNotFoundAndIsNotKept() throws Exception {
        signedUp("ann@example.com");
        assertEquals("ErrorCodeNotFound", rejected(p -> module.addAnswerForExercise("zz", booleans(true), p)));
        // A rejected answer emits no EventAnswerAdded and leaves the exercise with an empty answer
        // list.
        assertFalse(events.contains("EventAnswerAdded"));
        assertEquals(0, list(resolved(p -> module.answersForExercise("zz", p))).size());
    }

    @Test
    public void exerciseCountsCountTheLatestAnswersOfTheNamedCoursesOnly() throws Exception {
        signedUp("ann@example.com");
        answer("a1", true, true);
        answer("a2", true);
        answer("a2", false);
        // Worked case: a1's all-true answer counts as correct, and a2's latest answer, false,
        // counts as incorrect while its earlier true is ignored, giving (0, 1, 1). Adding geometry
        // adds one unattempted exercise, and the unknown name nope adds nothing.
        assertEquals(counts(0, 1, 1), counts("algebra"));
        assertEquals(counts(1, 1, 1), counts("algebra", "geometry", "nope"));
    }

    @Test
    public void answersBeforeTheDoneExercisesFilterTimeCountAsUnattempted() throws Exception {
        signedUp("ann@example.com");
        answer("a1", true, true);
        resolved(p -> module.setDoneExercisesFilterTime("2000-01-01", p));
        // With the filter in 2000, a1's answer still counts as correct and unanswered a2 stays
        // unattempted; with the filter in 2999, a1's answer falls before it and both count as
        // unattempted.
        assertEquals(counts(1, 0, 1), counts("algebra"));
        resolved(p -> module.setDoneExercisesFilterTime("2999-01-01", p));
        assertEquals(counts(2, 0, 0), counts("algebra"));
    }

    @Test
    public void feedbackIsAppendedAsAJsonLineToTheServersFeedbackFile() throws Exception {
        signedUp("ann@example.com");
        WritableNativeArray reasons = new WritableNativeArray();
        reasons.pushInt(3);
        reasons.pushInt(1);
        WritableNativeMap marking = new WritableNativeMap();
        marking.putDouble("x", 0.25);
        marking.putDouble("y", 2);
        WritableNativeArray markings = new WritableNativeArray();
        markings.pushMap(marking);
        WritableNativeMap feedback = new WritableNativeMap();
        feedback.putString("id", "d1");
        feedback.putString("text", "Unclear");
        feedback.putArray("reasons", reasons);
        feedback.putArray("markings", markings);
        feedback.putDouble("rating", 4.5);
        resolved(p -> module.giveMaterialFeedback(feedback, p));
        // Sending the same feedback twice must give two lines, which shows the file is appended to
        // and not rewritten.
        resolved(p -> module.giveMaterialFeedback(feedback, p));
        List<String> lines = Files.readAllLines(new File(server, "feedback.jsonl").toPath());
        assertEquals(2, lines.size());
        JSONObject line = new JSONObject(lines.get(1));
        // Keys are renamed on the way: id becomes materialId, text becomes comment and rating
        // becomes assessment, and the signed-up user is added.
        assertEquals("ann@example.com", line.getString("user"));
        assertEquals("d1", line.getString("materialId"));
        assertEquals("Unclear", line.getString("comment"));
        // Compared as the whole JSON text, so the written reasons must also keep this order.
        assertEquals("[\"FoundError\",\"UnclearExplanation\"]", line.getJSONArray("reasons").toString());
        JSONObject point = line.getJSONArray("markings").getJSONObject(0);
        assertEquals(0.25, point.getDouble("x"), 0);
        assertEquals(2, point.getDouble("y"), 0);
        assertEquals(4.5, line.getDouble("assessment"), 0);
    }
}
