/*
 * Tests Main's permission checks and its contacts permission request under Robolectric, reading
 * back what Main sends to Unity from the log lines UnityPlayer writes under the "UnityPlayer" tag.
 * Before each test, setUp builds a fresh activity and publishes it as UnityPlayer.currentActivity.
 * Tests change permission or notification state through Robolectric shadows and compare the joined
 * messages against TO_UNITY plus a result suffix. The request tests use UnityExample.answerDialog
 * to answer the system permission dialog.
 */
package com.calterio.readcontactspermission;

import static android.Manifest.permission.READ_CONTACTS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.pm.PackageManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * Matches UnitySendMessage's "object.method: message" format, so only GRANTED or DENIED needs
     * appending.
     */
    private static final String TO_UNITY = "ReadContactsPermission.OnRequestPermissionsResult: PERMISSION_";
    private Activity activity;

    @Before
    public void setUp() {
        // Main can reach the activity through UnityPlayer as well as through its argument.
        UnityPlayer.currentActivity = activity = Robolectric.setupActivity(Activity.class);
    }

    /**
     * Joins messages in log order with no separator, so "" means nothing was sent and several
     * replies compare as one string.
     */
    private String sentToUnity() {
        String sent = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            sent += item.msg;
        }
        return sent;
    }

    @Test
    public void notificationsCheck() {
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertFalse(Main.wasPermissionToReceivePushNotificationsGranted(activity));
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
        assertTrue(Main.wasPermissionToReceivePushNotificationsGranted(activity));
    }

    @Test
    public void contactsCheck() {
        assertFalse(Main.wasPermissionToReadContactsGranted(activity));
        shadowOf(activity.getApplication()).grantPermissions(READ_CONTACTS);
        assertTrue(Main.wasPermissionToReadContactsGranted(activity));
    }

    @Test
    public void requestWhenGranted() {
        shadowOf(activity.getApplication()).grantPermissions(READ_CONTACTS);
        // The permission is already held, so the reply comes at once and no dialog activity is
        // left pending.
        Main.requestForPermissionToReadContacts(activity, 42);
        assertEquals(TO_UNITY + "GRANTED", sentToUnity());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void requestWhenNotGranted() {
        // Allowed, denied, and empty as from an interrupted request.
        int[][] answers = { { PackageManager.PERMISSION_GRANTED }, { PackageManager.PERMISSION_DENIED }, {} };
        // Each round runs a whole request, and the empty-fragments check shows none is left behind
        // to disturb the next round.
        for (int[] results : answers) {
            Main.requestForPermissionToReadContacts(activity, 42);
            IntentForResult request = UnityExample.answerDialog(activity, results);
            assertEquals(READ_CONTACTS,
                    request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
            assertEquals(42, request.requestCode);
            assertTrue(activity.getFragmentManager().getFragments().isEmpty());
        }
        // An empty result array is reported as DENIED, like an explicit denial.
        assertEquals(TO_UNITY + "GRANTED" + TO_UNITY + "DENIED" + TO_UNITY + "DENIED", sentToUnity());
    }

    @Test
    public void requestThatCannotBeSetUp() {
        // With no current activity the request is expected to fail straight away and reply DENIED,
        // with no dialog to answer.
        UnityPlayer.currentActivity = null;
        Main.requestForPermissionToReadContacts(activity, 42);
        assertEquals(TO_UNITY + "DENIED", sentToUnity());
    }

    @Test
    public void c2dMessageIsTheAppsDeclaredPermission() throws Exception {
        // All three C2D_MESSAGE constants must name the one permission declared by the app's own
        // package.
        for (String name : new String[] { com.calterio.phrasecrunch.Manifest.permission.C2D_MESSAGE,
                net.hockeyapp.android.Manifest.permission.C2D_MESSAGE,
                net.hockeyapp.unity.Manifest.permission.C2D_MESSAGE }) {
            assertEquals("com.calterio.phrasecrunch",
                    activity.getPackageManager().getPermissionInfo(name, 0).packageName);
        }
    }
}
