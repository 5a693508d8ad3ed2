/*
 * Function object that creates a new, empty ArrayList of Int each time it is called.
 */
package com.zalroro.ad.yzz.adapter.base.provider

internal object BaseItemProviderClickViewIds : () -> ArrayList<Int> {
    override fun invoke(): ArrayList<Int> {
        return ArrayList()
    }
}
