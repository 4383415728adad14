/*
 * Toggles a library item's download from its row. A background job pauses a running download,
 * starts a fresh authenticated download when there is no record or the last one succeeded, or else
 * resumes it. Back on the main thread it flips the row's downloading flag and redraws the button,
 * or shows a toast if the action failed.
 */
package com.velrotor.reader.ui.librarycontent

import android.widget.Toast
import com.velrotor.reader.R
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.authenticate.AuthenticationException
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.utilities.android.ResourcesUtilities
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LibraryItemPauseResumeHandler {

    companion object {
        fun toggleDownload(holder: LibraryViewHolder, catalog: Catalog, authenticateManager: AuthenticateManager) {
            // Read at the tap, on the main thread: the job acts on this state and sets the flag to its
            // opposite, so quick taps whose jobs have not set it yet agree with the download.
            val downloading = holder.mIsDownloading
            (GlobalScope).launch(Dispatchers.IO) {
                val downloadManager = DownloadManager()

                var resumed: Boolean
                var message: String? = null

                when {
                    downloading -> {
                        downloadManager.pauseDownload(catalog)
                        resumed = true
                    }
                    // Elvis binds tighter than ==, so this is true when no download record exists
                    // or its status is STATUS_SUCCESS; a record with any other status falls
                    // through to resume.
                    downloadManager.getDownloadInfo(catalog.customer, catalog.catalog)?.mStatus ?: DownloadManager.STATUS_SUCCESS == DownloadManager.STATUS_SUCCESS -> {
                        // Saved credentials are checked before starting; any exception skips the
                        // start and yields false.
                        resumed = try {
                            authenticateManager.authenticateWithSavedCredentials(catalog.customer, catalog.catalog)
                            downloadManager.startDownload(catalog, false, true)
                        } catch (e: Exception) {
                            // Only an AuthenticationException's message reaches the user; other
                            // errors fall back to the generic string below.
                            if (e is AuthenticationException) message = e.message
                            Logging.debug(this, e.message ?: "")
                            false
                        }
                    }
                    else -> {
                        downloadManager.resumeDownload(catalog)
                        resumed = true
                    }
                }
                // The holder's flag and views are changed only on the main thread.
                withContext(Dispatchers.Main) {
                    if (resumed) {
                        // Flipped from the value read at the tap, so pausing leaves it false and
                        // starting or resuming sets it true.
                        holder.mIsDownloading = !downloading
                        holder.setupDownloadButton()
                    } else {
                        if (message.isNullOrBlank()) {
                            message = ResourcesUtilities.getStringWithDefaultPublicationTerm(R.string.error_downloading)
                        }
                        Toast.makeText(holder.mToggleDownloadButton.context, message , Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
}
