package com.evveza.common.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Page of a tab or pager. onLazyLoad runs each time the page becomes visible to the user: on
 * resume while neither hidden nor hinted invisible, when it is shown again after being hidden,
 * and when a pager hints it visible while resumed.
 */
public abstract class BasePageFragment extends Fragment {

    /**
     * True between onAttach and onDetach.
     */
    protected boolean isAttached;

    protected abstract void onLazyLoad();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        isAttached = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isAttached = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && getUserVisibleHint()) {
            onLazyLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed() && getUserVisibleHint()) {
            onLazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        boolean wasVisible = getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !wasVisible && isResumed() && !isHidden()) {
            onLazyLoad();
        }
    }
}
