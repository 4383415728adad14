package com.velrotor.reader.core.di.app

import javax.inject.Scope

/** One instance per GenericComponent. */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class GenericScope
