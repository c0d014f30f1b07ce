/*
 * Downloads the algebra course from the temporary server folder and checks the event sequence, the
 * reported progress, availability and the failed-update time. Algebra has five items, two
 * exercises, two documents and one video, so totals are 5, and the image and video files a test
 * writes decide how many items are found.
 */
package fi.melrarix.reactnativemafywrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

public class DownloadTest extends ModuleTest {
    void download() throws InterruptedException {
        // Clearing first leaves only the download's own events, so list indexes in the checks
        // count from the download.
        events.clear();
        eventData.clear();
        resolved(p -> module.selectCourseToDownload("algebra", p));
    }

    Object availability() throws InterruptedException {
        return resolved(p -> module.courseAvailabilityOnDevice("algebra", p));
    }

    Object progress() throws InterruptedException {
        return map(resolved(p -> module.currentlyDownloadingCourseDownloadProgress(p)));
    }

    static Map<String, Object> progress(int downloaded) {
        // Expected progress report for algebra with the given number of items downloaded out of
        // its five.
        return Map.of("courseName", "algebra", "contentDownloaded", downloaded, "totalContent", 5);
    }

    long lastFailedUpdate() throws Exception {
        String time = (String) resolved(p -> module.lastFailedUpdate(p));
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).parse(time).getTime();
    }

    @Test
    public void downloadingACourseTellsEachItemAndMakesItFullyAvailable() throws Exception {
        write("d1.png", "png");
        write("missing.png", "png");
        write("v1.mp4", "mp4");
        signedUp("ann@example.com");
        download();
        String progress = "EventUpdatingMaterialProgress";
        assertEquals(Arrays.asList("EventPreferredCourseToDownloadChanged",
                "EventExerciseUpdated", progress, "EventExerciseUpdated", progress,
                "EventDocumentUpdated", progress, "EventDocumentUpdated", progress,
                "EventVideoUpdated", progress, "EventCourseUpdated"), events);
        assertEquals("algebra", map(eventData.get(0)).get("course"));
        // Index 10 is the last progress event, right after the video, and index 9 is the video
        // event itself.
        assertEquals(Map.of("downloaded", 5, "total", 5), map(eventData.get(10)));
        assertEquals("v1.mp4", map(eventData.get(9)).get("videoName"));
        assertEquals(progress(5), progress());
        // 3 is the ordinal ConstantsTest pins for LocalMaterialAvailabilityFull.
        assertEquals(3, availability());
    }

    @Test
    public void aDownloadThatFindsPartOfTheCourseLeavesItPartial() throws Exception {
        write("d1.png", "png");
        signedUp("ann@example.com");
        assertEquals(0, availability());
        download();
        // Every item still reports progress, but progress reaches only 3 of 5, the two exercises
        // and d1, the one file written, and availability is 2.
        assertEquals(5, Collections.frequency(events, "EventUpdatingMaterialProgress"));
        assertFalse(events.contains("EventVideoUpdated"));
        assertEquals(progress(3), progress());
        assertEquals(2, availability());
    }

    @Test
    public void unreadableMaterialMakesTheDownloadAFailedUpdate() throws Exception {
        signedUp("ann@example.com");
        // No failure yet reads as epoch zero.
        assertEquals(0, lastFailedUpdate());
        // The material is broken after initializing, so the download's own read of it fails.
        write("material.json", "junk");
        long before = System.currentTimeMillis();
        download();
        long failed = lastFailedUpdate();
        assertTrue(failed >= before && failed <= System.currentTimeMillis());
        // Only the preferred-course event is sent; no item event follows the failed read.
        assertEquals(Collections.singletonList("EventPreferredCourseToDownloadChanged"), events);
        assertEquals(0, availability());
    }
}
