/*
 * Tests the module's settings and status calls for a user who has just signed up: language, the
 * join-group URL, the done-exercises filter time, activity reports and ongoing work, time since
 * the latest answer or activity, and connectivity. Each test calls a module method through
 * resolved or rejected, which hand it a promise and return what it resolved with or its rejection
 * code. The events list records the names of emitted events, and eventData holds their data at the
 * same indexes.
 */
package fi.melrarix.reactnativemafywrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

public class SettingsTest extends ModuleTest {
    /**
     * Parses the time text the module resolves with, which has milliseconds and a numeric zone
     * offset, into epoch milliseconds so that tests compare instants rather than text. The epoch
     * itself gives 0.
     */
    long filterTime() throws Exception {
        String time = (String) resolved(p -> module.doneExercisesFilterTime(p));
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).parse(time).getTime();
    }

    @Test
    public void languageDefaultsToTheDevicesAndAChangeIsAnnouncedOnce() throws Exception {
        signedUp("ann@example.com");
        String device = Locale.getDefault().getLanguage();
        assertEquals(device, resolved(p -> module.language(p)));
        // Picks a language other than the device's so that the change is real: "sv" on a Finnish
        // device, otherwise "fi".
        String other = device.equals("fi") ? "sv" : "fi";
        resolved(p -> module.setLanguage(other, p));
        // Setting the same language a second time must not announce anything, so exactly one
        // EventLanguageChanged is expected below.
        resolved(p -> module.setLanguage(other, p));
        assertEquals(other, resolved(p -> module.language(p)));
        assertEquals(1, Collections.frequency(events, "EventLanguageChanged"));
        // Because eventData is indexed like events, the first EventLanguageChanged's data must
        // carry the new language.
        assertEquals(other, map(eventData.get(events.indexOf("EventLanguageChanged"))).get("language"));
    }

    @Test
    public void theJoinGroupUrlIsOnTheServerAndNamesTheUser() throws Exception {
        signedUp("ann@example.com");
        String url = (String) resolved(p -> module.requestAuthenticatedJoinGroupUrl(p));
        assertTrue(url, url.startsWith(server.toURI().toString()));
        assertTrue(url, url.endsWith(URLEncoder.encode("ann@example.com", StandardCharsets.UTF_8)));
    }

    @Test
    public void theDoneExercisesFilterTimeIsKeptAndAnnounced() throws Exception {
        signedUp("ann@example.com");
        assertEquals(0, filterTime());
        resolved(p -> module.setDoneExercisesFilterTime("2024-03-05", p));
        assertTrue(events.contains("EventDoneExercisesFilterTimeChanged"));
        // Both this pattern and the module's are read in the default zone, so "2024-03-05" is
        // expected as local midnight wherever the test runs.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2024-03-05").getTime(), filterTime());
    }

    @Test
    public void aFilterTimeThatIsNotADateRejectsInvalidArgumentAndChangesNothing() throws Exception {
        signedUp("ann@example.com");
        // "05.03.2024" is a date in another layout than yyyy-MM-dd. It must be rejected, and it
        // must neither fire the event nor move the time from 0.
        assertEquals("ErrorCodeInvalidArgument", rejected(p -> module.setDoneExercisesFilterTime("05.03.2024", p)));
        assertFalse(events.contains("EventDoneExercisesFilterTimeChanged"));
        assertEquals(0, filterTime());
    }

    @Test
    public void informActivityStartsWorkAndTellsWhetherACourseIsSelected() throws Exception {
        signedUp("ann@example.com");
        assertEquals(false, resolved(p -> module.isWorkOngoing(p)));
        // The result tells whether a course is selected, so it is false before selectCourse and
        // true after it.
        assertEquals(false, resolved(p -> module.informActivity(0.5f, p)));
        assertEquals(true, resolved(p -> module.isWorkOngoing(p)));
        resolved(p -> module.selectCourse("algebra", p));
        assertEquals(true, resolved(p -> module.informActivity(0.5f, p)));
    }

    /**
     * The tests read the result as whole seconds: right after the event it is 0, and after a 1.1 s
     * sleep it is at least 1.
     */
    int since(boolean answer) throws InterruptedException {
        return (Integer) resolved(p -> {
            if (answer) {
                module.timeSinceLatestAnswer(p);
            } else {
                module.timeSinceLastActivity(p);
            }
        });
    }

    @Test
    public void timeSinceLatestAnswerFollowsTheAnswerAndNotTheLastActivity() throws Exception {
        signedUp("ann@example.com");
        // The sleep puts more than a second between the session start and the answer, so the two
        // counters can differ by a whole unit.
        Thread.sleep(1100);
        resolved(p -> module.addAnswerForExercise("a2", AnswersTest.booleans(true), p));
        assertEquals(0, since(true));
        // An answer alone does not reset the last-activity time.
        assertTrue(since(false) >= 1); // since the session started
        Thread.sleep(1100);
        // Reporting activity resets the last-activity time but leaves the latest-answer time
        // alone.
        resolved(p -> module.informActivity(0.1f, p));
        assertTrue(since(true) >= 1);
        assertEquals(0, since(false));
    }

    @Test
    public void connectivityIsNormalWithNearlySevenDaysLeftAfterInitialize() throws Exception {
        signedUp("ann@example.com");
        Map<String, Object> status = map(resolved(p -> module.connectivityStatus(p)));
        assertEquals(0, status.get("level"));
        double left = (Double) status.get("timeUntilCritical");
        // timeUntilCritical is in seconds: seven days are 604800 s, and up to 60 s may have passed
        // since initialize, so the value must lie in the range (604740, 604800].
        assertTrue("" + left, left <= 7 * 86400 && left > 7 * 86400 - 60);
    }
}
