/*
 * Connects the wallet view to WalletModel: each presenter method passes its context and params to
 * the model method of the same name, then sends the callback result to the matching View success
 * or error method. The view and model come from BasePresenter through getView() and getModel(),
 * and getView() is only called inside the callback once the result arrives.
 */
package com.zalroro.ad.yzz.ui.presenter

import a.a.a.a.ResultCallback
import a.a.a.a.f.BasePresenter
import a.a.a.a.v.b.WalletModel

import android.content.Context

import com.zalroro.ad.yzz.network.bean.request.RequestWithdrawalReq
import com.zalroro.ad.yzz.network.bean.request.WithdrawalCenterReq
import com.zalroro.ad.yzz.network.bean.response.RequestWithdrawalRes
import com.zalroro.ad.yzz.network.bean.response.WithdrawalCenterRes
import com.zalroro.ad.yzz.ui.contract.WalletContract

class WalletPresenter : BasePresenter<WalletContract.View, WalletModel>(), WalletContract.Presenter {

    override fun requestWithdrawal(context: Context, params: RequestWithdrawalReq) {

        getModel().requestWithdrawal(context, params, object : ResultCallback<RequestWithdrawalRes> {
            override fun onSuccess(bean: RequestWithdrawalRes) {
                getView().requestWithdrawalSuccess(bean)
            }

            // The error code is discarded, and a null message is passed on as an empty string
            // because the View's error methods take a non-null String.
            override fun onFail(code: String?, wrongMsg: String?) {
                getView().requestWithdrawalError(wrongMsg?:"")
            }
        })
    }

    override fun withdrawalCenter(context: Context, params: WithdrawalCenterReq) {
        getModel().withdrawalCenter(context, params, object : ResultCallback<WithdrawalCenterRes> {
            override fun onSuccess(bean: WithdrawalCenterRes) {
                getView().loadWithdrawalCenterSuccess(bean)
            }

            // Same mapping as requestWithdrawal: the code is ignored and a null message becomes
            // empty.
            override fun onFail(code: String?, wrongMsg: String?) {
                getView().loadWithdrawalCenterError(wrongMsg?:"")
            }

        })
    }
}
