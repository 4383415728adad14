/*
 * Checks the user with saved credentials when a nav drawer item is clicked and, on success, starts
 * that item's activity. The check runs in the activity's lifecycle scope. Any failure is logged
 * and then reported on the main thread, either as a toast or through the item's no-access
 * handling. In every outcome the spinner is switched off afterwards.
 */
package com.velrotor.reader.layout

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.velrotor.reader.BaseActivity
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.authenticate.AuthenticationException
import com.velrotor.reader.base.authenticate.ValidationSource
import com.velrotor.reader.base.utils.Logging
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NavDrawerValidateUserTask {
    companion object {

        private suspend fun handleValidateUserError(error: Exception, activity: BaseActivity, navDrawerItem: NavDrawerItemLayout) {
            withContext(Dispatchers.Main) {
                when (error) {
                    is AuthenticationException -> {
                        // An authentication error with a non-empty message is shown as a toast,
                        // while a null or empty message falls through to the no-access handling
                        // instead.
                        if (error.message?.isNotEmpty() == true) {
                            Toast.makeText(activity, error.message, Toast.LENGTH_LONG).show()
                        } else {
                            navDrawerItem.handleValidationNoAccess()
                        }
                    }

                    else -> {
                        Toast.makeText(activity, error.message, Toast.LENGTH_LONG).show()
                    }

                }
            }
        }

        /**
         * JvmOverloads gives Java callers a three-argument form where the source is null.
         */
        @JvmOverloads
        fun validateUser(authenticateManager: AuthenticateManager, activity: BaseActivity,
                         navDrawerItem: NavDrawerItemLayout, validateSource: ValidationSource? = null) {
            // launchWhenCreated holds the block until the activity is at least CREATED.
            activity.lifecycleScope.launchWhenCreated {
                try {
                    try {
                        // A null ValidationSource passes a null source on.
                        val source = validateSource?.source
                        // The item's activity starts only if this call returns without throwing.
                        authenticateManager.validateUserWithSavedCredentials(source)
                        navDrawerItem.startActivity()
                    } catch (error: Exception) {
                        Logging.error(this, "Validate user failed on navDrawer click", error)
                        handleValidateUserError(error, activity, navDrawerItem)
                    }
                } finally {
                    // Always hide the spinner, whatever the outcome of the validation
                    withContext(Dispatchers.Main) {
                        activity.setSpinnerState(false)
                    }
                }
            }
        }
    }
}
