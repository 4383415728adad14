/*
 * Opens a catalog chosen from archive search, first making sure its content is downloaded by
 * authenticating and then starting or resuming a download as needed. The one public entry point
 * launches a coroutine on the activity's lifecycle scope. That coroutine does the database and
 * network work on the IO dispatcher and reduces the outcome to an integer code. The code then
 * routes to the login/buy screen, opens the catalog, or shows an error toast. A job held in the
 * companion blocks overlapping requests, and every finishing path turns the activity's spinner off
 * on the main thread.
 */
package com.velrotor.reader

import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.model.content.search.SearchResultSet
import com.velrotor.reader.ui.LoginBuyActivity
import com.velrotor.reader.utilities.android.ResourcesUtilities
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class OpenOrStartDownloadArchiveSearchTask {
    companion object {
        /**
         * Shared by every call because it lives in the companion. It is never cleared, so a
         * finished job stays here but fails the isActive check below.
         */
        private var activeJob: Job? = null

        fun openOrStartDownloadArchiveSearch(activity: ArchiveSearchActivity, provisional: ProvisionalItem, articleRef: String?, startingPage: Int, searchResultSet: SearchResultSet?) {
            // While an earlier request is still running, a new call returns without doing anything
            // and its arguments are dropped.
            activeJob?.let {
                if (it.isActive)
                    return  // Ongoing catalog download or open
            }

            // launchWhenStarted runs the block only while the activity is at least STARTED, and
            // lifecycleScope cancels the job when the activity is destroyed.
            activeJob = activity.lifecycleScope.launchWhenStarted {
                withContext(Dispatchers.IO) {
                    val databaseHelper = DatabaseHelper.getDatabaseHelper()
                    val catalog = databaseHelper.getCatalog(provisional.customer, provisional.catalog)
                    // Result codes: 0 means the catalog is already ready, 1 means a download
                    // started or resumed, -1 means authentication failed, and -3 means the
                    // download could not start. Only 0 and 1 lead to opening the catalog; -3
                    // tells the user and hides the spinner.
                    var error = 0
                    val authenticateManager = activity.authenticateManager
                    if (catalog == null) {
                        // No catalog record means nothing has been downloaded yet, so this path
                        // goes through authentication before starting a download.
                        error = startDownload(provisional, authenticateManager)
                    } else {
                        // A ready catalog leaves error at 0, so it is opened directly with no
                        // network work.
                        if (!catalog.isCatalogReady(articleRef)) {
                            // Catalog exists but isn't downloaded.  Try to resume download.
                            error = resumeOrStartDownload(provisional, authenticateManager)
                        }
                    }
                    if (error == -1) {
                        // Passes the same provisional item, page, search results and article ref
                        // this call received, and uses REQUEST_LOGIN_BUY so the result comes back
                        // to the activity.
                        val i = Intent(activity, LoginBuyActivity::class.java)
                        i.putExtra("loginbuy.provisional_key", provisional)
                        i.putExtra("com.velrotor.reader.action.PAGE_TO_OPEN_ON_START", startingPage)
                        i.putExtra("com.velrotor.reader.search_result_set", searchResultSet)
                        i.putExtra("refid", articleRef)
                        activity.startActivityForResult(i, BaseActivity.REQUEST_LOGIN_BUY)
                        withContext(Dispatchers.Main) {
                            activity.setSpinnerState(false)
                        }
                    } else if (error == 0 || error == 1) {
                        // Code 1 also reaches here, so the catalog is opened even while its
                        // download is still running.
                        openCatalog(
                            databaseHelper, provisional, articleRef, activity, startingPage, searchResultSet
                        )
                    } else {
                        withContext(Dispatchers.Main) {
                            Toast.makeText(
                                activity,
                                ResourcesUtilities.getStringWithDefaultPublicationTerm(R.string.error_downloading),
                                Toast.LENGTH_SHORT
                            ).show()
                            activity.setSpinnerState(false)
                        }
                    }
                }
            }
        }

        /**
         * Any exception from authentication yields -1 before the download manager is touched.
         * Otherwise a false return from startDownload gives -3 and true gives 1.
         */
        private suspend fun startDownload(provisionalItem: ProvisionalItem, authenticateManager: AuthenticateManager): Int {
            val downloadManager = DownloadManager()
            try {
                authenticateManager.authenticateWithSavedCredentials(provisionalItem.customer, provisionalItem.catalog)
            } catch (e: Exception) {
                return -1
            }
            return if (!downloadManager.startDownload(provisionalItem, false, true)) {
                -3
            } else {
                1
            }
        }

        /**
         * Resumes only when a download record exists and its mStatus is not 200. For example,
         * mStatus 500 resumes, while a missing record or mStatus 200 falls back to a fresh
         * authenticated start.
         */
        private suspend fun resumeOrStartDownload(provisionalItem: ProvisionalItem, authenticateManager: AuthenticateManager): Int {
            val downloadManager = DownloadManager()
            val downloadInfo = downloadManager.getDownloadInfo(provisionalItem.customer, provisionalItem.catalog)
            return if (downloadInfo != null && downloadInfo.mStatus != 200) {
                if (downloadManager.resumeDownload(provisionalItem)) {
                    1 // Successfully resumed download
                } else {
                    -3 // Error while resuming download
                }
            } else startDownload(provisionalItem, authenticateManager)
        }

        private suspend fun openCatalog(
            databaseHelper: DatabaseHelper, provisionalItem: ProvisionalItem, articleRef: String?, activity: BaseActivity, pageToOpenOnStart: Int, searchResultSet: SearchResultSet?) {
            // Reads the catalog again because startDownload may have created the record after the
            // first lookup. If it is still null, nothing opens.
            val catalog = databaseHelper.getCatalog(provisionalItem.customer, provisionalItem.catalog)
            if(catalog != null) {
                // With an article ref the article screen opens; without one the spread viewer
                // opens at the requested page.
                if (articleRef != null) {
                    val articleIntent = Intent(activity, DynamicArticleActivity::class.java)
                    articleIntent.putExtra("extra_customer", provisionalItem.customer)
                    articleIntent.putExtra("extra_catalog_id", provisionalItem.catalog)
                    articleIntent.putExtra("extra_type", 1)
                    articleIntent.putExtra("extra_article_ref", articleRef)
                    articleIntent.putExtra("tagging_source", "Archive search")
                    activity.startActivity(articleIntent)
                } else {
                    SpreadActivity.startSpreadOnPage(activity, catalog!!, pageToOpenOnStart, searchResultSet)
                }
                withContext(Dispatchers.Main) {
                    activity.setSpinnerState(false)
                }
            }
            // Runs whether or not a catalog was found, so the spinner is cleared even when nothing
            // opens. When a catalog was found, it is cleared twice.
            withContext(Dispatchers.Main) {
                activity.setSpinnerState(false)
            }
        }
    }
}
