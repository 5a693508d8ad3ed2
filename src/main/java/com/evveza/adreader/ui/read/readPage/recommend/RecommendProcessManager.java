/*
 * Lays out a fixed, ordered list of recommendation processors into a container below the reading
 * page, and forwards theme and lifecycle calls to them. setReadParams must come before
 * layoutProcessors. layoutProcessors hands the shared params to each processor in list order and
 * asks whether it should show. It inserts the view once, keeps views sorted by list position and
 * charges the height against the page's remaining space. Because space and the shown flag change
 * in that order, an earlier processor can crowd out or suppress a later one.
 */
package com.evveza.adreader.ui.read.readPage.recommend;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.read.readPage.recommend.processor.BookRedPacketProcessor;
import com.evveza.adreader.ui.read.readPage.recommend.processor.RecommendProcessor;
import com.evveza.adreader.ui.read.readPage.recommend.processor.RewardTipProcessor;
import com.evveza.adreader.ui.read.readPage.recommend.processor.RewardWithdrawWidget;

import java.util.LinkedList;

public class RecommendProcessManager implements LifecycleObserver {
    RecommendParams params;
    /**
     * List order is both the priority order and the index tagged onto each view.
     */
    LinkedList<RecommendProcessor> processors;

    public RecommendProcessManager() {
        processors = new LinkedList<>();
        processors.add(new RewardWithdrawWidget());//保持在第一使用，优先级最高
        processors.add(new BookRedPacketProcessor());//保持在第二使用，优先级次高
        processors.add(new RewardTipProcessor());
    }

    /**
     * Creates a processor's view only on first use. If createView returns null, nothing is added
     * and the processor stays unrendered, so the next layout pass tries again. The view is added
     * full width with wrap-content height and the processor's top margin.
     */
    private void addProcessorView(RecommendProcessor processor, ViewGroup container, int index) {
        if (processor.isRendered()) {
            return;
        }
        View view = processor.createView(LayoutInflater.from(container.getContext()), container);
        processor.view = view;
        if (view != null) {
            view.setTag(R.id.processor_index, index);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = processor.getTopMargin();
            int insertIndex = findInsertIndex(container, index);
            container.addView(processor.view, insertIndex, lp);
            processor.markRendered();
        }
    }

    /**
     * Returns the position of the first child whose stored index is larger than the given one, so
     * views stay sorted by list order whatever order they were created in. Example: with children
     * tagged 0 and 2, inserting index 1 stops the loop at position 1 and places the new view
     * between them; inserting 3 returns the child count and appends. Each child needs an Integer
     * processor_index tag for the cast to succeed.
     */
    private int findInsertIndex(ViewGroup container, int index) {
        int count = container.getChildCount();
        if (count <= 0) {
            return 0;
        }
        for (int i = 0, childCount = container.getChildCount(); i < childCount; i++) {
            View v = container.getChildAt(i);
            int tagIndex = (int) v.getTag(R.id.processor_index);
            if (tagIndex > index) {
                return i;
            }
        }
        return count;
    }

    /**
     * Needs params set beforehand. update runs before shouldShow, so a processor can reset itself
     * before it is judged.
     */
    public void layoutProcessors(ViewGroup container) {
        int index = 0;
        for (RecommendProcessor processor : processors) {
            processor.setParams(params);
            processor.update();
            if (processor.shouldShow()) {
                addProcessorView(processor, container, index);
                processor.show();
                processor.applyTheme(params.pageType, params.backgroundColor, params.topInset, params.animated);
                processor.setShown(true);
                // The flag ends up describing only the processor just handled. The red packet
                // processor, second in the list, therefore sees whether the first one was shown.
                params.rewardWithdrawShown = true;//保存激励提现显示状态
                // Example: with 500 px remaining, a processor with 20 px margins and a 200 px
                // height leaves 260 px for the ones after it.
                params.remainingHeight -= (processor.getHeight() + processor.getTopMargin() + processor.getBottomMargin());//更新剩余高度
            } else {
                processor.hide();
                processor.setShown(false);
                params.rewardWithdrawShown = false;//清除激励提现显示状态
            }
            index++;
        }

    }

    /**
     * Hides only processors flagged as shown and leaves the flag set, so the next layout pass
     * decides again.
     */
    public void hideAll() {
        for (RecommendProcessor processor : processors) {
            if (processor.isShown()) {
                processor.hide();
            }
        }
    }

    public void startAll() {
        for (RecommendProcessor processor : processors) {
            processor.onStart();
        }
    }

    public void stopAll() {
        for (RecommendProcessor processor : processors) {
            processor.onStop();
        }
    }


    /**
     * Skips processors whose view has not been created yet, since the theme acts on the view.
     */
    public void applyThemeToAll(int pageType, int backgroundColor, int topInset, boolean animated) {
        for (RecommendProcessor processor : processors) {
            if (processor.view != null) {
                processor.applyTheme(pageType, backgroundColor, topInset, animated);
            }
        }
    }

    public void setReadParams(RecommendParams params) {
        this.params = params;
    }

    /**
     * Destroy, pause and resume are forwarded to each processor in the list, including ones never
     * shown.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onReadActivityDestroy() {
        for (RecommendProcessor processor : processors) {
            processor.onDestroy();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onReadActivityPause() {
        for (RecommendProcessor processor : processors) {
            processor.onPause();
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onReadActivityResume() {
        for (RecommendProcessor processor : processors) {
            processor.onResume();
        }
    }

}
