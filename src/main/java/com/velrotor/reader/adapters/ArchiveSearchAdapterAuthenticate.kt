package com.velrotor.reader.adapters

import android.content.Intent
import android.widget.Toast
import com.velrotor.reader.ArchiveSearchActivity
import com.velrotor.reader.BaseActivity
import com.velrotor.reader.R
import com.velrotor.reader.base.authenticate.AuthenticationException
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.model.content.search.SearchResultSet
import com.velrotor.reader.ui.LoginBuyActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ArchiveSearchAdapterAuthenticate {
    companion object {

        fun authenticateOrOpenLogin(
            activity: ArchiveSearchActivity,
            customer: String,
            catalogNumber: Int,
            provisional: ProvisionalItem,
            page: Int,
            searchResultSet: SearchResultSet) {
            // Runs on the IO dispatcher, so the saved-credential check happens off the main
            // thread. The open call, which shows toasts and dialogs, runs on the main thread.
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    activity.authenticateManager.authenticateWithSavedCredentials(customer, catalogNumber)
                    withContext(Dispatchers.Main) {
                        activity.open(provisional, null, page, searchResultSet)
                    }
                } catch (e: Exception) {
                    // Only an authentication failure sends the user to login; any other exception
                    // is logged and told to the user, and resets the spinner.
                    if (e is AuthenticationException) {
                        // The extras carry the issue, page and search results so the login screen
                        // can resume opening the same result after sign-in.
                        val intent = Intent(activity, LoginBuyActivity::class.java)
                        intent.putExtra("loginbuy.provisional_key", provisional)
                        intent.putExtra("com.velrotor.reader.action.PAGE_TO_OPEN_ON_START", page)
                        intent.putExtra("com.velrotor.reader.search_result_set", searchResultSet)
                        intent.putExtra("error_login_key", e.message)
                        // The result returns to the activity under REQUEST_LOGIN_BUY.
                        activity.startActivityForResult(intent, BaseActivity.REQUEST_LOGIN_BUY)
                    }
                    // The spinner is only reset here when opening failed
                    withContext(Dispatchers.Main){
                        if (e !is AuthenticationException) {
                            L.e("ArchiveSearchAdapterAuthenticate", e.message, e)
                            Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show()
                        }
                        activity.setSpinnerState(false)
                    }
                }
            }
        }

    }
}
