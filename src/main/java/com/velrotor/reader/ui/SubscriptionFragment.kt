/*
 * A code field and a button that log in with the typed code through the injected authenticate
 * manager. The hint, the saved value and the login call are open members, so a subclass can reuse
 * the whole flow for another kind of code. A click shows the host's spinner and runs the login in
 * a coroutine tied to the view. Any exception becomes a refusal message, and the host then either
 * reports the login or shows that message.
 */
package com.velrotor.reader.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import com.velrotor.reader.R
import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.core.di.app.GenericComponentWrapper
import com.velrotor.reader.login.StandardLoginFragmentViewModel
import kotlinx.coroutines.launch
import javax.inject.Inject

/** The subscription number tab of the login/buy screen; [VoucherFragment] logs in with a voucher the same way. */
open class SubscriptionFragment : BaseFragment() {

    @Inject
    lateinit var authenticateManager: AuthenticateManager

    @Inject
    lateinit var userPrefs: UserPreferences

    override fun injectDaggerComponent() {
        GenericComponentWrapper.getGenericComponent(requireActivity().application).inject(this)
    }

    /** The hint of the code field. */
    protected open val hint = R.string.login_subscription_number

    /** The saved code, to fill in the form. */
    protected open fun savedCode(): String? = userPrefs.subscriptionNumber

    /**
     * The code goes into the third argument; VoucherFragment passes it as the fourth instead.
     */
    protected open suspend fun login(code: String, alternativeInput: String?) =
        authenticateManager.login(null, null, code, null, alternativeInput)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_login_code, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast requires LoginBuyActivity as the host.
        val activity = requireActivity() as LoginBuyActivity
        val code = view.findViewById<EditText>(R.id.login_code)
        code.setHint(hint)
        // Only on first creation, so a restored view keeps what the user typed.
        if (savedInstanceState == null) code.setText(savedCode())
        view.findViewById<View>(R.id.login_code_button).setOnClickListener {
            activity.setSpinnerState(true)
            // Bound to the view's lifecycle, so the coroutine is cancelled when the view is
            // destroyed.
            viewLifecycleOwner.lifecycleScope.launch {
                val message = try {
                    login(code.text.toString().trim(), activity.alternativeInput)
                    null
                } catch (e: Exception) {
                    StandardLoginFragmentViewModel.refusalMessage(e, appResources)
                }
                activity.setSpinnerState(false)
                // A null message means the login call returned without throwing.
                if (message == null) activity.onLoggedIn() else activity.showErrorDialog(message)
            }
        }
    }
}
