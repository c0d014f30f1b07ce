/*
 * Checks the constants the module hands to JavaScript: event and error-code entries map to their
 * own names as strings, while the other groups map to integer ordinals.
 */
package fi.melrarix.reactnativemafywrapper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Map;

public class ConstantsTest extends ModuleTest {
    @Test
    public void eventsAndErrorCodesGoAsNamesTheOtherEnumsAsOrdinals() {
        Map<String, Object> constants = module.getConstants();
        assertEquals("EventAnswerAdded", constants.get("EventAnswerAdded"));
        assertEquals("EventDoneExercisesFilterTimeChanged", constants.get("EventDoneExercisesFilterTimeChanged"));
        assertEquals("ErrorCodeNotFound", constants.get("ErrorCodeNotFound"));
        assertEquals(2, constants.get("ExercisePhaseAnswer"));
        assertEquals(3, constants.get("FeedbackReasonUnclearExplanation"));
        assertEquals(3, constants.get("LocalMaterialAvailabilityFull"));
        assertEquals(1, constants.get("ReviewStateReviewExercisesDelayed"));
        assertEquals(0, constants.get("UserConnectivityLevelNormal"));
        // Pinning the total count makes any added or removed constant fail this test, not only a
        // changed value.
        assertEquals(12 + 8 + 5 + 4 + 4 + 3 + 4, constants.size());
    }
}
