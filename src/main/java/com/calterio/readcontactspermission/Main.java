/*
 * Asks for Android permissions on behalf of Unity and reports the outcome back to a Unity
 * GameObject as a string message. The notification check only reads whether notifications are
 * enabled. The contacts request answers at once if the permission is already held. Otherwise it
 * adds a view-less fragment that asks the system for READ_CONTACTS when it starts, then sends a
 * granted or denied message and removes itself. Any exception while setting this up is reported as
 * denied.
 */
package com.calterio.readcontactspermission;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;

import com.unity3d.player.UnityPlayer;

public class Main {

    private static String PERMISSION_GRANTED = "PERMISSION_GRANTED";
    private static String PERMISSION_DENIED = "PERMISSION_DENIED";
    private static String UNITY_CALLBACK_GAMEOBJECT_NAME = "ReadContactsPermission";
    private static String UNITY_CALLBACK_METHOD_NAME = "OnRequestPermissionsResult";

    public static boolean wasPermissionToReceivePushNotificationsGranted(Activity thisActivity) {
        return NotificationManagerCompat.from(thisActivity).areNotificationsEnabled();
    }
 
    public static boolean wasPermissionToReadContactsGranted(Activity thisActivity) {
        // Before Android M (API 23) permissions are granted at install time, so this returns true
        // without asking the system.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(thisActivity,
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }
 
    public static void requestForPermissionToReadContacts(final Activity thisActivity,
                                                          final int requestCode) {
        try {
            if (wasPermissionToReadContactsGranted(thisActivity)) {
                // The permission is already held, so no dialog is shown and the fragment is never
                // added.
                UnityPlayer.UnitySendMessage(UNITY_CALLBACK_GAMEOBJECT_NAME,
                        UNITY_CALLBACK_METHOD_NAME, PERMISSION_GRANTED);
                return;
            }

            // The fragment goes to UnityPlayer.currentActivity's manager, not to the thisActivity
            // argument.
            final FragmentManager fragmentManager = UnityPlayer.currentActivity.getFragmentManager();

            Fragment requestFragment = new Fragment() {
                @Override
                public void onStart() {
                    super.onStart();

                    requestPermissions(new String[] { Manifest.permission.READ_CONTACTS }, requestCode);
                }

                @Override
                public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                    // An empty grantResults array, as when the request is interrupted, counts as
                    // denied. Only the first entry is checked because exactly one permission is
                    // requested.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        UnityPlayer.UnitySendMessage(UNITY_CALLBACK_GAMEOBJECT_NAME,
                                UNITY_CALLBACK_METHOD_NAME, PERMISSION_GRANTED);
                    } else {
                        UnityPlayer.UnitySendMessage(UNITY_CALLBACK_GAMEOBJECT_NAME,
                                UNITY_CALLBACK_METHOD_NAME, PERMISSION_DENIED);
                    }

                    // The fragment removes itself, so a later call adds a fresh fragment that
                    // makes its own request.
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.remove(this);
                    fragmentTransaction.commit();
                }
            };

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Container id 0 attaches the fragment without placing any view in the layout.
            fragmentTransaction.add(0, requestFragment);
            fragmentTransaction.commit();
        } catch (Exception e) {
            // A failure here still sends Unity a reply, as denied.
            UnityPlayer.UnitySendMessage(UNITY_CALLBACK_GAMEOBJECT_NAME,
                    UNITY_CALLBACK_METHOD_NAME, PERMISSION_DENIED);
        }
    }
}
