package com.evveza.adreader.ui.clearcache;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.evveza.adreader.R;
import com.evveza.adreader.dialog.ConfirmDialog;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.util.DownloadCacheManager;
import com.evveza.adreader.view.ToastUtils2;
import com.evveza.common.YYHandler;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.common.io.FILE;

import java.util.HashMap;

/**
 * The "clear cache" shortcut of the launcher: asks, then clears the downloaded chapters and
 * packages and tells how much was freed. The screen has no view of its own and closes with the
 * question.
 */
public class ClearCacheActivity extends FragmentActivity implements ConfirmDialog.ConfirmDialogListener {

    private static final String TAG_CLEAR_DATA = "tag_clear_data";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ConfirmDialog.newInstance(TAG_CLEAR_DATA, "取消", "确定", false)
                    .show(getSupportFragmentManager(), TAG_CLEAR_DATA);
        }
    }

    @Override
    public void confirmDialogResult(String tag, boolean confirmed) {
        if (!TAG_CLEAR_DATA.equals(tag)) {
            return;
        }
        if (!confirmed) {
            StatisticsManager.getInstance().reportEvent("2-9-3", "click", new HashMap<>());
            finish();
            return;
        }
        StatisticsManager.getInstance().reportEvent("2-9-4", "click", new HashMap<>());
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.HIGH) {
            @Override
            public void run() {
                long size = DownloadCacheManager.getCacheSize(ClearCacheActivity.this);
                DownloadCacheManager.clearCache(ClearCacheActivity.this);
                YYHandler.getInstance().runOnUi(() -> {
                    ToastUtils2.show(getApplicationContext(),
                            getString(R.string.already_clear_data_size, FILE.FormatFileSize(size)), Toast.LENGTH_SHORT);
                    finish();
                });
            }
        });
    }
}
