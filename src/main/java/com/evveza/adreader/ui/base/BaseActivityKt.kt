package com.evveza.adreader.ui.base

import android.os.Bundle
import com.evveza.adreader.activity.base.BaseActivity

/**
 * BaseActivity for Kotlin pages: onCreate sets the layout of getLayoutId and then calls
 * initViews, where the page binds its views.
 */
abstract class BaseActivityKt : BaseActivity() {

    abstract fun getLayoutId(): Int

    abstract fun initViews()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initViews()
    }
}
