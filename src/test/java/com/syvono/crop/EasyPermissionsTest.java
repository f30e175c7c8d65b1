/*
 * Drives MenuActivity's storage-permission path behind the gallery button through one scenario.
 * The request made at setup is checked first. A tap without permission must request again with
 * code 124 and start no pick. A first denial shows nothing, but the next tap shows a rationale
 * whose OK makes a fresh request. A denial for good shows a dialog whose positive button opens
 * this app's details in Settings. The helpers all work on the menu field, which the test sets
 * before calling them.
 */
package com.syvono.crop;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.syvono.Fixtures;
import com.syvono.photoeditor.MenuActivity;
import com.syvono.photoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Without storage permission the tap asks; a permission denied for good leads to Settings. */
@RunWith(RobolectricTestRunner.class)
public class EasyPermissionsTest {

    /**
     * The order matters: assertArrayEquals compares this array element by element with the
     * permissions the activity requested.
     */
    private static final String[] STORAGE = {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};
    /**
     * One result per entry of STORAGE, so both arrays have the same length.
     */
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

    private MenuActivity menu;

    /**
     * Clicks fab_add and then fab1. It returns the request recorded before the clicks, so the
     * caller can use assertNotSame to tell whether a new request was made. The loop drains every
     * activity started for result and fails if any of them is an ACTION_PICK, proving the tap did
     * not reach the picker.
     */
    private ShadowActivity.PermissionsRequest tapGallery() {
        ShadowActivity.PermissionsRequest before = shadowOf(menu).getLastRequestedPermission();
        menu.findViewById(R.id.fab_add).performClick();
        menu.findViewById(R.id.fab1).performClick();
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(menu).getNextStartedActivityForResult()) != null) {
            assertNotEquals(Intent.ACTION_PICK, started.intent.getAction());
        }
        return before;
    }

    /**
     * Robolectric answers shouldShowRequestPermissionRationale from these settings. forGood = true
     * sets it to false, which is how a "don't ask again" denial looks. The method returns null
     * when the number of shown dialogs did not change, and otherwise the latest dialog cast to
     * AlertDialog.
     */
    private AlertDialog denyAndGetDialog(boolean forGood) {
        for (String perm : STORAGE) {
            shadowOf(menu.getPackageManager()).setShouldShowRequestPermissionRationale(perm, !forGood);
        }
        int dialogs = ShadowDialog.getShownDialogs().size();
        // 124 is the request code the activity was seen to use after the first tap.
        menu.onRequestPermissionsResult(124, STORAGE, DENIED);
        return ShadowDialog.getShownDialogs().size() == dialogs ? null : (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void clickPositive(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs what the click posted to the main looper, such as the new permission request
        // or a started activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void missingPermissionIsAskedForAndDeniedForGoodOpensSettings() throws Exception {
        Fixtures.freshApp();
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Setup alone has already requested both permissions, in STORAGE order.
        assertArrayEquals(STORAGE, shadowOf(menu).getLastRequestedPermission().requestedPermissions);

        // a tap without permission asks for it instead of opening the picker
        tapGallery();
        assertEquals(124, shadowOf(menu).getLastRequestedPermission().requestCode);

        // denied once: no dialog; the next tap explains why first, and OK asks again
        assertNull(denyAndGetDialog(false));
        ShadowActivity.PermissionsRequest before = tapGallery();
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(menu.getString(R.string.rationale_storage_account),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        clickPositive(rationale);
        // A different request object than the one recorded before the tap means OK issued a new
        // request.
        assertNotSame(before, shadowOf(menu).getLastRequestedPermission());

        // denied for good: the dialog's positive button opens this app's settings
        AlertDialog settings = denyAndGetDialog(true);
        assertEquals(menu.getString(R.string.rationale_ask_again),
                ((TextView) settings.findViewById(android.R.id.message)).getText().toString());
        clickPositive(settings);
        // peek leaves the intent queued, so the next line can still take it with
        // getNextStartedActivity.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(menu).peekNextStartedActivity().getAction());
        assertEquals("package:" + menu.getPackageName(), shadowOf(menu).getNextStartedActivity().getDataString());
    }
}
