/*
 * Declares how the wallet screen is split into three roles. The Model runs the withdrawal-center
 * load and the withdrawal request, reporting each result through a ResultCallback. The View
 * receives either the success data or an error message for each. The Presenter is called with only
 * a context and request params.
 */
package com.zalroro.ad.yzz.ui.contract

import a.a.a.a.ResultCallback
import ad.sdk.core.impl.mvp.BaseView

import android.content.Context

import com.zalroro.ad.yzz.network.bean.request.RequestWithdrawalReq
import com.zalroro.ad.yzz.network.bean.request.WithdrawalCenterReq
import com.zalroro.ad.yzz.network.bean.response.RequestWithdrawalRes
import com.zalroro.ad.yzz.network.bean.response.WithdrawalCenterRes

interface WalletContract {
    interface Model {
        fun withdrawalCenter(context: Context, params: WithdrawalCenterReq, callBack: ResultCallback<WithdrawalCenterRes>)
        fun requestWithdrawal(context: Context, params: RequestWithdrawalReq, callBack: ResultCallback<RequestWithdrawalRes>)
    }

    interface View : BaseView {
        fun loadWithdrawalCenterSuccess(data: WithdrawalCenterRes)
        fun loadWithdrawalCenterError(msg:String)
        fun requestWithdrawalSuccess(data: RequestWithdrawalRes)
        fun requestWithdrawalError(msg: String)
        /**
         * showLoading and hideLoading override BaseView's declarations; the presenter in this
         * document never calls them.
         */
        override fun showLoading()
        override fun hideLoading()
    }

    interface Presenter {
        fun withdrawalCenter(context: Context, params: WithdrawalCenterReq)
        fun requestWithdrawal(context: Context, params: RequestWithdrawalReq)
    }
}
