/*
 * Function object that hands back a fresh, empty ArrayList of Int on each call.
 */
package com.zalroro.ad.yzz.adapter.base.provider

internal object BaseItemProviderLongClickViewIds : () -> ArrayList<Int> {
    override fun invoke(): ArrayList<Int> {
        return ArrayList()
    }
}
