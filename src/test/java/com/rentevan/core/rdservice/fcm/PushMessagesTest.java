/*
 * Runs the push-message service inside Robolectric's simulated phone and checks one full round
 * trip. A new token is written to the management preferences. A message with the notification flag
 * set posts a notification under id 0. A cancel action sent to the notification intent service
 * then removes that notification. Each test gets a fresh Phone in setUp and closes it in tearDown,
 * so service and preference state is not meant to carry from one test to the next.
 */
package com.rentevan.core.rdservice.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.rentevan.core.rdservice.receiver.NotificationIntentService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.device.DeviceClient;
import stubs.Phone;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest
{
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        phone = new Phone();
    }

    @After
    public void tearDown() {
        phone.close();
    }

    /**
     * Builds a message with one chosen key/value plus a fixed body, so calls differ only in the
     * value under test; that body is the text the content-text assertion compares against.
     */
    private static RemoteMessage message(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        bundle.putString("gcm.n.body", "Service update tonight");
        return new RemoteMessage(bundle);
    }

    @Test
    public void tokenIsStoredAndMessageShownThenDismissed() throws Exception {
        MyFirebaseMessagingService service = (MyFirebaseMessagingService) phone.startService(new Intent(phone.app, MyFirebaseMessagingService.class));
        service.onNewToken("token-7");
        // Both values are read with an empty default, so a missing key fails the equality instead
        // of throwing.
        assertEquals("token-7", DeviceClient.managementPrefs.getString("FCMToken", ""));
        assertEquals("1", DeviceClient.managementPrefs.getString("FCMUpdate", ""));

        NotificationManager manager = (NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With the flag value "0" nothing may be posted under id 0. The same message with "1" must
        // post a notification, so the flag alone decides whether one appears.
        service.onMessageReceived(message("gcm.n.e", "0"));
        assertNull(shadowOf(manager).getNotification(0));
        service.onMessageReceived(message("gcm.n.e", "1"));
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Service update tonight", shadowOf(notification).getContentText().toString());
        assertEquals("MFS110 RDService", notification.getChannelId());

        // The cancel intent carries the same id 0 used above. The check waits up to 3000 ms for
        // the notification to disappear instead of asserting at once.
        phone.startService(new Intent(phone.app, NotificationIntentService.class).setAction("cancel").putExtra("UNIQUE_ID", 0));
        assertTrue(phone.waitFor(() -> shadowOf(manager).getNotification(0) == null, 3000));
    }
}
