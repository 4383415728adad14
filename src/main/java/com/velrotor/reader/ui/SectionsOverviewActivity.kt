package com.velrotor.reader.ui

import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.core.di.app.GenericComponentWrapper

/** A screen of the graph that no job of this app starts; it holds only what the graph injects. */
class SectionsOverviewActivity : BaseKtActivity() {
    /**
     * Injection through the generic component is all this screen does.
     */
    override fun injectDaggerComponent() = GenericComponentWrapper.getGenericComponent(application).inject(this)
}
