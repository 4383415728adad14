/*
 * Reuses the whole login flow of SubscriptionFragment and changes only the hint, the saved code
 * and which login argument gets the code.
 */
package com.velrotor.reader.ui

import com.velrotor.reader.R
import com.velrotor.reader.core.di.app.GenericComponentWrapper

/** The voucher tab of the login/buy screen. */
class VoucherFragment : SubscriptionFragment() {

    /**
     * Calls the inject overload for VoucherFragment.
     */
    override fun injectDaggerComponent() {
        GenericComponentWrapper.getGenericComponent(requireActivity().application).inject(this)
    }

    override val hint = R.string.login_voucher

    override fun savedCode(): String? = userPrefs.voucher

    override suspend fun login(code: String, alternativeInput: String?) =
        authenticateManager.login(null, null, null, code, alternativeInput)
}
