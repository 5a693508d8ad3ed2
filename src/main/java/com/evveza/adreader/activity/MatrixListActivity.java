package com.evveza.adreader.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.display.personal.data.PersonalPageData;
import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.adreader.view.PersonalMatrixCellView;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.HashMap;

/**
 * All items of one group of the personal page's recommendation matrix; a tap opens an item's link.
 */
public class MatrixListActivity extends BaseActivity {
    private static final String KEY_TITLE = "title";
    private static final String KEY_GROUP_ID = "groupId";

    private LinearLayout list;
    private TextView stateView;

    public static void startMatrixListActivity(Context context, String title, int groupId) {
        Intent intent = new Intent(context, MatrixListActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_GROUP_ID, groupId);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(Color.WHITE);
        column.setPadding(dp(16), dp(40), dp(16), dp(16));
        TextView back = new TextView(this);
        back.setText("返回");
        back.setOnClickListener(v -> finish());
        column.addView(back);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(KEY_TITLE));
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setGravity(Gravity.CENTER);
        column.addView(title);
        stateView = new TextView(this);
        stateView.setGravity(Gravity.CENTER);
        column.addView(stateView);
        ScrollView scroll = new ScrollView(this);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        column.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(column);
        load(getIntent().getIntExtra(KEY_GROUP_ID, 0));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * The group's items (a MatrixGroup) from the matrix list call.
     */
    private void load(int groupId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("groupId", String.valueOf(groupId));
        String url = ActionUrl.getUrl(this, ActionType.getMatrixList, params);
        ApiEngine.postFormASync(this, url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                PersonalPageData.MatrixSection.MatrixGroup group = response.getCode() == 0
                        ? ReaderAppUtils.convertObject(response.getData(), PersonalPageData.MatrixSection.MatrixGroup.class) : null;
                if (group == null || group.items == null || group.items.isEmpty()) {
                    stateView.setText("暂无内容");
                    return;
                }
                stateView.setText("");
                list.removeAllViews();
                for (PersonalPageData.MatrixSection.MatrixGroup.MatrixItem item : group.items) {
                    PersonalMatrixCellView cell = new PersonalMatrixCellView(MatrixListActivity.this);
                    cell.bindItem(MatrixListActivity.this, item,
                            () -> ReaderAppUtils.routeUrl(MatrixListActivity.this, item.jumpUrl, item.title, item.traceInfo));
                    list.addView(cell);
                }
            }

            @Override
            public void onFailure(int netError, String errMsg) {
                stateView.setText("网络异常，请检查网络");
            }
        }, null, false);
    }
}
