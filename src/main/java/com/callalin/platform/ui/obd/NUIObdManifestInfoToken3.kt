package com.callalin.platform.ui.obd

import com.google.gson.reflect.TypeToken
import com.callalin.platform.ui.obd.manifest.NUIObdManifestInfo

/**
 * Same TypeToken as Token1; either captures NUIObdManifestInfo for Gson deserialization.
 */
class NUIObdManifestInfoToken3 : TypeToken<NUIObdManifestInfo>()
