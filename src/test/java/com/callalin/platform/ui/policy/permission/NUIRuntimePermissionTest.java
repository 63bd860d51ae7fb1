/*
 * Drives NUIRuntimePermission.requestPermissionsInternal with a camera permission that carries an
 * explanation. A test then agrees to or declines the dialog, or pre-grants the permission so no
 * dialog appears. Robolectric's shadow activity records the system request, and the test feeds the
 * system's answer back through onRequestPermissionsResult. The answer callback collects the grant
 * results so each test can check what was reported.
 */
package com.callalin.platform.ui.policy.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.platform.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runtime permissions with their explanation dialog: agreed, the system is asked and its answer
 * reported; declined, the system is not asked and the permission reported denied.
 */
@RunWith(RobolectricTestRunner.class)
public class NUIRuntimePermissionTest {
    /**
     * The same code must be passed to onRequestPermissionsResult so the answer is matched to the
     * pending request.
     */
    private static final int REQUEST_CODE = NUIPermissionRequestCodes.REQUEST_TOY_PERMISSIONS.getCode();

    private Activity activity;
    /**
     * Grant result arrays in the order the callback delivered them; tests check the first.
     */
    private final List<int[]> answers = new ArrayList<>();

    @Before
    public void setUp() {
        CoreKtxTestSupport.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Idles the main looper so the explanation dialog is shown, then returns the newest dialog, or
     * null when none was shown.
     */
    private Dialog requestCameraWithExplanation() {
        NUIRequestPermissionInfo info = new NUIRequestPermissionInfo();
        info.addPermission(Manifest.permission.CAMERA, "To scan codes.");
        // The callback returns Unit.INSTANCE because it is a Kotlin function type.
        NUIRuntimePermission.INSTANCE.requestPermissionsInternal(activity, info, REQUEST_CODE,
                (code, permissions, grantResults) -> { answers.add(grantResults); return Unit.INSTANCE; });
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void agreedExplanationAsksTheSystemAndReportsItsAnswer() {
        Dialog explanation = requestCameraWithExplanation();
        TextView message = explanation.findViewById(R.id.permissionConfirmMessage);
        assertTrue(message.getText().toString(), message.getText().toString().contains("To scan codes."));

        // Agreeing triggers the system request, which the shadow activity records with its code
        // and permissions.
        explanation.findViewById(R.id.permissionAgreeButton).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(REQUEST_CODE, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);

        // Robolectric does not answer the request itself, so the test grants the permission and
        // forwards the result. That forwarded result is what triggers the answer callback.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        NUIRuntimePermission.INSTANCE.onRequestPermissionsResult(activity, REQUEST_CODE,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});

        assertArrayEquals(new int[]{PackageManager.PERMISSION_GRANTED}, answers.get(0));
    }

    @Test
    public void declinedExplanationReportsDeniedWithoutAskingTheSystem() {
        Dialog explanation = requestCameraWithExplanation();

        explanation.findViewById(R.id.permissionDisagreeButton).performClick();

        // A null last request proves the system was never asked after the decline.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertArrayEquals(new int[]{PackageManager.PERMISSION_DENIED}, answers.get(0));
    }

    @Test
    public void grantedPermissionIsReportedWithoutTheDialog() {
        // Granted beforehand: no dialog is shown, and the grant is reported directly.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        Dialog explanation = requestCameraWithExplanation();

        assertNull(explanation);
        assertArrayEquals(new int[]{PackageManager.PERMISSION_GRANTED}, answers.get(0));
    }
}
