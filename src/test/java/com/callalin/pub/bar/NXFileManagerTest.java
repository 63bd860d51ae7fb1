/*
 * Checks NXFileManager.xdelta3Decoding, which rebuilds a patched file from the installed copy and
 * a VCDIFF delta kept in the temp directory. Each test resets the patcher config and the default,
 * temp, resource and patch directories, then writes the installed table. fileWithDelta builds the
 * NXPatcher.File entry, with its NXBDiffFile, whose size and MD5 describe the target and the
 * delta, and it writes the delta where the decoder reads it. The delta is encoded with the
 * installed bytes as its dictionary, so it decodes only against that exact base.
 */
package com.callalin.pub.bar;

import android.content.Context;

import com.davidehrmann.vcdiff.VCDiffEncoderBuilder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Applying a binary (xdelta3/VCDIFF) patch to an installed file. */
@RunWith(RobolectricTestRunner.class)
public class NXFileManagerTest {
    /**
     * The application context, used to resolve every resource and temp path in these tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * table(1, 0), which is also written as the installed resource before each test.
     */
    private final byte[] installed = table(1, 0);
    /**
     * The installed table with "row 7 " turned into "row 7 boss " and "night=true\n" appended. For
     * example, "row 7 level=8 gold=70" becomes "row 7 boss level=8 gold=70", and with only 40 rows
     * no other row matches.
     */
    private final byte[] patched = (new String(table(1, 0), StandardCharsets.UTF_8).replace("row 7 ", "row 7 boss ") + "night=true\n")
            .getBytes(StandardCharsets.UTF_8);

    /** A small data table of the game, one row a line. */
    private static byte[] table(int level, int gold) {
        // Row r has level+r and gold+r×10, so table(1, 0) row 3 reads "row 3 level=4 gold=30".
        StringBuilder rows = new StringBuilder();
        for (int row = 0; row < 40; row++) {
            rows.append("row ").append(row).append(" level=").append(level + row).append(" gold=").append(gold + row * 10).append('\n');
        }
        return rows.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Before
    public void setUp() throws Exception {
        // The directory paths and the config are reset before each test, so paths from an earlier
        // test are not reused.
        NXPatcher.setConfig(null);
        NXFileManager.resetDefaultDirectory();
        NXFileManager.resetTempDirectory();
        NXFileManager.resetResourceDirectory();
        NXFileManager.resetPatchDirectory();
        // The installed copy lives under the resource directory as "data/table.txt", and its
        // parent folders may not exist yet.
        File resource = NXFileManager.getResourceFilePath(context, "data/table.txt");
        resource.getParentFile().mkdirs();
        Files.write(resource.toPath(), installed);
    }

    /**
     * Lowercase hex with two digits per byte ("%02x"), giving a 32-character MD5 to match the hash
     * fields.
     */
    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** The patch's entry for the file, with its delta against the installed copy in Temp. */
    private NXPatcher.File fileWithDelta(byte[] delta) throws Exception {
        // The file entry's size and hash describe the patched result, and the delta entry's size
        // and hash describe the delta itself.
        NXPatcher.File file = new NXPatcher.File("https://patch-cdn.example/cdn/4", new JSONObject()
                .put("resource_path", "data/table.txt").put("resource_size", patched.length).put("resource_hash", md5(patched)));
        file.setBDiffFile(new NXBDiffFile("https://patch-cdn.example/bdiff/3", new JSONObject()
                .put("resource_path", "data/table.txt.xd3").put("resource_size", delta.length).put("resource_hash", md5(delta))));
        // The delta is written in temp under "default/" followed by its resource path, and that is
        // where the decoder looks for it.
        Files.write(NXFileManager.getTempFileDownloadPath(context, "default/data/table.txt.xd3").toPath(), delta);
        return file;
    }

    @Test
    public void aDeltaRebuildsTheNewFileFromTheInstalledOne() throws Exception {
        ByteArrayOutputStream delta = new ByteArrayOutputStream();
        // Encoding against the installed bytes as dictionary makes the delta depend on that exact
        // base.
        VCDiffEncoderBuilder.builder().withDictionary(installed).buildSimple().encode(patched, delta);
        NXPatcher.File file = fileWithDelta(delta.toByteArray());

        // On success the output appears in temp under the path without ".xd3", and the delta file
        // is deleted.
        assertTrue(NXFileManager.xdelta3Decoding(context, file));

        assertArrayEquals(patched, Files.readAllBytes(NXFileManager.getTempFileDownloadPath(context, "default/data/table.txt").toPath()));
        assertFalse(NXFileManager.getTempFileDownloadPath(context, "default/data/table.txt.xd3").exists());
    }

    @Test
    public void aDeltaForAnotherInstalledVersionLeavesNothingBehind() throws Exception {
        ByteArrayOutputStream delta = new ByteArrayOutputStream();
        VCDiffEncoderBuilder.builder().withDictionary(installed).buildSimple().encode(patched, delta);
        NXPatcher.File file = fileWithDelta(delta.toByteArray());
        // Replacing the installed file with table(5, 3) gives the delta a base other than the one
        // it was built against.
        Files.write(NXFileManager.getResourceFilePath(context, "data/table.txt").toPath(), table(5, 3));

        // Decoding reports false and leaves no rebuilt file in temp.
        assertFalse(NXFileManager.xdelta3Decoding(context, file));

        assertFalse(NXFileManager.getTempFileDownloadPath(context, "default/data/table.txt").exists());
    }
}
