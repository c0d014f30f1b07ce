/*
 * Builds the DocumentImage view through the package's view manager and checks that a document id
 * loads the image file the material names for it into a bitmap, or leaves the view empty.
 */
package fi.melrarix.reactnativemafywrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;

import fi.melrarix.mafywrapper.DocumentImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

public class DocumentImageTest extends ModuleTest {
    private DocumentImageView view() {
        // The first view manager from the package is taken as the DocumentImage manager, which the
        // name check then confirms.
        DocumentImageViewManager manager = (DocumentImageViewManager) new MafyPackage()
                .createViewManagers(new ReactApplicationContext(RuntimeEnvironment.getApplication())).get(0);
        assertEquals("DocumentImage", manager.getName());
        DocumentImageView view = manager.createView(new ThemedReactContext(RuntimeEnvironment.getApplication()));
        manager.setDocumentId(view, "d1");
        return view;
    }

    private static Bitmap bitmap(DocumentImageView view) {
        return view.getDrawable() != null ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    @Test
    public void theViewShowsTheImageOfTheDocument() throws Exception {
        // The stub image is copied in as d1.png, the file the material names for d1, before
        // initialize is given the server folder.
        Files.copy(new File("stubs/server/problem-1.png").toPath(), new File(server, "d1.png").toPath());
        initialize();
        DocumentImageView view = view();
        Bitmap bitmap = bitmap(view);
        // 120 by 80 is the stub image's pixel size, not the 4 by 3 the material gives d1.
        assertEquals(120, bitmap.getWidth());
        assertEquals(80, bitmap.getHeight());
        view.setDocumentId("d1");
        // Setting the same id again keeps the very same Bitmap object.
        assertSame(bitmap, bitmap(view));
    }

    @Test
    public void anUnknownDocumentOrAMissingImageShowsNothing() throws Exception {
        initialize();
        DocumentImageView view = view();
        // No d1.png exists here, so even a known document shows nothing.
        assertNull(bitmap(view));
        view.setDocumentId("unknown");
        assertNull(bitmap(view));
    }
}
