/* Stand-in for the CSJ (Pangle) ad SDK's test tool screen (com.bytedance.tools.ui.ToolsActivity):
 * shows whether the SDK was initialised with an app id. It is not the vendor's code. */
package com.bytedance.tools.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdSdk;

public class ToolsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText("穿山甲 SDK 测试工具\n已初始化：" + (TTAdSdk.isInitSuccess() ? "是" : "否"));
        setContentView(text);
    }
}
