/*
 * Function object that returns a new, empty ArrayList of Int on each call.
 */
package com.zalroro.ad.yzz.adapter.base.binder

internal object BaseItemBinderClickViewIds : () -> ArrayList<Int> {
    override fun invoke(): ArrayList<Int> {
        return ArrayList()
    }

}
