package com.velrotor.reader.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

/** The login tab: logs in with email and password; [result] is null on success, else the message to show. */
class StandardLoginFragmentViewModel(
    private val authenticateManager: AuthenticateManager,
    private val appResources: AppResources,
    private val userPreferences: UserPreferences
) : BaseViewModel<String?>() {

    val result = MutableLiveData<String?>()

    /** The email last logged in with, to fill in the form. */
    val savedEmail: String? get() = userPreferences.email

    fun login(email: String, password: String, alternativeInput: String?) {
        // Runs on the main thread and survives rotation, and is cancelled when the view model is
        // cleared.
        viewModelScope.launch {
            // Any exception from the login becomes the message shown; null is kept for success.
            result.value = try {
                authenticateManager.login(email, password, null, null, alternativeInput)
                null
            } catch (e: Exception) {
                refusalMessage(e, appResources)
            }
        }
    }

    companion object {
        /** The refusal's own message; an empty one means no access. */
        fun refusalMessage(e: Exception, appResources: AppResources): String {
            Logging.error(this, "Login failed", e)
            // A null or empty message falls back to the generic no-access text.
            return e.message.takeUnless { it.isNullOrEmpty() } ?: appResources.getString(R.string.login_no_access)
        }
    }
}
