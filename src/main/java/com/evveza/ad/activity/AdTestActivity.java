/*
 * Hosts one test ad fragment chosen by a partner name: start puts the name in the cp extra, and
 * onCreate reads it and swaps the matching fragment into frag_container.
 */
package com.evveza.ad.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evveza.ad.R;

public class AdTestActivity extends FragmentActivity {

    String cpName;
    Fragment fragment;

    /**
     * Only pexin yields a fragment; any other name returns null and the container stays empty.
     */
    private Fragment createFragment(String cpName) {
        if ("pexin".equals(cpName)) {
            return new AdTestFragment();
        }
        return null;
    }

    public static void start(Activity activity, String cpName) {
        Intent intent = new Intent(activity, AdTestActivity.class);
        intent.putExtra("cp", cpName);
        activity.startActivity(intent);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.yy_test_ad_activity);
        cpName = getIntent().getStringExtra("cp");
        // Without the extra, only the bare layout is shown.
        if (cpName == null) {
            return;
        }
        fragment = createFragment(cpName);
        if (fragment != null) {
            // commitAllowingStateLoss lets the transaction run even after state was saved; the
            // cost is that it can be lost on restore.
            getSupportFragmentManager().beginTransaction().replace(R.id.frag_container, fragment).commitAllowingStateLoss();
        }
    }

}
