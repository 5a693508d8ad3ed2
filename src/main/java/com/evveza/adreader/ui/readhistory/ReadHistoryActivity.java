/*
 * Hosts the reading history screen: a browse history page and, unless the intent's tabIsHide flag
 * is set, a cloud shelf page, switched through a tab indicator bound to a ViewPager. init reads
 * the intent, creates the shared collections and then calls initTabs, which builds the fragments,
 * the indicator and the pager adapter. The title bar's right button drives a batch edit mode whose
 * state is kept in editing and whose target is the page in currentPage. Back and the back icon
 * leave that mode before they close the screen. Fragments report a flag for each page through
 * updateItemSelection, and the right button is shown while the current page's flag is false.
 */
package com.evveza.adreader.ui.readhistory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evveza.adreader.R;
import com.evveza.adreader.business.report.BiReporter;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.ui.base.YYBaseActivity;
import com.evveza.adreader.ui.main.rankList.newversion.view.ScaleTransitionPagerTitleView;
import com.evveza.adreader.ui.readhistory.cloudy.CloudyBookShelfFragment;
import com.evveza.adreader.ui.readhistory.cloudy.ReadHistoryFragment;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.YYUtils;
import com.evveza.adreader.view.AutoViewPager;
import com.evveza.adreader.view.indicatorsync.ViewPagerIndicatorBinder;
import com.evveza.common.ClickUtil;
import com.evveza.common.base.YYBasePageFragment;
import com.evveza.common.eventbus.BusBooleanEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReadHistoryActivity extends YYBaseActivity implements HistoryPageView, View.OnClickListener {

    /**
     * Base trace for this screen's events. init combines it with the incoming trace when one is
     * passed.
     */
    private String trace = "51";
    //MagicIndicator tab标题
    private MagicIndicator magicIndicator;
    //page 页面
    private AutoViewPager viewPager;
    //tab标题数据
    private final String[] titles = {"浏览历史", "云书架"};
    //标题上的所有fragment
    private List<YYBasePageFragment> pageFragments;

    /**
     * Filled by getTitleView at each tab's index. It is sized for both titles even when only one
     * tab is shown.
     */
    private SimplePagerTitleView[] titleViews;
    private CommonNavigatorAdapter navigatorAdapter = null;
    //判断是否选中
    private Map<Integer, Boolean> pageCheckedStates;

    /**
     * Stays -1 until the first onPageSelected. The edit and selection paths treat -1 like page 0,
     * the browse page.
     */
    int currentPage = -1;
    /**
     * True while batch edit mode is on. It blocks tab clicks and changes what Back and the right
     * button do.
     */
    private boolean editing = false;
    //tab是否隐藏
    public boolean tabHidden;
    // 浏览历史
    private ReadHistoryFragment browseFragment;
    // 云书架
    private CloudyBookShelfFragment cloudShelfFragment;

    /**
     * Called from onDestroy to detach the navigator and the pager adapter from their views.
     */
    private void releaseViews() {
        if (magicIndicator != null) {
            magicIndicator.setNavigator(null);
        }

        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
    }

    class HistoryPagerAdapter extends FragmentPagerAdapter {
        public HistoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // One page when the cloud shelf is hidden, otherwise one per title, which matches
            // pageFragments and the navigator's count.
            return tabHidden ? 1 : titles.length;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Each page starts with a false flag, so the right button shows when that page is
            // selected until the fragment reports otherwise through updateItemSelection.
            pageCheckedStates.put(position, false);
            return pageFragments.get(position);
        }
    }

    private void setSelectedTitleStyle(int index) {
        // Sets the bold typeface on the chosen tab's view only; the other tabs are not changed
        // here.
        if (navigatorAdapter!=null)
        titleViews[index].setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    /**
     * Shows the title bar's right button, or hides it while the page has nothing to manage.
     */
    private void updateRightButton(boolean visible) {
        View rightView = findViewById(R.id.tv_right);
        if (rightView != null) {
            rightView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void exitEditMode() {
        setRightText("管理");
        editing = false;
        // Page -1 or 0 goes to the browse fragment and any other page to the cloud shelf. The
        // callers restore the title text.
        if (currentPage == -1 || currentPage == 0) {
            browseFragment.exitEditMode(false);
        } else {
            cloudShelfFragment.exitBatchMode(false);
        }
    }

    /**
     * Must run after init has read tabHidden and created pageFragments, titleViews and
     * pageCheckedStates, since it uses all of them.
     */
    public void initTabs() {
        // 浏览历史
        browseFragment = ReadHistoryFragment.newInstance(trace);
        pageFragments.add(browseFragment);
        // 书架
        if (tabHidden) {
            // With the tab hidden no cloud shelf fragment is created, so cloudShelfFragment stays
            // null and its later uses check for that.
            magicIndicator.setVisibility(View.GONE);
            setTitleText("浏览历史");
            StatisticsManager.getInstance().reportEvent("51-2-2", "show", new HashMap<String, String>());
        } else {
            cloudShelfFragment = CloudyBookShelfFragment.newInstance(trace);
            pageFragments.add(cloudShelfFragment);
            setTitleText("阅读历史");
        }
        // 设置tab
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabHidden ? 1 : titles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context) {
                    @SuppressLint("DrawAllocation")
                    @Override
                    protected void onDraw(Canvas canvas) {
                        // Reads the LinePagerIndicator fields declared as "l" and "i" through
                        // reflection and uses them as the line's RectF and Paint. If either field
                        // cannot be found or read, the stack trace is printed and only the default
                        // drawing below remains.
                        try {
                            Field rectField = LinePagerIndicator.class.getDeclaredField("l");
                            rectField.setAccessible(true);
                            Field mPaintField = LinePagerIndicator.class.getDeclaredField("i");
                            mPaintField.setAccessible(true);

                            RectF mRect = (RectF) rectField.get(this);
                            Paint mPaint = (Paint) mPaintField.get(this);

                            // Without both values the default drawing runs. Otherwise the paint
                            // gets a linear gradient whose two stops are the same colour, so the
                            // rounded line appears in that one colour.
                            if (mRect == null || mPaint == null) {
                                super.onDraw(canvas);
                            } else {
                                // 设置渐变色
                                mPaint.setShader(new LinearGradient(mRect.left, mRect.top, mRect.right, mRect.bottom,
                                        new int[]{Color.parseColor("#eb5050"), Color.parseColor("#eb5050")}, null, Shader.TileMode.CLAMP));

                                // 绘制圆角矩形
                                canvas.drawRoundRect(mRect, getRoundRadius(), getRoundRadius(), mPaint);
                            }

                        } catch (NoSuchFieldException | IllegalAccessException e) {
                            e.printStackTrace();
                        }

                        // Runs on every path, so the library's own drawing always follows the
                        // custom one.
                        super.onDraw(canvas);
                    }
                };
                // The line is a fixed 20 dp wide and 3 dp high with 2 dp corners. Its start edge
                // moves on an accelerating curve and its end edge on a decelerating one.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(YYUtils.dp2px(20));
                indicator.setLineHeight(YYUtils.dp2px(3));
                indicator.setRoundRadius(YYUtils.dp2px(2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                return indicator;
            }

            private void onTitleClick(int index, View v) {
                // Taps inside the fast-double-click window, taps on the current tab and taps
                // during edit mode are all ignored.
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (index != currentPage && !editing) {
                    viewPager.setCurrentItem(index);
                }
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                final ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.color_999999));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.color_222222));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                simplePagerTitleView.setText(titles[index]);
                simplePagerTitleView.setGravity(Gravity.CENTER);
                simplePagerTitleView.setOnClickListener(v -> {
                    onTitleClick(index, v);
                });
                // Stored so that setSelectedTitleStyle can reach this view by index later.
                titleViews[index] = simplePagerTitleView;
                return simplePagerTitleView;
            }
        };

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);

        HistoryPagerAdapter pagerAdapter = new HistoryPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // 页面跳转了
                currentPage = position;
                // Shows the right button only if the new page already has a flag and that flag is
                // false. A page with no flag yet leaves the button as it was.
                if (pageCheckedStates != null && pageCheckedStates.containsKey(position))
                    updateRightButton(!pageCheckedStates.get(position));
                //选中状态加粗
                setSelectedTitleStyle(position);

                HashMap<String, String> map = new HashMap<>();
                // position + 1 is added before the string is appended, so page 0 is reported as
                // type "1" and page 1 as "2".
                map.put("type", position + 1 + "");
                StatisticsManager.getInstance().reportEvent("51-1-2", "click", StatisticsManager.getInstance().buildParams(0, "", map));
                StatisticsManager.getInstance().reportEvent("51-1-3", "show", StatisticsManager.getInstance().buildParams(0, "", map));
                // The cloud shelf starts its first load when its tab is selected, and only if that
                // fragment exists.
                if (currentPage == 1 && cloudShelfFragment != null) {
                    cloudShelfFragment.startInitialLoad();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // 同步标题和内容
        ViewPagerIndicatorBinder.bind(magicIndicator, viewPager);
        // Page 0 is made bold and current. If onPageSelected does not fire for this, currentPage
        // stays -1, which the edit paths treat as page 0.
        setSelectedTitleStyle(0);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void showEmptyText(String text) {
        setTitleText(text);
    }

    @Override
    public void updateItemSelection(int position, boolean selected) {
        // Records the flag, then refreshes the right button from the current page's flag, or from
        // page 0's flag while no page has been selected yet.
        pageCheckedStates.put(position, selected);
        if (currentPage == -1) {
            if (pageCheckedStates != null && pageCheckedStates.containsKey(0))
                updateRightButton(!pageCheckedStates.get(0));
        } else {
            // 检测管理按钮的显示状态
            if (pageCheckedStates != null && pageCheckedStates.containsKey(currentPage))
                updateRightButton(!pageCheckedStates.get(currentPage));
        }
    }


    @Override
    public int getContentResId() {
        return R.layout.activity_read_history_avtivity;
    }

    @Override
    public String getTitleName() {
        return "阅读历史";
    }


    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void setLoading(boolean loading) {
        viewPager.setScrollable(loading);
    }

    @Override
    public void showTitle(String title) {
        setRightText(title);
    }

    @Override
    public boolean isLoggedIn() {
        return editing;
    }

    @Override
    public void setEditable(boolean editable) {
        // Only the false case does any work: it re-enables paging and restores the normal title.
        // The right button text is not reset here; exitEditMode does that.
        this.editing = editable;
        if (!editable) {
            viewPager.setScrollable(true);
            if (tabHidden) {
                setTitleText("浏览历史");
            } else {
                setTitleText("阅读历史");
            }
        }
    }

    @Override
    public void init() {
        initTitleBar();
        // Read before initTabs, which uses it to decide whether the cloud shelf page exists.
        tabHidden = getIntent().getBooleanExtra("tabIsHide", false);
        String referTrace = getIntent().getStringExtra("trace");
        if (!TextUtils.isEmpty(referTrace)) {
            // Without an incoming trace the default "51" is kept.
            trace = StatisticsManager.getInstance().buildTrace(referTrace, trace, "");
        }

        magicIndicator = findViewById(R.id.mc_top);
        viewPager = findViewById(R.id.vp_page);
        titleViews = new SimplePagerTitleView[titles.length];
        pageCheckedStates = new HashMap<>();
        pageFragments = new ArrayList<>();
        findViewById(R.id.iv_back).setOnClickListener(this);
        initTabs();

    }

    @Override
    public void onRightClick() {
        // Paging is locked and the batch title is shown on every press, not only the first.
        viewPager.setScrollable(false);
        setTitleText("批量管理");
        // The first press enters edit mode with mode 1 and the label "全选". Later presses alternate
        // between mode 2, which changes the label to "取消全选", and mode 3, which changes it back. A
        // label matching neither leaves the selection unchanged.
        if (!editing) {
            editing = true;
            setRightText("全选");
            BiReporter.reportEvent(this, "manager", "click", 0, "");
            if (currentPage == -1 || currentPage == 0) {
                browseFragment.switchSelectMode(editing, 1);
            } else {
                cloudShelfFragment.selectByMode(editing, 1);
            }
        } else {
            if ("全选".equals(getRightText())) {
                setRightText("取消全选");
                BiReporter.reportEvent(this, "selected", "click", 0, "");
                if (currentPage == -1 || currentPage == 0) {
                    browseFragment.switchSelectMode(editing, 2);
                } else {
                    cloudShelfFragment.selectByMode(editing, 2);
                }
            } else if ("取消全选".equals(getRightText())) {
                setRightText("全选");
                BiReporter.reportEvent(this, "reSelected", "click", 0, "");
                if (currentPage == -1 || currentPage == 0) {
                    browseFragment.switchSelectMode(editing, 3);
                } else {
                    cloudShelfFragment.selectByMode(editing, 3);
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            // Inside edit mode the back icon only leaves that mode, restoring paging and the
            // normal title. Outside edit mode the screen closes.
            if (editing) {
                viewPager.setScrollable(true);
                exitEditMode();
                if (tabHidden) {
                    setTitleText("浏览历史");
                } else {
                    setTitleText("阅读历史");
                }
            } else
                finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Mirrors the back icon. Returning true consumes Back whether it exits edit mode
                // or finishes the activity.
                if (editing) {
                    viewPager.setScrollable(true);
                    exitEditMode();
                    if (tabHidden) {
                        setTitleText("浏览历史");
                    } else {
                        setTitleText("阅读历史");
                    }
                } else
                    finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both pages reload on every resume, including the first one after init. The cloud shelf
        // reload is skipped when its tab is hidden.
        if (cloudShelfFragment != null) {
            cloudShelfFragment.reloadWithLoading();
        }
        if (browseFragment != null) {
            browseFragment.reloadAll();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventResult(BusBooleanEvent res) {
        // Code 1001 reloads the cloud shelf. 1101 and 1102 are left to the base class. Only
        // successful events with 100, 102, 104 or 105 reload the cloud shelf's first page.
        if (res.code == 1001) {
            if (cloudShelfFragment != null) cloudShelfFragment.reloadWithLoading();
        } else if (res.code == 1101 || res.code == 1102) {
            super.onEventResult(res);
        } else {
            if (res.success) {
                if (res.code == 102 || res.code == 100
                        || res.code == 104
                        || res.code == 105) {
                    if (cloudShelfFragment != null) {
                        cloudShelfFragment.loadFirstPage();
                    }
                }
            }
        }
    }
}
