// Others → Help against the stub server: a message reaches the feedback server as a contact request; a blank one sends nothing.
package fi.welvofen.android.ekirja.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import fi.welvofen.android.ekirja.JobTestRunner;
import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.SupportActivity;
import fi.welvofen.android.ekirja.account.BookshelfSyncJobTest;
import fi.welvofen.android.ekirja.start.AndroidHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;


import stubserver.StubServer;

/**
 * One test opens Help from the main screen's More menu, sends a blank message and then a real one,
 * and reads what the feedback server received as JSON.
 */
@RunWith(JobTestRunner.class)
public class HelpJobTest {
    private static final StubServer server = JobTestRunner.server();
    private final AndroidHost host = new AndroidHost();

    @Test
    public void helpMessageReachesTheFeedbackServerAndABlankOneSendsNothing() throws Exception {
        server.createUser("help@example.com", "secret1");
        BookshelfSyncJobTest.logInAndSync(host, "help@example.com", "secret1");
        Activity main = host.launch(".MainActivity", null);
        main.findViewById(R.id.action_more).performClick();
        // The help entry becomes visible only after the More tab opens, so the host waits up to 2
        // 000 ms for it.
        host.run(2_000, () -> main.findViewById(R.id.menu_other_help).isShown());
        main.findViewById(R.id.menu_other_help).performClick();
        host.run(2_000, () -> host.top() instanceof SupportActivity && host.top().findViewById(R.id.buttonSupportSubmit) != null);
        Activity help = host.top();
        EditText message = help.findViewById(R.id.editTextSupportMessage);

        // Only spaces counts as blank: the host runs a full 1 000 ms, so a send would have had
        // time to reach the server, and the feedback must still be the empty JSON array "[]".
        message.setText("   ");
        help.findViewById(R.id.buttonSupportSubmit).performClick();
        host.run(1_000, () -> false);
        assertEquals("[]", server.feedbackJson());
        // A blank message keeps the help screen on top with its submit button still enabled.
        assertTrue(host.top() == help && help.findViewById(R.id.buttonSupportSubmit).isEnabled());

        message.setText("The player stops after a minute.");
        help.findViewById(R.id.buttonSupportSubmit).performClick();
        // Up to 10 000 ms for the feedback server's JSON to stop being the empty array.
        host.run(10_000, () -> !"[]".equals(server.feedbackJson()));
        JSONArray sent = new JSONArray(server.feedbackJson());
        // Exactly one entry proves the blank attempt sent nothing, even later on.
        assertEquals(server.feedbackJson(), 1, sent.length());
        JSONObject feedback = sent.getJSONObject(0);
        assertEquals("The player stops after a minute.", feedback.getString("npsFeedback"));
        // The message is sent as an NPS feedback entry with requiresContact true and service
        // "ekirja".
        assertTrue(feedback.toString(), feedback.getBoolean("requiresContact"));
        assertEquals("ekirja", feedback.getString("service"));
    }
}
