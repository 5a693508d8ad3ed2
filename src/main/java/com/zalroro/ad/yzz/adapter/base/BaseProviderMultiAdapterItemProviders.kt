/*
 * Function object that builds a new, empty SparseArray every time it is invoked.
 */
package com.zalroro.ad.yzz.adapter.base

import android.util.SparseArray

internal object BaseProviderMultiAdapterItemProviders : () -> SparseArray<*> {
    override fun invoke(): SparseArray<*> {
        return SparseArray<Any>()
    }

}
