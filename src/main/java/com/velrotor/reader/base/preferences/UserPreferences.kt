/*
 * Each property maps one key of the user_preferences file through Preferences.key. Assigning null
 * removes the key, and absent keys read as null or false.
 */
package com.velrotor.reader.base.preferences

import com.velrotor.reader.base.ContextHolder

/** The signed-in user's stored state. */
class UserPreferences : Preferences(ContextHolder.getInstance().context, "user_preferences") {
    var email: String? by key("email", null)
    var password: String? by key("password", null)
    var subscriptionNumber: String? by key("subscription_number", null)
    var voucher: String? by key("voucher", null)
    var credentialsFromSmartLock: Boolean by key("credentials_from_smart_lock", false)
}
