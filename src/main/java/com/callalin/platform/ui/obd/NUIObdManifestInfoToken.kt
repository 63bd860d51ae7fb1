/*
 * Gson type token that keeps the NUIObdManifestInfo type for deserialization.
 */
package com.callalin.platform.ui.obd

import com.google.gson.reflect.TypeToken
import com.callalin.platform.ui.obd.manifest.NUIObdManifestInfo

class NUIObdManifestInfoToken : TypeToken<NUIObdManifestInfo>()
