/*
 * Lets the user share an article by email or as a social-media link, using a dialog, a network
 * request and the system share chooser. shareArticle stores the activity, article and progress
 * bar, then either shows a no-network toast or opens the option dialog. Tapping an option runs
 * prepareForShare on an IO coroutine. That method calls shareEmail or shareSocialMedia, which
 * fetch data from a templated URL and build a send Intent. Back on the main thread, the Intent is
 * wrapped in a chooser and started. Every failure path ends in showError, which hides the progress
 * bar and shows a toast on the main thread.
 */
package com.velrotor.reader.ui.share

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.network.enrichUrl
import com.velrotor.reader.base.network.getHttpResponse
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.NetworksUtility
import com.velrotor.reader.base.utils.Replace
import com.velrotor.reader.base.utils.Utils
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Response
import org.json.JSONObject

class ShareAction {
    /**
     * The three lateinit fields are assigned only in shareArticle, and every other method reads
     * them, so shareArticle must run first or a read throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: Activity
    private lateinit var article: Article
    private val TAG = ShareAction::class.java.simpleName
    /**
     * Labels shown in the dialog. prepareForShare reads the entry at the tapped position and
     * compares its text with the string resources to choose a share path.
     */
    private val shareOptions = ArrayList<CharSequence>()
    private lateinit var mProgressBar: ProgressBar

    private fun buildTitle(): String {
        return try {
            // When the article has no catalog, the name and date fall back to empty strings so
            // their placeholders are still filled.
            val catalogueName = if (article.catalog != null) article.catalog.nameOfCatalog else ""
            val catalogueDate = if (article.catalog != null) DateHelper.convertYYYYMMDD2Format(article.catalog.published, Application.vR.getString(R.string.email_date_format)) else ""
            Replace.`in`(R.string.email_sharing_subject)
                .enrichUrl()
                .replaceOptional("APP_NAME", ContextHolder.instance.vlResources.getText(R.string.app_name))
                .replaceOptional("TITLE", article.title)
                .replaceOptional("PUBLICATION_TITLE", catalogueName)
                .replaceOptional("PUBLICATION_DATE", catalogueDate)
                .format().toString()
        } catch (e: Exception) {
            // Any failure while formatting yields an empty subject instead of aborting the share.
            Logging.debug(TAG, "Error building the title of the shared element")
            ""
        }
    }

    private fun createEmailIntent(bodyMessage: String): Intent {
        val intent = Intent()
        val email = arrayListOf<CharSequence>()
        // The "message/rfc822" type limits the chooser to apps that handle email. The empty
        // EXTRA_EMAIL array leaves the recipients for the user to fill in.
        intent.type = "message/rfc822"
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_EMAIL, email.toTypedArray())
        intent.putExtra(Intent.EXTRA_TEXT, bodyMessage)
        intent.putExtra(Intent.EXTRA_SUBJECT, buildTitle())
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

