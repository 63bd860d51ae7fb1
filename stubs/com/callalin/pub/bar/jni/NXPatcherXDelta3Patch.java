/*
 * Stand-in for the patcher's native xdelta3 library (libxdelta3patcher, reached through JNI),
 * which can't load on the JVM. It applies a VCDIFF (RFC 3284) delta, the format xdelta3 writes,
 * with the served Java VCDIFF decoder (com.davidehrmann.vcdiff). Deltas that use xdelta3's own
 * secondary compression are not decoded: the call then fails like a failed native decode.
 */
package com.callalin.pub.bar.jni;

import com.davidehrmann.vcdiff.VCDiffDecoderBuilder;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

public class NXPatcherXDelta3Patch {

    /**
     * Writes the target rebuilt from the source file and the delta file to the output path.
     * Returns 0 on success, -1 on any failure.
     */
    public static int xdelta3Decode(String sourcePath, String patchPath, String outputPath) {
        try {
            byte[] source = Files.readAllBytes(Paths.get(sourcePath));
            byte[] delta = Files.readAllBytes(Paths.get(patchPath));
            try (OutputStream out = new FileOutputStream(outputPath)) {
                VCDiffDecoderBuilder.builder().buildSimple().decode(source, delta, out);
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
