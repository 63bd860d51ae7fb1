package io.lorralor.apptest.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.callalin.stubserver.JanusStandIn;
import com.callalin.stubserver.StubServer;
import com.google.gson.JsonObject;

import io.lorralor.LorralorHost;
import io.lorralor.apptest.NexonGSMTKManager;
import io.lorralor.apptest.NexonGSMTKService;
import io.lorralor.sdk.rtc.MTKDataStore;
import io.lorralor.sdk.rtc.MTKRTCDataManager;
import io.lorralor.sharedmodule.datetime.Instant;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static io.lorralor.LorralorHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live video session of a recording command: once the user grants the screen capture and the
 * foreground service runs, the room is fetched from the companion server, and the session signals
 * to the Janus gateway up to the publisher joining its room. The peer connection after that needs
 * the native WebRTC library, which the JVM cannot load, so no peer connection factory is made.
 * A hangup from the gateway for failed ICE ends the recording on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = LorralorHost.OWN_SANDBOX, application = android.app.Application.class)
public class NexonGSRTCManagerTest {

    private static JsonObject first(List<JsonObject> messages, Predicate<JsonObject> match) {
        return messages.stream().filter(match).findFirst().orElse(null);
    }

    /** Starts the recording of a command as the companion SDK does, the user granting the screen capture. */
    private static void record(String commandId, Function1<String, Unit> onRecordingFinished) {
        LorralorHost.routes().reset();
        StubServer.get().clearCalls();
        LorralorHost.startSession(false, false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the game's icon, which the foreground service's notification shows
        shadowOf(activity.getPackageManager()).setApplicationIcon(activity.getPackageName(),
                new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));

        NexonGSRTCManager.INSTANCE.start(commandId, Instant.Companion.fromEpochMilliseconds(System.currentTimeMillis() + 60_000), onRecordingFinished);
        NexonGSMTKManager.onActivityResult(activity, 1111, Activity.RESULT_OK, new Intent());
        Robolectric.buildService(NexonGSMTKService.class).create();
    }

    @Test
    public void recordingSessionSignalsUpToThePublisherJoiningItsRoom() {
        JanusStandIn janus = LorralorHost.routes().janus();
        record("cmd-video", reason -> Unit.INSTANCE);

        await("publisher join", () -> first(janus.messages(), m -> m.has("body")
                && "join".equals(m.getAsJsonObject("body").get("request").getAsString())) != null);
        List<JsonObject> messages = janus.messages();
        assertEquals("create", messages.get(0).get("janus").getAsString());
        JsonObject attach = first(messages, m -> "attach".equals(m.get("janus").getAsString()) && m.has("plugin")
                && "janus.plugin.videoroom".equals(m.get("plugin").getAsString()));
        assertTrue(attach != null);
        JsonObject join = first(messages, m -> m.has("body") && "join".equals(m.getAsJsonObject("body").get("request").getAsString()));
        assertEquals(5000L, join.getAsJsonObject("body").get("room").getAsLong());
        assertEquals("pin-cmd-video", join.getAsJsonObject("body").get("pin").getAsString());
        assertEquals("recordings/cmd-video", MTKRTCDataManager.getRecordingPath());

        LorralorHost.sleep(500);
        assertNull(MTKDataStore.getInstance().pcFactory);
    }

    @Test
    public void iceFailureTheGatewayReportsEndsTheRecordingOnTheMainThread() {
        List<String> finished = new CopyOnWriteArrayList<>();
        LorralorHost.routes().janus().hangUpNextJoin("ICE failed");

        record("cmd-ice", reason -> {
            finished.add(Looper.myLooper() == Looper.getMainLooper() ? reason : reason + " (off the main thread)");
            return Unit.INSTANCE;
        });

        await("recording finished", () -> !finished.isEmpty());
        assertEquals(List.of("ICE failed"), finished);
    }

    @Test
    public void deniedScreenCaptureFinishesTheRecordingWithItsReason() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> reasons = new ArrayList<>();

        NexonGSRTCManager.INSTANCE.start("cmd-denied", Instant.Companion.fromEpochMilliseconds(System.currentTimeMillis() + 60_000), reason -> {
            reasons.add(reason);
            return Unit.INSTANCE;
        });
        NexonGSMTKManager.onActivityResult(activity, 1111, Activity.RESULT_CANCELED, null);

        assertEquals(List.of("media projection failed"), reasons);
    }
}
