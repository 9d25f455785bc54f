/*
 * Feeds notifications to NotificationListenerPrem and checks which ones start the flash service,
 * and with what type and app id. Also checks the DatabaseHelper steps that the listener relies on:
 * scanning launcher apps, adding, changing and deleting app settings. The @Before hook resets
 * shared flash state and takes the database singleton. Each posted notification is read back as
 * the next started service, or null when none started.
 */
package ru.almelor.and.app.flashoncall.premium;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.text.Html;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.almelor.and.app.flashoncall.AppInstall;
import ru.almelor.and.app.flashoncall.FlashEngineTest;
import ru.almelor.and.app.flashoncall.StartFlashNew;

@RunWith(RobolectricTestRunner.class)
public class NotificationListenerPremTest {
    final Application app = RuntimeEnvironment.getApplication();
    DatabaseHelper db;

    @Before
    public void setUp() {
        // Shared flash state from earlier tests is reset first, so the started-service queue and
        // torch state start clean.
        FlashEngineTest.reset(app);
        db = DatabaseHelper.getInstance(app);
    }

    /**
     * Public and static, so other tests can store the same chat settings: count as given, message
     * event only.
     */
    public static AppWithFlash chat(int count) {
        AppWithFlash chat = new AppWithFlash();
        chat.setPackagename("com.chat");
        chat.setNameapp("Chat");
        chat.setCountflash(count);
        chat.setTimeflicker(2);
        chat.setTimebetweenflicker(4);
        chat.setListKeywords(new ArrayList<>(Arrays.asList(EventsFactory.EVENT_MESSAGE)));
        return chat;
    }

    /**
     * Only the content text varies; the title is always "Bob". Returns null when the listener
     * started no service.
     */
    private Intent post(NotificationListenerPrem listener, String pkg, CharSequence text) {
        Notification n = new Notification.Builder(app, "c").setContentTitle("Bob").setContentText(text).build();
        listener.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, n, Process.myUserHandle(), null, 0));
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void flashesForSmsStoredAppAndOwnTest() {
        db.addAppWithFlash(chat(2));
        NotificationListenerPrem listener = Robolectric.buildService(NotificationListenerPrem.class).create().get();
        // Missed-call text blocks the message event, and a package with no stored settings is
        // ignored.
        assertNull(post(listener, "com.chat", "missed call"));
        assertNull(post(listener, "com.other", "new message"));
        // The messaging package gets type 110302 without any stored row, and the app's own package
        // gets the test type 110305.
        assertEquals(110302, post(listener, "com.android.mms", "Hi").getIntExtra("type", 0));
        assertEquals(110305, post(listener, app.getPackageName(), "test").getIntExtra("type", 0));

        // Text with HTML spans still matches, because the keyword check works on its plain
        // characters.
        assertEquals(110303, post(listener, "com.chat", Html.fromHtml("<b>new</b> message")).getIntExtra("type", 0));
        Intent start = post(listener, "com.chat", "new message");
        assertEquals(110303, start.getIntExtra("type", 0));
        assertEquals("com.chat", start.getStringExtra("idApp"));
        assertEquals(StartFlashNew.class.getName(), start.getComponent().getClassName());
        // The captured intent is replayed into the flash service. After 200 ms of looper time the
        // torch must be on.
        StartFlashNew flash = Robolectric.buildService(StartFlashNew.class, start).create().startCommand(0, 1).get();
        FlashEngineTest.idle(200);
        assertEquals(FlashEngineTest.TORCH, FlashEngineTest.torch(flash));
    }

    @Test
    public void databaseAddChangeDeleteRescan() {
        // Registering a launcher activity lets updateDBAppInPhone find the package. New rows start
        // out disabled.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.chat";
        launcher.activityInfo.name = "com.chat.Main";
        launcher.nonLocalizedLabel = "Chat";
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, launcher);
        db.updateDBAppInPhone();
        AppInstall row = db.getAppInstall("com.chat");
        assertEquals("Chat", row.getAppName());
        assertFalse(row.isEnabled());

        db.addAppWithFlash(chat(2));
        AppWithFlash changed = chat(7);
        changed.getListKeywords().add(EventsFactory.EVENT_LIKE);
        // Changing replaces both the count (2 to 7) and the keyword list. Message plus like gives
        // ids 1 and 5.
        db.changeAppWithFlash(changed);
        AppWithFlash stored = db.getAppWithFlash("com.chat");
        assertEquals(7, stored.getCountflash());
        assertEquals(Arrays.asList(1, 5), stored.getListKeywords());
        AppInstall listed = listed(db);
        assertTrue(listed.isEnabled());
        assertEquals(7, listed.getCount());

        // Once the launcher entry is gone and the rescan runs, the app is still listed because its
        // settings remain. Only deleteAppWithFlash removes it from the list.
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(main, "com.chat");
        db.updateDBAppInPhone();
        assertNotNull(listed(db)); // удалённое, но с настройками
        db.deleteAppWithFlash("com.chat");
        assertNull(db.getAppWithFlash("com.chat"));
        assertNull(listed(db));
    }

    /**
     * A linear search of the main list; returns null when com.chat is absent.
     */
    private static AppInstall listed(DatabaseHelper db) {
        for (AppInstall app : db.getMainListAppThisSettings())
            if (app.getPackageName().equals("com.chat")) return app;
        return null;
    }
}
