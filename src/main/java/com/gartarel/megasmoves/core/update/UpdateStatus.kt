/*
 * A closed set of update states: the object cases carry no data, while the data classes carry a
 * failure message, release details, download progress or a downloaded file. Because the interface
 * is sealed, a `when` over it can be exhaustive without an else branch.
 */
package com.gartarel.megasmoves.core.update

import java.io.File

/**
 * Lifecycle of an in-app update.
 */
sealed interface UpdateStatus {
    object Idle : UpdateStatus
    object Checking : UpdateStatus
    object UpToDate : UpdateStatus
    data class CheckFailed(val message: String) : UpdateStatus
    data class UpdateAvailable(
        val versionName: String,
        val versionCode: Int,
        val notes: String,
        val required: Boolean,
        val url: String,
        val sha256: String?,
    ) : UpdateStatus

    data class Downloading(val progress: Int, val totalBytes: Long) : UpdateStatus
    object Verifying : UpdateStatus

    data class DownloadComplete(val file: File, val sha256: String?) : UpdateStatus
    data class ReadyToInstall(val file: File) : UpdateStatus
    data class Failed(val message: String) : UpdateStatus
}
