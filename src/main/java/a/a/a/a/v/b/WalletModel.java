package a.a.a.a.v.b;

import a.a.a.a.ResultCallback;
import ad.sdk.core.impl.common.http.ApiClient;

import android.content.Context;

import com.zalroro.ad.yzz.network.bean.request.RequestWithdrawalReq;
import com.zalroro.ad.yzz.network.bean.request.WithdrawalCenterReq;
import com.zalroro.ad.yzz.network.bean.response.RequestWithdrawalRes;
import com.zalroro.ad.yzz.network.bean.response.WithdrawalCenterRes;
import com.zalroro.ad.yzz.ui.contract.WalletContract;

/**
 * 钱包的数据来源：提现中心和申请提现两个接口。
 */
public class WalletModel implements WalletContract.Model {

    @Override
    public void withdrawalCenter(Context context, WithdrawalCenterReq params, ResultCallback<WithdrawalCenterRes> callBack) {
        ApiClient.getInstance(context).post(context, ApiClient.PATH_WITHDRAWAL_CENTER, params,
                WithdrawalCenterRes.class, new CallbackAdapter<WithdrawalCenterRes>(callBack));
    }

    @Override
    public void requestWithdrawal(Context context, RequestWithdrawalReq params, ResultCallback<RequestWithdrawalRes> callBack) {
        ApiClient.getInstance(context).post(context, ApiClient.PATH_REQUEST_WITHDRAWAL, params,
                RequestWithdrawalRes.class, new CallbackAdapter<RequestWithdrawalRes>(callBack));
    }

    private static class CallbackAdapter<T> implements ApiClient.Callback<T> {
        private final ResultCallback<T> callBack;

        CallbackAdapter(ResultCallback<T> callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onSuccess(String msg, T data) {
            callBack.onSuccess(data);
        }

        @Override
        public void onFailure(String code, String info) {
            callBack.onFail(code, info);
        }
    }
}
