/*
 * Decides what happens when the user picks a catalog item: open it at once, resume or start its
 * download, ask about automatic downloads first, or send the user to login.
 * openOrStartDownloadTask runs one job at a time in the activity's lifecycle scope and does
 * database and network work on the IO dispatcher. resumeOrStartDownload and startDownload reduce
 * each outcome to an integer code, which a when block maps to UI actions. A successful code leads
 * to openCatalogOrArticle, which launches the viewer. handleAuthFail may re-authenticate and
 * re-enter the flow through the activity, and the shared job field keeps calls from overlapping.
 */
package com.velrotor.reader

import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.authenticate.AuthenticationException
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.android.SystemUtil
import com.velrotor.reader.ui.ArticlesActivity
import com.velrotor.reader.ui.KioskActivity
import com.velrotor.reader.utilities.android.ResourcesUtilities
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * Holds no instance state; everything lives in the companion, so the job guard is shared by every
 * activity that calls it.
 */
class OpenOrStartDownloadTask {

    companion object {

        /**
         * Null or an inactive job lets a new run begin; an active one makes
         * openOrStartDownloadTask return without doing anything.
         */
        var job: Job? = null

        fun openOrStartDownloadTask(
            baseActivity: BaseActivity,
            provisional: ProvisionalItem,
            articleRef: String?,
            reorderArticleToFront: Boolean,
            startingPage: Int,
            retryAuthIfFailed: Boolean
        ) {
            // A second tap while the previous run is still working is dropped silently, and the
            // spinner is left as it is.
            if (job?.isActive == true) {
                return
            }
            // launchWhenStarted suspends the block while the activity is below STARTED, so the
            // toasts and activity launches below wait until it is visible again.
            job = baseActivity.lifecycleScope.launchWhenStarted {
                withContext(Dispatchers.IO) {
                    val databaseHelper = DatabaseHelper.getDatabaseHelper()
                    val catalog = databaseHelper.getCatalog(
                        provisional.customer,
                        provisional.catalog
                    )
                    val authenticateManager = baseActivity.authenticateManager

                    // Order matters here: an existing catalog always takes the ready/resume path,
                    // and the suggestion check runs only when there is no catalog. The suggestion
                    // check returns 2 before any download or authentication is attempted.
                    val result = if (catalog != null) {
                        if (catalog.isCatalogReady(articleRef)) {
                            0
                        } else {
                            // Returns 1 when a download was started or resumed, -1 when
                            // authentication failed, and -3 when the download manager refused.
                            resumeOrStartDownload(
                                provisional,
                                retryAuthIfFailed,
                                authenticateManager
                            )
                        }
                    }
                    else if (baseActivity.shouldShowAutoDownloadSuggestion()) {
                        2
                    } else {
                        // Whether spread files are included is left to the activity here, whereas
                        // the resume path always forces them on.
                        startDownload(
                            provisional,
                            baseActivity.shouldDownloadSpreadFiles(provisional, articleRef),
                            retryAuthIfFailed,
                            authenticateManager
                        )
                    }

                    // This block still runs on the IO dispatcher, so every branch that touches the
                    // UI switches to Main itself.
                    when (result) {
                        // Catalog ready or download started
                        0, 1 -> {
                            // Codes 0 and 1 are treated alike, so the viewer is launched even
                            // while a freshly started download is still running.
                            openCatalogOrArticle(
                                databaseHelper,
                                provisional,
                                articleRef,
                                baseActivity,
                                reorderArticleToFront,
                                startingPage
                            )
                        }
                        // Network error
                        -2 -> {
                            withContext(Dispatchers.Main) {
                                Toast.makeText(
                                    baseActivity,
                                    R.string.network_error,
                                    Toast.LENGTH_SHORT
                                ).show()
                                baseActivity.setSpinnerState(false)
                            }
                        }
                        // Authentication failed
                        -1 -> {
                            // No spinner reset happens here; handleAuthFail clears it only on its
                            // catch path.
                            handleAuthFail(
                                retryAuthIfFailed,
                                baseActivity,
                                provisional,
                                startingPage,
                                articleRef,
                                reorderArticleToFront
                            )
                        }
                        // Ask the user about automatic downloads first
                        2 -> {
                            withContext(Dispatchers.Main) {
                                baseActivity.showAutoDownloadSuggestion(
                                    provisional,
                                    articleRef,
                                    reorderArticleToFront,
                                    startingPage,
                                    retryAuthIfFailed
                                )
                            }
                        }
                        // Download could not be started or resumed
                        -3 -> {
                            withContext(Dispatchers.Main) {
                                Toast.makeText(
                                    baseActivity,
                                    ResourcesUtilities.getStringWithDefaultPublicationTerm(R.string.error_downloading),
                                    Toast.LENGTH_SHORT
                                ).show()
                                baseActivity.setSpinnerState(false)
                            }
                        }
                        else -> {
                            // Any unexpected code gets the same message and spinner reset as -3.
                            withContext(Dispatchers.Main) {
                                Toast.makeText(
                                    baseActivity,
                                    ResourcesUtilities.getStringWithDefaultPublicationTerm(R.string.error_downloading),
                                    Toast.LENGTH_SHORT
                                ).show()
                                baseActivity.setSpinnerState(false)
                            }
                        }
                    }
                }
            }
        }

        /**
         * Without retry, goes straight to the login/buy screen with an empty message. With retry,
         * it re-authenticates with saved credentials. On success it calls the activity's
         * openOrStartDownload again with false as the retry flag, so if that call fails and ends
         * up back here it goes to login instead of retrying.
         */
        private suspend fun handleAuthFail(
            retryAuthIfFailed: Boolean,
            baseActivity: BaseActivity,
            provisional: ProvisionalItem,
            startingPage: Int,
            articleRef: String?,
            reorderArticleToFront: Boolean
        ) {
            if (!retryAuthIfFailed) {
                baseActivity.startLoginBuyActivity(
                    provisional,
                    startingPage,
                    articleRef,
                    ""
                )
            } else {
                try {
                    baseActivity.authenticateManager.authenticateWithSavedCredentials(
                        provisional.customer,
                        provisional.catalog,
                        "",
                        retryAuthIfFailed
                    )
                    // The calling coroutine is still the active job at this point. Without
                    // clearing it, the guard at the top of openOrStartDownloadTask would drop the
                    // re-entry.
                    job = null
                    baseActivity.openOrStartDownload(
                        provisional,
                        articleRef,
                        reorderArticleToFront,
                        startingPage,
                        false
                    )
                } catch (exception: Exception) {
                    // Only an AuthenticationException passes its message on to the login screen;
                    // any other exception yields an empty message.
                    baseActivity.startLoginBuyActivity(
                        provisional,
                        startingPage,
                        articleRef,
                        if (exception is AuthenticationException) exception.message else ""
                    )
                    coroutineSetSpinner(baseActivity)
                }
            }
        }

        /**
         * Reads the catalog again rather than reusing the earlier lookup, because starting a
         * download may have changed the stored state. A null articleRef opens the spread at
         * startingPage. An empty articleRef opens the article list, and any other value opens that
         * article. If the catalog is still missing, nothing opens but the spinner is still
         * cleared.
         */
        private suspend fun openCatalogOrArticle(
            databaseHelper: DatabaseHelper,
            provisional: ProvisionalItem,
            articleRef: String?,
            baseActivity: BaseActivity,
            reorderArticleToFront: Boolean,
            startingPage: Int
        ) {
            val catalog = databaseHelper.getCatalog(
                provisional.customer,
                provisional.catalog
            )
            if (catalog != null) {
                if (articleRef != null) {
                    // For example, articleRef "" skips this branch and opens ArticlesActivity,
                    // while null never reaches this check.
                    if (!articleRef.isEmpty()) {
                        Logging.debug(
                            this,
                            "Opening article from " + catalog + " with ref " + articleRef
                        )
                        val intent = Intent(
                            baseActivity,
                            DynamicArticleActivity::class.java
                        )
                        // Brings an already running DynamicArticleActivity forward instead of
                        // stacking a new instance.
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        intent.putExtra(
                            "extra_customer",
                            catalog.customer
                        )
                        intent.putExtra(
                            "extra_catalog_id",
                            catalog.catalog
                        )
                        intent.putExtra(
                            "extra_type",
                            1
                        )
                        intent.putExtra(
                            "extra_article_ref",
                            articleRef
                        )
                        intent.putExtra(
                            "extra_reorder_article_to_front",
                            reorderArticleToFront
                        )
                        intent.putExtra(
                            "tagging_source",
                            "Frontpage"
                        )
                        // Both article branches use RC_VIEW_ARTICLE, so the caller's result
                        // handling cannot tell the list from a single article by request code
                        // alone.
                        baseActivity.startActivityForResult(
                            intent,
                            KioskActivity.RC_VIEW_ARTICLE
                        )
                    } else {
                        val intent = Intent(
                            baseActivity,
                            ArticlesActivity::class.java
                        )
                        intent.putExtra(
                            "extra_customer",
                            catalog.customer
                        )
                        intent.putExtra(
                            "extra_catalog_id",
                            catalog.catalog
                        )
                        baseActivity.startActivityForResult(
                            intent,
                            KioskActivity.RC_VIEW_ARTICLE
                        )
                    }
                } else {
                    SpreadActivity.startSpreadOnPage(
                        baseActivity,
                        catalog,
                        provisional,
                        startingPage,
                        KioskActivity.RC_VIEW_SPREAD
                    )
                    // When SystemUtil.isBelowLargeHeap() reports true, the launching activity is
                    // finished right after the spread starts, so it does not stay behind it.
                    if (SystemUtil.isBelowLargeHeap()) {
                        baseActivity.finish()
                    }
                }
            }
            // Runs on every path through this method, including the missing-catalog case.
            coroutineSetSpinner(baseActivity)
        }

        /**
         * Switching to Main is needed because callers run on the IO dispatcher.
         */
        private suspend fun coroutineSetSpinner(baseActivity: BaseActivity) {
            withContext(Dispatchers.Main) {
                baseActivity.setSpinnerState(false)
            }
        }

        /**
         * With no download record, or one whose status is STATUS_SUCCESS, this starts a fresh
         * download with spread files forced on. Otherwise it resumes the existing download and
         * returns 1, or -3 if resuming fails. The resume path does no authentication.
         */
        private suspend fun resumeOrStartDownload(
            provisional: ProvisionalItem,
            retryAuthIfFailed: Boolean,
            authenticateManager: AuthenticateManager
        ): Int {
            val downloadManager = DownloadManager()
            val downloadInfo = downloadManager.getDownloadInfo(
                provisional.customer, provisional.catalog
            )
            if (downloadInfo == null
                || downloadInfo.mStatus == DownloadManager.STATUS_SUCCESS
            ) {
                return startDownload(
                    provisional,
                    true,
                    retryAuthIfFailed,
                    authenticateManager
                )
            }

            return if (downloadManager.resumeDownload(provisional)) {
                1
            } else {
                -3
            }
        }

        /**
         * Authenticates first, and any exception from that step returns -1 before a download is
         * attempted. A successful start returns 1 and a refused one returns -3.
         */
        private suspend fun startDownload(
            provisional: ProvisionalItem,
            includeSpreadFiles: Boolean,
            retryAuthIfFailed: Boolean,
            authenticateManager: AuthenticateManager
        ): Int {
            val downloadManager = DownloadManager()
            // For example, retryAuthIfFailed = false passes "&forcenew=true" as the third
            // argument, and true passes an empty string.
            val forceNew = if (retryAuthIfFailed) "" else "&forcenew=true"
            try {
                authenticateManager.authenticateWithSavedCredentials(
                    provisional.customer,
                    provisional.catalog, forceNew
                )
            } catch (e: Exception) {
                return -1
            }
            return if (downloadManager.startDownload(
                    provisional,
                    false,
                    includeSpreadFiles
                )
            ) {
                1
            } else {
                -3
            }
        }
    }
}
