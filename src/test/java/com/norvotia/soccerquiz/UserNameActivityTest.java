/*
 * Tests the name screen against QuizServer on a free local port, reached through JVM proxy
 * properties. A too-short name is refused, the first valid name registers an id, and later names
 * rename the player under that id. Each name is saved to instance.txt and read back on start, and
 * an unreachable server gives the connection message. Each submit pumps the main looper until the
 * info text leaves its starting text.
 */
package com.norvotia.soccerquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import quizserver.QuizServer;

@RunWith(RobolectricTestRunner.class)
public class UserNameActivityTest {

    /**
     * The info text before any answer; submit waits while the text still reads this.
     */
    private static final String SENT = "Length between 3 and 20.";
    private QuizServer server;

    @Before
    public void freshInstall() {
        QuizTestSupport.reset();
    }

    @After
    public void stopServer() {
        // Stops the server and clears the proxy properties so that one test's settings never reach
        // the next.
        if (server != null) server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void registersThenRenamesThePlayer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through port().
        server = new QuizServer(0);
        proxyTo(server.port());
        UserNameActivity screen = Robolectric.setupActivity(UserNameActivity.class);
        // the banner slot holds the ad stand-in's view
        assertTrue(((LinearLayout) screen.findViewById(R.id.adViewContainer)).getChildAt(0) instanceof AdView);

        assertEquals("Length of name must be between 3 and 20.", submit(screen, "Al"));
        assertEquals(0, GameState.userId);

        assertEquals("Successfully. You can change your name.", submit(screen, "Alice"));
        int id = GameState.userId;
        // The server numbers users from 1, so a registered id is positive.
        assertTrue(id > 0);
        assertEquals("Alice", server.userName(id));
        assertEquals("Alice", GameState.userName);
        assertTrue(GameState.readFileLines(screen, "instance.txt").contains("user_id=" + id));

        // the second name goes to edituser.php under the same id
        assertEquals("Successfully. You can change your name.", submit(screen, "Alice Cooper"));
        assertEquals(id, GameState.userId);
        assertEquals("Alice Cooper", server.userName(id));
        assertTrue(GameState.readFileLines(screen, "instance.txt").contains("user_name=Alice Cooper"));

        // a name with an equals sign comes back whole on the next start
        assertEquals("Successfully. You can change your name.", submit(screen, "Al=Cooper"));
        // The field is cleared first, so the value asserted next can only come from instance.txt,
        // which MainActivity reads on creation.
        GameState.userName = ".";
        Robolectric.setupActivity(MainActivity.class);
        assertEquals("Al=Cooper", GameState.userName);
    }

    @Test
    public void failedRequestShowsTheConnectionMessage() throws Exception {
        int closed;
        // Binds a free port and closes it at once, so a request sent there finds no listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        proxyTo(closed);
        UserNameActivity screen = Robolectric.setupActivity(UserNameActivity.class);
        assertEquals("Error. Please check your internet connection.", submit(screen, "Alice"));
        // The failure leaves the id and the placeholder name untouched.
        assertEquals(0, GameState.userId);
        assertEquals(".", GameState.userName);
    }

    // the app keeps its server's address; the JVM's proxy settings send its requests here
    private static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    // types the name, taps accept and waits for the screen's answer
    private static String submit(UserNameActivity screen, String name) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.username)).setText(name);
        screen.findViewById(R.id.accept).performClick();
        TextView info = screen.findViewById(R.id.info);
        // Runs at most 1000 rounds of 10 ms. If the text never changes, SENT itself is returned
        // and the caller's assert fails.
        for (int i = 0; i < 1000 && info.getText().toString().equals(SENT); i++) {
            Thread.sleep(10);
            // Volley delivers its response by posting to the main looper, which Robolectric runs
            // only when idled.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return info.getText().toString();
    }
}
