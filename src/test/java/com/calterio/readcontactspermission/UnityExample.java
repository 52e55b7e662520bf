/*
 * Drives Main as the Unity side would, printing the two checks and making three contacts requests
 * with log output shown on stdout. The first request is denied and the second granted. The third
 * finds the permission already held. answerDialog, shared with MainTest, runs pending main-looper
 * work so the dialog activity starts, feeds back a READ_CONTACTS result intent with the given
 * codes, and runs the looper again so Main's reply is delivered.
 */
package com.calterio.readcontactspermission;

import static android.Manifest.permission.READ_CONTACTS;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

/** Plays Unity's part: calls Main, answers the permission dialog as the player. */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void run() {
        // Sends log output, including every UnityPlayer message, to the console.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.setupActivity(Activity.class);
        UnityPlayer.currentActivity = activity;
        System.out.println("Notifications: " + Main.wasPermissionToReceivePushNotificationsGranted(activity));
        System.out.println("READ_CONTACTS: " + Main.wasPermissionToReadContactsGranted(activity));

        Main.requestForPermissionToReadContacts(activity, 7);
        answerDialog(activity, PackageManager.PERMISSION_DENIED);
        Main.requestForPermissionToReadContacts(activity, 7);
        // Grants in the app itself, so the request on the last line finds the permission held and
        // replies without a dialog.
        shadowOf(activity.getApplication()).grantPermissions(READ_CONTACTS);
        answerDialog(activity, PackageManager.PERMISSION_GRANTED);
        Main.requestForPermissionToReadContacts(activity, 7);
    }

    static IntentForResult answerDialog(Activity activity, int... results) {
        // Runs queued main-thread work so the dialog activity Main asks for has been started
        // before it is read.
        shadowOf(getMainLooper()).idle();
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Results is varargs, so an empty call stands for a request interrupted before any answer.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] { READ_CONTACTS })
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        // Runs the looper again so Main handles the result and sends its reply before returning.
        shadowOf(getMainLooper()).idle();
        return request;
    }
}
