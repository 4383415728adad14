package com.velrotor.reader.base.preferences

import com.velrotor.reader.base.ContextHolder

/** The signed-in user's stored state. */
class UserPreferences : Preferences(ContextHolder.getInstance().context, "user_preferences")
