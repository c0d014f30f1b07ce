/*
 * Checks what the module reads from the material file: the courses a user may open, claiming by
 * code, exercise and document descriptors, disabled courses, and the update flags and times. Each
 * test either initializes alone or also signs up ann, and expected values come from MATERIAL in
 * ModuleTest.
 */
package fi.melrarix.reactnativemafywrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.WritableNativeMap;

import org.json.JSONObject;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MaterialTest extends ModuleTest {
    /**
     * Parses and formats the module's time strings with the same pattern the other tests use.
     */
    static final SimpleDateFormat ISO = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);

    List<Object> courses() throws InterruptedException {
        return list(resolved(p -> module.availableCourses(p)));
    }

    static Map<String, Object> course(String id, String title, int subject, String endDate) {
        // Shape of one availableCourses entry: the material's name becomes id and its caption
        // becomes title.
        return Map.of("id", id, "title", title, "subject", subject, "endDate", endDate);
    }

    static void assertNearNow(Object iso) throws Exception {
        // The age must be non-negative and under a minute, so the time is at or before now.
        long age = System.currentTimeMillis() - ISO.parse((String) iso).getTime();
        assertTrue(iso + " near now", age >= 0 && age < 60_000);
    }

    void disable(String course, boolean disabled) throws InterruptedException {
        // Only the one course goes in the map; a later test shows the other courses' flags
        // survive.
        WritableNativeMap courses = new WritableNativeMap();
        courses.putBoolean(course, disabled);
        resolved(p -> module.setDisabledCourses(courses, p));
    }

    @Test
    public void availableCoursesListsTheOpenCoursesOfTheSignedInUser() throws Exception {
        initialize();
        // With no one signed in there are no courses; after signup only algebra shows, since
        // geometry has a code.
        assertEquals(List.of(), courses());
        resolved(p -> module.signup("ann@example.com", "password1", p));
        assertEquals(List.of(course("algebra", "Algebra", 1, "2030-06-30")), courses());
    }

    @Test
    public void selectCourseMakesItTheCourseOfAnUnnamedCourseState() throws Exception {
        signedUp("ann@example.com");
        assertEquals("ErrorCodeNotFound", rejected(p -> module.courseDeadline("", p)));
        resolved(p -> module.selectCourse("algebra", p));
        assertTrue(((String) resolved(p -> module.courseDeadline("", p))).startsWith("2030-06-30T"));
        // Selecting an unclaimed course replaces the earlier selection, so the empty name is not
        // found again.
        resolved(p -> module.selectCourse("geometry", p));
        assertEquals("ErrorCodeNotFound", rejected(p -> module.courseDeadline("", p)));
    }

    @Test
    public void claimingWithTheCourseCodeMakesTheCourseAvailable() throws Exception {
        signedUp("ann@example.com");
        assertEquals(true, resolved(p -> module.claimCoursesWithVerificationCode("GEO-42", p)));
        assertEquals("EventCoursePrivilegesUpdated", events.get(events.size() - 1));
        // Claimed geometry comes after algebra in the list.
        assertEquals(course("geometry", "Geometry", 2, "2030-12-31"), courses().get(1));
    }

    @Test
    public void aWrongCodeClaimsNothingAndClaimsBelongToTheirUser() throws Exception {
        signedUp("ann@example.com");
        events.clear();
        assertEquals(false, resolved(p -> module.claimCoursesWithVerificationCode("GEO-41", p)));
        // A wrong code resolves false and sends no event.
        assertEquals(List.of(), events);
        resolved(p -> module.claimCoursesWithVerificationCode("GEO-42", p));
        resolved(p -> module.signup("bob@example.com", "password1", p));
        // Ann's claim does not carry over to bob, who sees algebra only.
        assertEquals(1, courses().size());
    }

    @Test
    public void courseIsTheCoursesJsonTextOrEmptyWhenUnknown() throws Exception {
        initialize();
        assertEquals("Algebra", new JSONObject((String) resolved(p -> module.course("algebra", p))).get("caption"));
        // An unknown course resolves rather than rejecting, unlike exercise and
        // documentDescriptor.
        assertEquals("", resolved(p -> module.course("biology", p)));
    }

    @Test
    public void exerciseGivesTheExercisesValues() throws Exception {
        initialize();
        // The map holds the exercise's numeric and skill values; its documents field is not among
        // them.
        assertEquals(Map.of("difficulty", 2, "numReviews", 3, "numSubpoints", 2, "subject", 1,
                "targetSkillElement", "sums", "workload", 0.5), map(resolved(p -> module.exercise("a1", p))));
    }

    @Test
    public void exerciseDocumentDescriptorGivesThePhasesDocumentWithItsLinks() throws Exception {
        initialize();
        // Phase 0 gives d1, the one document a1 lists, and each link's left, top, width and height
        // are grouped into a hotspot, with the whole numbers 1 and 2 coming back as doubles.
        assertEquals(Map.of("documentId", "d1", "width", 4, "height", 3, "links", List.of(Map.of("target", "d2",
                "hotspot", Map.of("left", 0.5, "top", 1.0, "width", 2.0, "height", 1.5)))),
                map(resolved(p -> module.exerciseDocumentDescriptor("a1", 0, p))));
    }

    @Test
    public void documentDescriptorGivesTheDocument() throws Exception {
        initialize();
        assertEquals(Map.of("documentId", "d2", "width", 8, "height", 6, "links", List.of()),
                map(resolved(p -> module.documentDescriptor("d2", p))));
    }

    @Test
    public void unknownExercisesAndDocumentsAreNotFoundAndAPhaseWithoutADocumentIsNull() throws Exception {
        initialize();
        assertEquals("ErrorCodeNotFound", rejected(p -> module.exercise("x1", p)));
        assertEquals("ErrorCodeNotFound", rejected(p -> module.documentDescriptor("d3", p)));
        // a1 has no document for phase 1, which resolves null rather than not found.
        assertNull(resolved(p -> module.exerciseDocumentDescriptor("a1", 1, p)));
    }

    @Test
    public void aDisabledCourseIsToldAndUnavailableOnTheDevice() throws Exception {
        initialize();
        disable("algebra", true);
        assertEquals(List.of("EventDisabledCoursesUpdated"), events);
        assertEquals(true, resolved(p -> module.isCourseDisabled("algebra", p)));
        // 1 is the availability a disabled course reports.
        assertEquals(1, resolved(p -> module.courseAvailabilityOnDevice("algebra", p)));
    }

    @Test
    public void disablingKeepsTheOtherCoursesAndEnablingBringsBackNoneDownloaded() throws Exception {
        initialize();
        disable("algebra", true);
        disable("geometry", true);
        // Each call sends one course's flag, yet geometry stays disabled after algebra is enabled
        // again.
        disable("algebra", false);
        assertEquals(false, resolved(p -> module.isCourseDisabled("algebra", p)));
        assertEquals(true, resolved(p -> module.isCourseDisabled("geometry", p)));
        // A re-enabled course reports 0, with nothing of it on the device.
        assertEquals(0, resolved(p -> module.courseAvailabilityOnDevice("algebra", p)));
    }

    @Test
    public void updateAnswersComeFromTheMaterial() throws Exception {
        initialize();
        // These three answers mirror the material's application block.
        assertEquals(true, resolved(p -> module.isUpdateAvailable(p)));
        assertEquals(false, resolved(p -> module.isUpdateRequired(p)));
        assertEquals("https://example.com/app", resolved(p -> module.applicationUpdateURL(p)));
    }

    @Test
    public void updateTimesAreTheLastGoodReadAndEpochBeforeAnyFailure() throws Exception {
        initialize();
        assertNearNow(resolved(p -> module.lastSuccessfulUpdate(p)));
        // With no failure yet, the failed-update time is epoch zero, formatted here in this JVM's
        // default zone.
        assertEquals(ISO.format(new Date(0)), resolved(p -> module.lastFailedUpdate(p)));
    }

    @Test
    public void aFailedReadIsTheLastFailedUpdate() throws Exception {
        write("material.json", "{");
        // A material that is not valid JSON makes initialize reject; the next good initialize
        // still reports that failure's time.
        rejected(p -> module.initialize(server.getPath(), p));
        write("material.json", MATERIAL);
        initialize();
        assertNearNow(resolved(p -> module.lastFailedUpdate(p)));
    }
}
