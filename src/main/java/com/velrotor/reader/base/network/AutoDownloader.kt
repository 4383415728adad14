/*
 * Starts an automatic download of a provisional item on the IO dispatcher. startDownload signs in
 * with the saved credentials for the item's customer and catalog, then queues the item on a new
 * DownloadManager. Only if the item was added does it delete the downloads of the catalogs it
 * replaces and start DownloadService as a wakeful service. Any exception is only logged.
 */
package com.velrotor.reader.base.network

import android.content.Context
import android.content.Intent
import androidx.legacy.content.WakefulBroadcastReceiver
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.ProvisionalReplace
import com.velrotor.reader.base.utils.Logging
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AutoDownloader {
    companion object {
        /**
         * Looks up each customer and catalog number pair in replaceList and deletes that catalog's
         * download; a null list or a catalog missing from the database is skipped.
         */
        private fun deleteReplacedCatalogs(provisionalWithReplace: ProvisionalItem, dlManager: DownloadManager) {
            provisionalWithReplace.replaceList?.forEach { replaceCatalog: ProvisionalReplace ->
                val (customer, catalogNumber) = replaceCatalog
                val catalog: Catalog? = DatabaseHelper.getDatabaseHelper().getCatalog(customer, catalogNumber)
                catalog?.let {

                    dlManager.deleteDownload(it)
                }
            }
        }

        fun startDownload(authenticateManager: AuthenticateManager, provisionalItem: ProvisionalItem, context: Context) {
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    // Called first, so if it throws, the download, the service start and the
                    // rescheduling are all skipped.
                    authenticateManager.authenticateWithSavedCredentials(provisionalItem.customer, provisionalItem.catalog)
                    Logging.debug(this, "Starting auto download of provisional $provisionalItem")
                    val dlManager = DownloadManager()
                    val added = dlManager.startDownload(provisionalItem, true, true)
                    if (added && provisionalItem.canThisReplaceAnExistingCatalog) {
                        deleteReplacedCatalogs(provisionalItem, dlManager)
                    }
                    if (added) {
                        val intent = Intent(context, DownloadService::class.java)
                        WakefulBroadcastReceiver.startWakefulService(context, intent)
                    }
                    // Runs whether or not the item was added, so the job is rescheduled even when
                    // nothing new was queued.
                    DownloadJobService.scheduleAutoDownloadJob(context)
                } catch (e: Exception) {
                    Logging.debug(this, "Auto download failed $e")
                }
            }
        }
    }
}
