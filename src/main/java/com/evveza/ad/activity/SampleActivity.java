/*
 * Developer test menu. Its public onClick methods take a View, which suits layout onClick
 * attributes. They open AdTestActivity with a partner name, make a direct API ad request, or open
 * the bytedance test tool. onCreate sets the yy_test_mix layout and shows an environment label,
 * the device id and the user id; the last two are read through AdSdk, so AdSdk.init must have run
 * first.
 */
package com.evveza.ad.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.tools.ui.ToolsActivity;
import com.evveza.ad.R;
import com.evveza.ad.AdSdk;
import com.evveza.ad.partner.api.base.apiRequest.AdApiManager;
import com.evveza.ad.partner.api.base.apiRequest.adapter.base.ApiAdData;
import com.evveza.ad.partner.api.base.apiRequest.adapter.base.ApiAdSlot;
import com.evveza.ad.partner.api.base.apiRequest.net.IBaseCallBack;
import com.evveza.common.toast.YYToast;
import android.widget.Toast;

public class SampleActivity extends AppCompatActivity {


    public void onClickApiTest(View view) {
        // Builds the slot inline through chained Builder setters: cp julang, bid floor 0, ad type
        // 3 and a 100 by 150 size, then requests ad data through AdApiManager with an anonymous
        // callback.
        new AdApiManager().getAdData(new ApiAdSlot.Builder().setAdCp("julang").setAppKey("YOUR_APP_KEY").setPlaceId("YOUR_PLACE_ID").setBidFloor(0).setAdType(3).setWidth(100).setHeight(150).build(), new IBaseCallBack<ApiAdData>() {
            @Override
            public void requestSuccess(ApiAdData data) {

            }

            @Override
            public void requestError(int errorCode, String errorMsg) {

            }

            @Override
            public void videoClick() {

            }
        });
    }
    public void onClickBaiDu(View view) {
        // AdTestActivity builds a fragment only for pexin, so this name and the others sent from
        // this screen open it with an empty container.
        AdTestActivity.start(this, "baidu");
    }
    public void onClickFengLan(View view) {
        AdTestActivity.start(this, "galtedor");
    }
    public void onClickGDT(View view) {
        AdTestActivity.start(this, "guangdiantong");
    }
    public void onClickHuaWei(View view) {
        AdTestActivity.start(this, "huawei");
    }
    public void onClickKuaiShou(View view) {
        AdTestActivity.start(this, "kuaishou");
    }
    public void onClickOPPO(View view) {
        AdTestActivity.start(this, "oppo");
    }
    public void onClickPeXin(View view) {
        AdTestActivity.start(this, "pexin");
    }
    public void onClickTouTiao(View view) {
        AdTestActivity.start(this, "toutiao");
    }
    public void onClickTouTiaoTestTool(View view) {
        // startActivity throws, for example ActivityNotFoundException, when ToolsActivity is not
        // declared in the manifest; the catch shows a short toast instead of crashing.
        try {
            startActivity(new Intent(this, ToolsActivity.class));
        } catch (Exception e) {
            YYToast.showToast(this, "测试工具不可用", Toast.LENGTH_SHORT, false);
        }
    }
    public void onClickVIVO(View view) {
        AdTestActivity.start(this, "vivo");
    }
    public void onClickXiaoMi(View view) {
        AdTestActivity.start(this, "xiaomi");
    }
    public void onClickYKY(View view) {
        AdTestActivity.start(this, "youkeying");
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The environment label below is fixed text and is not read from any build setting.
        setContentView(R.layout.yy_test_mix);

        ((TextView)findViewById(R.id.tv_env)).setText("测试环境：" + "prod");
        ((TextView)findViewById(R.id.tv_device_id)).setText("测试设备ID：" + AdSdk.getDeviceId());
        ((TextView)findViewById(R.id.tv_user_id)).setText("用户ID：" + AdSdk.getUserId());
    }
}
