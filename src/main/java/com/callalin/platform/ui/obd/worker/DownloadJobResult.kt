/*
 * Sealed outcome of one download job: either Success, with the object file name, resource object
 * and compressed file, or Failure, wrapping the thrown error.
 */
package com.callalin.platform.ui.obd.worker

import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.obd.file.NUIObdFile
import com.callalin.platform.ui.obd.worker.resource.NUIObdResourceObject

@ExcludeFromDocs
internal sealed class DownloadJobResult {
    data class Success(
        val objectFileName: String,
        val resourceObject: NUIObdResourceObject,
        val compressedFile: NUIObdFile) : DownloadJobResult()
    /**
     * Being sealed, a when over DownloadJobResult needs only these two branches.
     */
    data class Failure(val error: Throwable) : DownloadJobResult()
}
