/*
 * Shows the email and password form and hands the login to StandardLoginFragmentViewModel, which
 * comes from the view model factory. A click turns on the host activity's spinner and starts the
 * login. The view model's result turns the spinner off, then either tells the activity the user is
 * logged in (when the result is null) or shows the message in an error dialog.
 */
package com.velrotor.reader.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import com.velrotor.reader.R
import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.core.di.app.GenericComponentWrapper
import com.velrotor.reader.ui.LoginBuyActivity
import javax.inject.Inject

/** The login tab of the login/buy screen: email and password. */
class StandardLoginFragment : BaseFragment() {

    @Inject
    lateinit var userPrefs: UserPreferences

    private lateinit var viewModel: StandardLoginFragmentViewModel

    override fun injectDaggerComponent() {
        GenericComponentWrapper.getGenericComponent(requireActivity().application).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_standard_login, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The host must be a LoginBuyActivity, or this cast throws.
        val activity = requireActivity() as LoginBuyActivity
        val email = view.findViewById<EditText>(R.id.login_email)
        val password = view.findViewById<EditText>(R.id.login_password)
        viewModel = ViewModelProvider(this, viewModelFactory).get(StandardLoginFragmentViewModel::class.java)
        // The saved email is filled in only on a fresh start, so text restored after a
        // configuration change is not overwritten.
        if (savedInstanceState == null) email.setText(viewModel.savedEmail)
        // Observing with the view's lifecycle drops the observer when the view is destroyed, even
        // if the fragment lives on.
        viewModel.result.observe(viewLifecycleOwner) { message ->
            activity.setSpinnerState(false)
            if (message == null) activity.onLoggedIn() else activity.showErrorDialog(message)
        }
        view.findViewById<View>(R.id.login_button).setOnClickListener {
            activity.setSpinnerState(true)
            // The email is trimmed but the password is sent exactly as typed.
            viewModel.login(email.text.toString().trim(), password.text.toString(), activity.alternativeInput)
        }
    }
}
