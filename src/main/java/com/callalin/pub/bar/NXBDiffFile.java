/*
 * Adds nothing to NXPatcherFileBase; both constructor arguments pass straight through.
 */
package com.callalin.pub.bar;

import org.json.JSONObject;

class NXBDiffFile extends NXPatcherFileBase {
  NXBDiffFile(String installPath, JSONObject description) {
    super(installPath, description);
  }
}
