/*
 * Sets up an auto-delete choice list: each constructor calls initDefaults to apply the same titles
 * and default value, and show opens the selection dialog from code instead of a click.
 */
package com.velrotor.reader.view

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.preference.ListPreference
import android.util.AttributeSet

import com.velrotor.reader.R
import com.velrotor.reader.utilities.android.ResourcesUtilities

class AutoDeleteListPreference : ListPreference {

    fun show() {
        // A null state makes showDialog open a new dialog instead of restoring a saved one.
        showDialog(null)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        initDefaults()

    }

    private fun initDefaults() {
        title = ResourcesUtilities.getStringWithDefaultPublicationsTerm(R.string.auto_delete_title)
        dialogTitle = ResourcesUtilities.getStringWithDefaultPublicationsTerm(R.string.auto_delete_title)
        // The default value is only used when the preference is bound and has no stored value yet.
        setDefaultValue(context.resources.getString(R.string.auto_delete_default_value))
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initDefaults()

    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

        initDefaults()

    }

    constructor(context: Context) : super(context) {

        initDefaults()
    }

}
