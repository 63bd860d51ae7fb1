/*
 * Installs patch version 3 through the full patcher sequence, then publishes version 4 and
 * installs again. With xdelta available, the patcher fetches only the diff from 3 to 4 and applies
 * it. PatcherHost holds the stub server, its publishing routes and the answer queue, and install
 * runs the patcher steps in their required order. Clearing the recorded calls between installs
 * means the final scan sees only the traffic of the second install.
 */
package com.callalin.pub.bar;

import com.callalin.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A patch over an installed one: the patcher fetches the binary diffs of the changed files and
 * applies them. The patcher takes that road only when its native xdelta3 library loads, which it
 * can't on the JVM: Robolectric instruments the package so the library load does nothing, and the
 * xdelta3 stand-in does the decoding.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.callalin.pub.bar"})
public class NXPatcherBinaryDiffTest {

    // Only rows 0 to 2 carry the level; every other row uses its own number. table(1) and table(2)
    // therefore differ only in those three lines, for example "row 0 level=1" against "row 0
    // level=2".
    private static byte[] table(int level) {
        StringBuilder rows = new StringBuilder();
        for (int row = 0; row < 60; row++) {
            rows.append("row ").append(row).append(" level=").append(row < 3 ? level : row).append('\n');
        }
        return rows.toString().getBytes(StandardCharsets.UTF_8);
    }

    // Runs the steps in order: publish, init, checkResource, prepareService, startDownload. It
    // then waits for the "complete" answer and requires its error slot to be null.
    private static void install(PatcherHost host, int version, Map<String, byte[]> files) throws Exception {
        host.routes.publish(host.build, host.build, version, files);
        assertNull(host.init());
        host.checkResource();
        host.prepareService();
        host.startDownload();
        assertNull(host.nextOf("complete")[3]);
    }

    @Test
    public void aNewPatchDownloadsOnlyTheDiffsOfChangedFiles() throws Exception {
        PatcherHost host = new PatcherHost();
        Map<String, byte[]> v3 = new LinkedHashMap<>();
        v3.put("data/table.txt", table(1));
        install(host, 3, v3);
        // Checked after a real install, since the patcher decides on the diff route through this
        // flag.
        assertTrue(NXPatcher.isXDeltaAvailable());

        Map<String, byte[]> v4 = new LinkedHashMap<>();
        v4.put("data/table.txt", table(2));
        // Dropping the first install's calls keeps its full download of "/cdn/3/..." out of the
        // check below.
        host.server.clearCalls();
        install(host, 4, v4);

        // The file now holds the version 4 bytes, and the recorded patch version has moved to 4.
        assertArrayEquals(table(2), Files.readAllBytes(new File(NXPatcher.getFilePath(host.app, "data/table.txt")).toPath()));
        assertEquals(4, NXSystemInfo.getPatchVersion(host.app, NXPatcher.DEFAULT_GROUP_NAME));
        boolean diff = false;
        for (StubServer.Call call : host.server.calls()) {
            // The full file of version 4 is never fetched, and the diff is fetched from the bdiff
            // path named after both versions, "3-4".
            assertFalse(call.path, call.path.equals("/cdn/4/data/table.txt"));
            diff |= call.path.equals("/cdn/bdiff/3-4/data/table.txt.xd3");
        }
        assertTrue(diff);
    }
}