        return intent
    }

    private fun createTextIntent(bodyMessage: String): Intent {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_TEXT, bodyMessage)
        intent.type = "text/plain"
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

        return intent
    }

    private suspend fun shareEmail(): Intent? {
        var creatingIntent: Intent? = null
        // An IOException from the request is caught inside and becomes a null body. Other
        // exceptions, such as a JSONException when the body is not JSON or has no "content" key,
        // reach onFailure.
        runCatching {
            var response: Response? = null
            var bodyMessage: String?
            val url = Replace.`in`(ContextHolder.instance.vlResources.getString(R.string.url_sharing_api_1_6_0)).enrichUrl()
                .replaceOptional("LANGUAGE", ContextHolder.instance.vlResources.getString(R.string.languages))
                .replaceOptional("ARTICLE_REF", article.refID)
                .replaceOptional("CUSTOMER", article.customer)
                .replaceOptional("CATALOG", article.catalog.catalog)
                .format().toString()
            try {
                response = getHttpResponse(url)
                // A response without a body gives a null bodyMessage, which the onSuccess branch
                // reports as an error.
                bodyMessage = response.body?.let {
                    val jsonObject = JSONObject(it.string())
                    jsonObject.getString("content")
                }
            } catch (e: IOException) {
                bodyMessage = null
                Logging.debug(TAG, ContextHolder.instance.vlResources.getString(R.string.log_error_fetching_sharing_external_url, url))
            } finally {
                // Runs on success and on failure. The response is still null here when
                // getHttpResponse itself threw.
                Utils.closeResponse(response)
            }

            // For example, a body of {"content":"Read this"} returns "Read this", which becomes
            // the email text.
            bodyMessage
        }.onSuccess { it ->
            it?.let { content ->
                creatingIntent = createEmailIntent(content)
            } ?: run {
                showError(R.string.log_error_downloading_content)
                Logging.debug(TAG, "The server did not deliver the right information")
            }
        }.onFailure {
            showError(R.string.log_error_downloading_content)
            Logging.debug(TAG, "Error request")
        }

        return creatingIntent
    }

    private suspend fun shareSocialMedia(): Intent? {
        var creatingIntent: Intent? = null
        // A sharing token is fetched first; the shared link is only built when one was received
        runCatching {
            var response: Response? = null
            val url = Replace.`in`(ContextHolder.instance.appResources.getString(R.string.url_social_sharing_generate_token)).enrichUrl()
                .replaceOptional("CUSTOMER", article.customer)
                .replaceOptional("ARTICLE_REF", article.refID)
                .format().toString()
            // This catch takes every Exception and turns it into null, so onFailure is reached
            // only if building the token URL throws.
            try {
                response = getHttpResponse(url)
                val body = response.body
                // The whole response text is used unparsed as the token inserted into the shared
                // link.
                body!!.string()
            } catch (e: Exception) {
                Logging.debug(TAG, ContextHolder.instance.appResources.getString(R.string.log_error_fetching_sharing_token, url))
                null
            } finally {
                Utils.closeResponse(response)
            }
        }.onSuccess { it ->
            it?.let { token ->
                Replace.`in`(ContextHolder.instance.appResources.getString(R.string.social_media_sharing_api_1_6_0)).enrichUrl()
                    .replaceOptional("CUSTOMER", article.customer)
                    .replaceOptional("CATALOG", article.catalogNumber)
                    .replaceOptional("ARTICLE_REF", article.refID)
                    .replaceOptional("EXTERNAL_ID", article.externalId)
                    .replaceOptional("TOKEN", token)
                    .format().toString().let { url ->
                        creatingIntent = createTextIntent(url)
                    }
            } ?: run {
                // Reached when the token request failed or returned nothing.
                showError(R.string.log_error_downloading_content)
                Logging.debug(TAG, "The server did not deliver the right information")
            }
        }.onFailure {
            showError(R.string.log_error_downloading_content)
            Logging.debug(TAG, "The server did not deliver the right information")
        }

        return creatingIntent
    }

    private fun showShareOptions() {
        // Hides the progress bar that shareArticle showed just before, so the dialog is shown
        // without it.
        mProgressBar.visibility = View.INVISIBLE
        shareOptions.add(ContextHolder.instance.appResources.getString(R.string.email))
        shareOptions.add(ContextHolder.instance.appResources.getString(R.string.share_social_media))
        AlertDialog.Builder(activity)
            .setItems(shareOptions.toTypedArray()) {
                    // which is the tapped index into shareOptions.
                    dialog, which -> onShareOptionSelected(dialog, which)
            }
            .setNegativeButton(R.string.no) {
                dialog, _ -> onDialogCancelled(dialog)
            }
            .setCancelable(true)
            .create()
            .show()
    }

    private fun onShareOptionSelected(dialog: DialogInterface, which: Int) {
        // Shown again while the network request for the chosen option runs.
        mProgressBar.visibility = View.VISIBLE
        prepareForShare(which)
    }

    fun shareArticle(activityRequested: Activity, articleRequested: Article, progressBarRequested: ProgressBar) {
        activity = activityRequested
        article = articleRequested
        mProgressBar = progressBarRequested

        // showError is a suspend function, so it needs a coroutine. That coroutine starts on IO,
        // and showError switches to Main itself.
        if (NetworksUtility.noNetworkAvailable()) {
            CoroutineScope(Dispatchers.IO).launch {
                showError(R.string.no_network)
            }
        } else {
            mProgressBar.visibility = View.VISIBLE

            showShareOptions()
        }
    }

    /**
     * Callers may run on an IO thread, so withContext(Main) keeps the view change and the toast on
     * the UI thread.
     */
    private suspend fun showError(messageError: Int) {
        withContext(Dispatchers.Main) {
            mProgressBar.visibility = View.INVISIBLE
            Toast.makeText(activity.baseContext, ContextHolder.instance.vlResources.getString(messageError), Toast.LENGTH_SHORT).show()
        }
    }

    private fun prepareForShare(position: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            // Matches the label text. A label that matches neither option gives a null Intent and
            // the error toast.
            val shareIntent = when (shareOptions[position]) {
                ContextHolder.instance.appResources.getString(R.string.email) -> {
                    shareEmail()
                }
                ContextHolder.instance.appResources.getString(R.string.share_social_media) -> {
                    shareSocialMedia()
                }
                else -> null
            }

            // startActivity and the view change must run on the main thread.
            withContext(Dispatchers.Main) {
                shareIntent?.let {
                    mProgressBar.visibility = View.GONE
                    // A null title leaves the chooser with the system's default heading.
                    val chooser = Intent.createChooser(it, null)
                    activity.startActivity(chooser)
                } ?: run {
                    // Reached after shareEmail or shareSocialMedia failed. Those methods have
                    // already shown their own toast, so the user sees a second one.
                    showError(R.string.log_error_downloading_content)
                }
            }
        }
    }

    private fun onDialogCancelled(dialog: DialogInterface) {
        dialog.cancel()
    }
}
