/*
 * Checks the user's saved credentials for an RSS tap, then opens the item or reports the failure.
 * The passed click listener is treated as an RSS card listener and is used both to open the item
 * and to handle a no-access result. The check runs in the activity's lifecycle scope, and the
 * spinner is turned off whatever the outcome. Toasts and spinner changes are moved onto the main
 * dispatcher.
 */
package com.velrotor.reader.ui

import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.velrotor.reader.BaseActivity
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.authenticate.AuthenticationException
import com.velrotor.reader.base.authenticate.ValidationSource
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.ui.kioskcontent.RssCardViewHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OpenRssCardValidateUser {
    companion object {

        fun validateUserRssCard(
            authenticateManager: AuthenticateManager,
            click: View.OnClickListener,
            activity: BaseActivity
        ) {
            // The listener must be an RssClickListener, or this cast throws before any coroutine
            // starts.
            val newClick = click as RssCardHelper<RssCardViewHolder>.RssClickListener

            // The block waits until the activity is at least CREATED, then runs.
            activity.lifecycleScope.launchWhenCreated {

                try {
                    authenticateManager.validateUserWithSavedCredentials(ValidationSource.Rss.source)
                    // Only reached if validation returns normally; an exception thrown by
                    // openRssItem itself also ends up in the catch below.
                    newClick.openRssItem()

                } catch (e: Exception) {
                    Logging.error(
                        this,
                        "Validate user failed on rssCardHelper click",
                        e
                    )
                    showErrorToast(e, activity, newClick)
                } finally {
                    // Runs after success and after failure, so the spinner is always cleared.
                    setSpinnerCoroutine(activity)
                }
            }
        }

        private suspend fun setSpinnerCoroutine(activity: BaseActivity) {
            withContext(Dispatchers.Main) {
                activity.setSpinnerState(false)
            }
        }

        private suspend fun showErrorToast(
            error: Exception,
            activity: BaseActivity,
            newClick: RssCardHelper<RssCardViewHolder>.RssClickListener
        ) {
            withContext(Dispatchers.Main) {
                // An AuthenticationException with a message shows that message; with a null or
                // empty message it is treated as no access and handed to the listener instead of
                // toasting.
                if (error is AuthenticationException) {
                    val message = error.message
                    if (!message.isNullOrEmpty()) {
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                    } else {
                        newClick.handleValidationNoAccess()
                    }
                } else {
                    // Any other exception is toasted with its own message.
                    Toast.makeText(
                        activity,
                        error.message,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }
}
