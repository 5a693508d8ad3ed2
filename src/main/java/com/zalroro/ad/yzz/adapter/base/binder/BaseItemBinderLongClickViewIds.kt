/*
 * Function object that yields a fresh, empty ArrayList of Int on every invocation.
 */
package com.zalroro.ad.yzz.adapter.base.binder

internal object BaseItemBinderLongClickViewIds : () -> ArrayList<Int> {
    override fun invoke(): ArrayList<Int> {
        return ArrayList()
    }

}
