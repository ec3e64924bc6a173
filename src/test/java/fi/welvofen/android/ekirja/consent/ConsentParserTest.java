// ConsentParser on the stub server's consent templates and a user's consents, the lookup's rule on the permission levels,
// and the empty results when the server cannot be reached.
package fi.welvofen.android.ekirja.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

import fi.welvofen.android.ekirja.JobTestRunner;
import fi.welvofen.android.ekirja.account.KirjaAccountSyncIntentService;
import fi.welvofen.android.ekirja.consent.dataclass.ConsentGetResponse;
import fi.welvofen.android.ekirja.consent.dataclass.ConsentTemplate;
import fi.welvofen.android.ekirja.consent.dataclass.RegistrationConsentTemplate;
import fi.welvofen.android.ekirja.network.KirjaWebService;
import fi.welvofen.android.ekirja.start.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.StubServer;

/**
 * One test logs in through the account sync service, checks what ConsentParser makes of the
 * server's templates and of the user's consents, then stops the server and checks the empty
 * results.
 */
@RunWith(JobTestRunner.class)
public class ConsentParserTest {
    /**
     * Not final because the test replaces this field with a newly started server after stopping
     * the old one.
     */
    private static StubServer server = JobTestRunner.server();

    @Test
    public void parsesTheServersTemplatesAndConsentsAndGivesNothingWithoutTheServer() throws IOException {
        server.createUser("consents@example.com", "secret1");
        Context app = RuntimeEnvironment.getApplication();
        Bundle credentials = new Bundle();
        credentials.putString("username", "consents@example.com");
        credentials.putString("password", "secret1");
        // The login goes through KirjaAccountSyncIntentService with a username and password
        // Bundle; the parser is built only after an account of the app's type exists, which the
        // next line waits up to 15 000 ms for.
        KirjaAccountSyncIntentService.sendCommand(app, KirjaAccountSyncIntentService.ACTION_LOGIN, credentials);
        new AndroidHost().run(15_000, () -> AccountManager.get(app).getAccountsByType("fi.welvofen.android.ekirja.account").length > 0);
        // The parser uses the KirjaWebService that Koin holds.
        ConsentParser parser = new ConsentParser(KoinJavaComponent.get(KirjaWebService.class));

        List<RegistrationConsentTemplate> registration = parser.fetchTemplates();
        // Registration templates keep the server's order: terms first, then marketing, then
        // research.
        assertEquals(List.of("tpl-terms", "tpl-marketing", "tpl-research"), registration.stream().map(RegistrationConsentTemplate::getUid).collect(Collectors.toList()));
        assertEquals("mandatoryBundle", registration.get(0).getType());
        assertNull(registration.get(0).getFooter());
        assertEquals("TERMS", registration.get(0).getPermissions().get(0).getType());
        assertEquals(List.of("EMAIL", "SMS"), registration.get(1).getPermissions().stream().map(p -> p.getType()).collect(Collectors.toList()));
        // A permission without a description is read as null rather than an empty string.
        assertNull(registration.get(1).getPermissions().get(0).getDescription());

        ConsentGetResponse response = parser.fetch();
        ConsentTemplate marketing = response.getTemplates().get(0);
        // The user's response lists only the marketing and research templates, not the terms one.
        assertEquals(List.of("tpl-marketing", "tpl-research"), response.getTemplates().stream().map(ConsentTemplate::getUid).collect(Collectors.toList()));
        assertEquals("consentBundle", marketing.getTemplateType());
        assertFalse(marketing.isHeaderPresent());
        assertEquals("marketing", marketing.getPermissionGroups().get(0).getPermissions().get(1).getCategory());
        // The lookup is fed the consents from the response and then answered per template uid,
        // category and permission type.
        ConsentLookupTableImpl lookup = new ConsentLookupTableImpl();
        lookup.feed(response.getConsents());
        assertTrue(lookup.isConsentGiven("tpl-terms", "service", "TERMS")); // ALLOWED_CONTRACT
        assertFalse(lookup.isConsentGiven("tpl-marketing", "marketing", "EMAIL")); // DENIED
        // A template uid that was never fed gives false.
        assertFalse(lookup.isConsentGiven("tpl-unknown", "marketing", "EMAIL"));

        // With the server stopped, both fetches must return empty results rather than throw.
        server.stop();
        try {
            assertEquals(List.of(), parser.fetchTemplates());
            assertEquals(new ConsentGetResponse(), parser.fetch());
        } finally {
            // The finally block starts a new server in the static field even when an assertion
            // above fails.
            server = StubServer.start();
        }
    }
}
