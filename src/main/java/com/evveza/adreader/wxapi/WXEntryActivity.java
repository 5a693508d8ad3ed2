package com.evveza.adreader.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.ActivityUtils;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.common.eventbus.BusBooleanEvent;
import com.evveza.common.eventbus.BusEventCodeConstant;
import com.evveza.common.eventbus.BusStringEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信回调：登录授权成功时把授权码以事件 200 交给登录页，绑定授权成功时交给发起绑定的页面，然后关闭。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WechatApi.getInstance().api().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        WechatApi.getInstance().api().handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK
                && "account_manager_wechat_login".equals(((SendAuth.Resp) resp).state)) {
            EventBus.getDefault().post(new BusStringEvent(BusEventCodeConstant.EVENT_CODE_WX_LOGIN_TOKEN, ((SendAuth.Resp) resp).code));
        } else if (resp instanceof SendAuth.Resp && "account_manager_wechat_login".equals(((SendAuth.Resp) resp).state)) {
            // A sign-in that did not succeed clears the WeChat in-progress flag (BaseActivity, 200).
            EventBus.getDefault().post(new BusBooleanEvent(200, false));
        } else if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK
                && "account_manager_wechat_bind".equals(((SendAuth.Resp) resp).state)) {
            for (Activity activity : ActivityUtils.getActivityList()) {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).bindByWeChat(((SendAuth.Resp) resp).code);
                    break;
                }
            }
        }
    }
}
