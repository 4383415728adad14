package com.velrotor.reader

import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.core.di.app.GenericComponentWrapper

/** A screen of the graph that no job of this app starts; it holds only what the graph injects. */
class VersionActivity : BaseKtActivity() {
    override fun injectDaggerComponent() = GenericComponentWrapper.getGenericComponent(application).inject(this)
}
