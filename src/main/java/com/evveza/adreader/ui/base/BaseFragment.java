package com.evveza.adreader.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A screen fragment whose view is the layout named by getResId, kept in mRootView for the
 * subclass to look its views up in onViewCreated. Each new view is inflated afresh.
 */
public abstract class BaseFragment extends Fragment {

    protected View mRootView;

    protected abstract int getResId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getResId(), container, false);
        return mRootView;
    }
}
