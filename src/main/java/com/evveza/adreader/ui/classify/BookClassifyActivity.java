package com.evveza.adreader.ui.classify;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.ui.main.bookclassify.BookClassifyFragment;

/**
 * The classify tab opened on its own page, for one classify channel, with a back button.
 */
public class BookClassifyActivity extends BaseActivity {
    private static final String KEY_CHANNEL_ID = "key_channel_id";
    private static final String KEY_TRACE = "key_trace";

    public static void launch(FragmentActivity activity, String channelId, String trace) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, BookClassifyActivity.class);
        intent.putExtra(KEY_CHANNEL_ID, channelId);
        intent.putExtra(KEY_TRACE, trace);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            String channelId = getIntent().getStringExtra(KEY_CHANNEL_ID);
            String trace = getIntent().getStringExtra(KEY_TRACE);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, BookClassifyFragment.newInstance(channelId, trace, true))
                    .commit();
        }
    }
}
