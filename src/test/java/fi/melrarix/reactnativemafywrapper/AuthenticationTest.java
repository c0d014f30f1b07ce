package fi.melrarix.reactnativemafywrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AuthenticationTest extends ModuleTest {
    @Test
    public void initializeResolvesOnAReadableServer() throws Exception {
        initialize();
        assertEquals(false, resolved(p -> module.requestPasswordReset("nobody@example.com", p)));
    }

    @Test
    public void initializeRejectsWithTheLibrarysMessageWhenTheMaterialCantBeRead() throws Exception {
        write("material.json", "not json");
        Settled promise = settle(p -> module.initialize(server.getPath(), p));
        assertEquals("ErrorCodeLibraryInitializationFailed", promise.code);
        assertTrue(promise.message, promise.message.contains(server.getPath()));
    }

    @Test
    public void signupLogsTheUserIn() throws Exception {
        signedUp("ann@example.com");
        assertEquals(1, list(resolved(p -> module.availableCourses(p))).size());
    }
}
