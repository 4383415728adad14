package com.velrotor.reader.base.model

/** The edition type under its short name. */
typealias ProvisionalItem = ProvisionalKt.ProvisionalItem
