/*
 * Checks the keyword rule that decides whether an app's notification text causes a flash. An app's
 * keyword list holds event ids. A matching true word enables an event, and a false word blocks
 * only its own event.
 */
package ru.almelor.and.app.flashoncall.premium;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventsFactoryTest {

    /**
     * A bare AppWithFlash with only the given event ids is enough for the rule. No ids means no
     * event can match.
     */
    private boolean flashes(String text, Integer... keywords) {
        AppWithFlash app = new AppWithFlash();
        app.setListKeywords(new ArrayList<>(Arrays.asList(keywords)));
        return EventsFactory.getInstance(RuntimeEnvironment.getApplication()).getPermissionFlashApp(app, text);
    }

    @Test
    public void keywordRuleMatchesTrueWordsCaseInsensitively() {
        // Matching ignores case: upper-case text still matches the message event.
        assertTrue(flashes("Новое СООБЩЕНИЕ от Анны", EventsFactory.EVENT_MESSAGE));
        assertTrue(flashes("Bob liked your photo", EventsFactory.EVENT_LIKE));
        assertFalse(flashes("Bob liked your photo", EventsFactory.EVENT_MESSAGE));
        assertFalse(flashes("Новое сообщение"));
    }

    @Test
    public void falseWordVetoesOnlyItsOwnEvent() {
        // Missed-call text blocks the message event. Once the comment event is also allowed, "new
        // post" matches it and the app flashes anyway.
        assertFalse(flashes("missed call: Bob", EventsFactory.EVENT_MESSAGE));
        assertTrue(flashes("missed call: new post", EventsFactory.EVENT_MESSAGE, EventsFactory.EVENT_COMMENT));
    }
}
