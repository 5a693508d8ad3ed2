/*
 * Lays out the end-of-chapter recommendation area of the reader page. The view inflates its layout
 * once and hands its inner container to a RecommendProcessManager, which also observes the host
 * lifecycle when the context provides one. Callers feed state in through setters (delay, trace
 * source, withdraw config, listeners) and through updateRecommend for the theme. They then call
 * showRecommend, which fills one shared RecommendParams object and asks the manager to lay its
 * processors out. refresh repeats that last step with whatever the params already hold, and
 * onResume, onPause and onDestroy forward to the manager.
 */
package com.evveza.adreader.ui.read.readPage.paging;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.evveza.ad.AdSdk;
import com.evveza.ad.reward.ChapterLimit;
import com.evveza.ad.scene.config.ChapterAdsCfg;
import com.evveza.ad.logic.model.RewardWithdrawConfig;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.ui.read.readPage.paging.ScreenAdView.ConfigListener;
import com.evveza.adreader.ui.read.readPage.paging.ScreenAdView.TouchEventListener;
import com.evveza.adreader.ui.read.readPage.recommend.RecommendParams;
import com.evveza.adreader.ui.read.readPage.recommend.RecommendProcessManager;
import com.evveza.common.YYLog;
import com.evveza.common.util.ScreenUtils;

//推荐内容容器
public class RecomView extends RelativeLayout {

    private final LinearLayout container;//内容容器
    /**
     * Computed once from the application context when the view is built; at density 3, for
     * example, 20dp becomes 60px.
     */
    private final int topPadding = (int) ScreenUtils.dpToPx(AdSdk.getAppContext(), 20);//顶部容器距离顶部距离,20dp
    /**
     * Example: a 2400px-tall screen at density 3 gives 2400 - 210 = 2190px, the budget later
     * shared between the top margin and the recommendations.
     */
    private final int availableHeight = (int) (ScreenUtils.getScreenHeight(AdSdk.getAppContext()) - ScreenUtils.dpToPx(AdSdk.getAppContext(), 70));//可用高度,屏幕高度-70dp
    /**
     * Last delay passed to setChapterDelayTime; showRecommend copies it into the params again on
     * each call.
     */
    private long chapterDelayTime = 0;

    TouchEventListener touchListener;
    ConfigListener configListener;
    /**
     * One params instance is reused across every showRecommend and refresh call, so values that
     * only setters write (source, withdraw config) persist until overwritten.
     */
    RecommendParams recommendParams = new RecommendParams();//推荐参数
    RecommendProcessManager processManager = new RecommendProcessManager();


    public RecomView(Context context) {
        this(context, null);
    }


    public void onResume() {
        if (processManager != null) {
            processManager.hideAll();
        }
    }

    public void onPause() {
        if (processManager != null) {
            processManager.startAll();
        }
    }

    public void onDestroy() {
        if (processManager != null) {
            processManager.stopAll();
        }
    }

    /**
     * Only the params and the manager are touched and the container is not laid out again, so new
     * theme values reach processors already on screen only through applyThemeToAll; any exception
     * is printed and ignored.
     */
    public void updateRecommend(int pageType, int theme, int fontSize, int topInset, boolean isVip) {
        try {
            if (recommendParams != null) {
                recommendParams.setPageType(pageType)
                        .setBackgroundColor(theme)
                        .setTopInset(topInset)
                        .setAnimated(isVip);
            }
            if (processManager != null) {
                //应用主题背景色到所有处理器
                processManager.applyThemeToAll(pageType, theme, topInset, isVip);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({"SetTextI18n", "CutPasteId"})
    public void showRecommend(int bookId, int chapterIndex, int topPadding, int navBarHeight, boolean isVip, boolean isPaidChapter, ChapterAdsCfg chapterAdsCfg, ChapterLimit chapterLimit, int pageMode, boolean isCarouselAd) {
        try {
            // The caller's topPadding parameter shadows the field, and this.topPadding adds the
            // fixed 20dp; for example, 48px from the caller plus 60px gives a 108px margin and
            // leaves 2190 - 108 = 2082px as remaining height.
            int topMargin = topPadding + this.topPadding;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
            params.topMargin = topMargin;
            container.setLayoutParams(params);
            // 构造参数对象
            recommendParams
                    .setBookId(bookId)
                    .setChapterIndex(((ReadActivity) this.getContext()).getThisValidChapterNo())
                    .setChapterId(chapterIndex)
                    .setRemainingHeight(availableHeight - topMargin)
                    .setPageMode(pageMode)
                    .setVip(isVip)
                    .setPaidChapter(isPaidChapter)
                    .setNoAdConfig(configListener == null || configListener.isAdClickable())
                    .setNextEndAdTime(chapterDelayTime)
                    .setLimitConfig(chapterAdsCfg);
            // 设置参数到管理器
            processManager.setReadParams(recommendParams);
            // The params above take the chapter index from the hosting ReadActivity, so this view
            // must sit in one; otherwise the cast fails into the catch after the margin has
            // already been applied. The no-ad flag is true when no config listener is set.
            processManager.layoutProcessors(container);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用当前参数重新判断并排布各推荐项（登录、开通会员等状态变化后）
     */
    public void refresh() {
        // Lays out again with the stored params; before any showRecommend call they hold only what
        // the setters and updateRecommend put in.
        try {
            processManager.setReadParams(recommendParams);
            processManager.layoutProcessors(container);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 章节结束广告展示延迟，
     */
    public void setChapterDelayTime(long delay) {
        // Kept in the field and pushed into the params at once, so a refresh picks it up without a
        // new showRecommend.
        chapterDelayTime = delay;
        recommendParams.setNextEndAdTime(delay);
    }

    public void setConfigListener(ConfigListener configListener) {
        this.configListener = configListener;
    }

    public void setTouchEventListener(TouchEventListener listener) {
        this.touchListener = listener;
    }

    public void setTrace(String source) {
        recommendParams.setSource(source);
    }

    public void setWithdrawCfg(RewardWithdrawConfig cfg) {
        if (null == recommendParams) {
            return;
        }
        recommendParams.setAdInfo(cfg);
        // Logging runs only when the SDK config flag is on; a null config is logged as the text
        // "null" through string concatenation.
        if (AdSdk.config.enabled) {
            if (null != cfg) {
                YYLog.logE("reward_withdraw", "后台配置的激励视频提现配置：" + new Gson().toJson(cfg));
            } else {
                YYLog.logE("reward_withdraw", "后台配置的激励视频提现配置：" + cfg);
            }
        }
    }

    public RecomView(Context context, AttributeSet attrs) {

        super(context, attrs);
        // Inflating with this view as root attaches the layout's children directly, so the
        // container lookup below has to come after it.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.chapter_recom, this);
        // Field initializers run before this body, so processManager already exists when it is
        // added as an observer; with a context that is not a LifecycleOwner, the manager only gets
        // the manual onResume, onPause and onDestroy calls.
        if(context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(processManager);
        }
        container = findViewById(R.id.ll_recommend_container);
    }


    public interface ActionListener2 {
        void onAction();
    }

}
