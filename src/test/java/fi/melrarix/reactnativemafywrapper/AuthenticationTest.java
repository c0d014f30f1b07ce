/*
 * Tests initialize, signup, login, logout and requestPasswordReset on the module against the
 * server folder from ModuleTest. Whether someone is logged in is judged by the number of available
 * courses: 1 when logged in and 0 when not. A remembered login is judged by the authentication
 * events that a fresh initialize emits.
 */
package fi.melrarix.reactnativemafywrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;

public class AuthenticationTest extends ModuleTest {
    static final String ANN = "ann@example.com";
    static final String BOB = "bob@example.com";

    int courses() throws InterruptedException {
        return list(resolved(p -> module.availableCourses(p))).size();
    }

    void login(String user, boolean remember) throws InterruptedException {
        resolved(p -> module.login(user, "password1", remember, p));
    }

    /**
     * Recorded events are cleared first, so after initialize they hold only what the new start
     * emitted.
     */
    void reinitialize() throws InterruptedException {
        events.clear();
        eventData.clear();
        initialize();
    }

    /**
     * state of the most recent EventAuthenticationStateChanged; events and eventData share
     * indexes.
     */
    Object lastState() {
        return map(eventData.get(events.lastIndexOf("EventAuthenticationStateChanged"))).get("state");
    }

    @Test
    public void initializeResolvesOnAReadableServerWithNobodyLoggedIn() throws Exception {
        initialize();
        assertEquals(0, courses());
        // With no login at start there is no authentication event at all, not even a LoginNeeded
        // one.
        assertTrue(events.isEmpty());
    }

    @Test
    public void initializeRejectsWithTheLibrarysMessageWhenTheMaterialCantBeRead() throws Exception {
        write("material.json", "not json");
        // A folder with an unreadable material.json and a folder that does not exist must each
        // reject with the library failure code and a message naming the folder.
        for (String folder : new String[] {server.getPath(), new File(server, "gone").getPath()}) {
            Settled promise = settle(p -> module.initialize(folder, p));
            assertEquals("ErrorCodeLibraryInitializationFailed", promise.code);
            assertTrue(promise.message, promise.message.contains(folder));
        }
    }

    @Test
    public void initializeStartsTheSessionOfTheUserWhoLoggedInWithRemember() throws Exception {
        signedUp(ANN);
        login(ANN, true);
        reinitialize();
        // A remembered login is restored by initialize alone and announced as Authenticated.
        assertEquals("Authenticated", lastState());
        assertEquals(1, courses());
    }

    @Test
    public void signupLogsTheUserIn() throws Exception {
        signedUp(ANN);
        assertEquals(1, courses());
    }

    @Test
    public void signupRejectsAUsernameWithoutAtAPasswordUnder8AndATakenUsername() throws Exception {
        signedUp(ANN);
        // Worked rules: bob has no @, 1234567 has 7 characters and ANN already exists; 12345678,
        // exactly 8 characters, is accepted.
        assertEquals("ErrorCodeSignupFailedInvalidUsername", rejected(p -> module.signup("bob", "password1", p)));
        assertEquals("ErrorCodeSignupFailedInvalidPassword", rejected(p -> module.signup(BOB, "1234567", p)));
        // The failed signups leave nobody logged in, even though ANN was logged in before them.
        assertEquals(0, courses());
        assertEquals("ErrorCodeSignupFailedUsernameTaken", rejected(p -> module.signup(ANN, "password2", p)));
        resolved(p -> module.signup(BOB, "12345678", p));
        assertEquals(1, courses());
    }

    @Test
    public void signupRejectsWhenTheServerIsUnreachable() throws Exception {
        initialize();
        // Moving the server folder after initialize means the next signup finds no server; the
        // message must match exactly.
        assertTrue(server.renameTo(new File(server.getParentFile(), "moved")));
        Settled promise = settle(p -> module.signup(ANN, "password1", p));
        assertEquals("ErrorCodeSignupFailed", promise.code);
        assertEquals("Server unreachable.", promise.message);
    }

    @Test
    public void loginWithoutRememberLogsInUntilTheNextInitialize() throws Exception {
        signedUp(ANN);
        login(ANN, false);
        assertEquals(1, courses());
        reinitialize();
        assertEquals(0, courses());
        assertTrue(events.isEmpty());
    }

    @Test
    public void loginRejectsAWrongPasswordOrAnUnknownUserAndRemembersNeither() throws Exception {
        signedUp(ANN);
        // A failed login also ends the current login, so courses drop to 0.
        assertEquals("ErrorCodeLoginFailed", rejected(p -> module.login(ANN, "password2", true, p)));
        assertEquals(0, courses());
        assertEquals("ErrorCodeLoginFailed", rejected(p -> module.login(BOB, "password1", true, p)));
        // No event after reinitialize shows that neither failed login was remembered.
        reinitialize();
        assertTrue(events.isEmpty());
    }

    @Test
    public void requestPasswordResetIsTrueOnlyForAKnownAccount() throws Exception {
        signedUp(ANN);
        // Asked while ANN is logged in, the unknown BOB gives false and ANN stays logged in.
        assertEquals(false, resolved(p -> module.requestPasswordReset(BOB, p)));
        assertEquals(1, courses());
        resolved(p -> module.logout(p));
        assertEquals(true, resolved(p -> module.requestPasswordReset(ANN, p)));
        assertEquals(false, resolved(p -> module.requestPasswordReset(BOB, p)));
    }

    @Test
    public void logoutTellsLoginNeededAndLeavesNoCourses() throws Exception {
        signedUp(ANN);
        resolved(p -> module.logout(p));
        assertEquals("LoginNeeded", lastState());
        assertEquals(0, courses());
    }

    @Test
    public void logoutForgetsTheRememberedLogin() throws Exception {
        signedUp(ANN);
        login(ANN, true);
        // After logout, a login made with remember is no longer restored by initialize.
        resolved(p -> module.logout(p));
        reinitialize();
        assertTrue(events.isEmpty());
    }
}
