/*
 * Builds a ranking screen with a scrollable column of rank tabs on the left, a red indicator line
 * beside the selected tab, and one child RankFragment per rank shown in fl_container. The host
 * must call setRankData before the view is created. onCreateView turns the items into radio
 * buttons, and onLazyLoad turns them into child fragments once and shows the item flagged as
 * selected. Tab clicks swap the child fragment, restyle the tabs, move the line and report a
 * "44-1-4" click event, and scrolling shifts the line by the scroll offset. A loading dialog and a
 * no-network panel with tap-to-retry cover the empty and offline cases.
 */
package com.evveza.adreader.ui.main.rankList.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.NetworkUtils;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.fragment.bookVault.BookVaultPageClassifyFragment;
import com.evveza.adreader.ui.main.rankList.model.RankListResponse;
import com.evveza.adreader.ui.main.rankList.model.RankListener;
import com.evveza.adreader.util.DateUtils;
import com.evveza.adreader.view.dlg.LoadingDialog;
import com.evveza.common.base.BasePageFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Listens to the tab column's scroll so that the red line, which is placed by its top margin,
 * follows the tab it marks.
 */
public class RankTabFragment extends BasePageFragment implements NestedScrollView.OnScrollChangeListener {
    private View rootView;
    private BaseActivity activity;
    RadioGroup radioGroup;
    private FrameLayout container;
    /**
     * Set after the first pass that builds child fragments, so later lazy loads only repeat
     * exposure reports and never add duplicate fragments.
     */
    private boolean fragmentsLoaded;
    private List<RankListResponse.RankGroup.RankItem> rankItems;
    private int rankType;
    private RankListener rankListener;
    private String trackParams;
    /**
     * Channel id from the arguments or from saved state, and -1 until onCreate reads the
     * arguments.
     */
    private int classifyId = -1;
    private LoadingDialog loadingDialog = null;
    /**
     * Keeps showProgressDialog from stacking dialogs, and only closeProgressDlg clears it.
     */
    private boolean dialogShowing = false;
    private boolean loadPending = false;
    private boolean isCategoryTab = false;
    private List<BasePageFragment> fragments = new ArrayList<>();
    private List<RadioButton> radioButtons = new ArrayList<>();
    private NestedScrollView scrollView;
    /**
     * Index of the tab whose fragment is in the container, used with scrollOffset to place the red
     * line.
     */
    private int selectedIndex = 0;
    private View redLine;
    /**
     * Last vertical scroll of the tab column in pixels, subtracted from the line's top margin.
     */
    private int scrollOffset = 0;
    private RelativeLayout noNetLayout;
    private TextView noNetErrorText;
    private TextView actionIntroText;
    /**
     * When true, each fragment-list setup and each setExposureEnabled(true) call reports a
     * "44-1-4" show event for every rank item.
     */
    private boolean exposureVisible = false;

    /**
     * 根据type选中fragment
     */
    private int changeSelectedFragment(int type) {
        // An out-of-range index leaves the current child and selectedIndex unchanged and returns
        // 0.
        if (fragments == null || fragments.size() <= type)
            return 0;
        BasePageFragment fragment = fragments.get(type);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // replace removes the child already in the container, so only one rank page is attached
        // there at a time.
        transaction.replace(R.id.fl_container, fragment, "TAG" + type);
        transaction.commit();
        selectedIndex = type;
        // Returns the id of the newly shown page so callers can report it, and any child that is
        // not a RankFragment is treated as a BookVaultPageClassifyFragment.
        if (fragment instanceof RankFragment) {
            return ((RankFragment) fragment).getRankId();
        } else {
            return ((BookVaultPageClassifyFragment) fragment).getClassifyId();
        }
    }

    public static RankTabFragment newInstance(int channel, String sourceId, int parentId) {
        // The channel is stored under "classifyID" and parentId under "tap_type", and onCreate
        // reads both back to build trackParams.
        RankTabFragment fragment = new RankTabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("classifyID", channel);
        bundle.putInt("tap_type", parentId);
        bundle.putString("sourceId", sourceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 请求数据完成，关闭loading 对话框
     */
    private void requestFinish() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 设置channelfragment list
     */
    private void setFragmentListInfo() {
        // noNetLayout is only set in onCreateView, so a call before the view exists does nothing
        // and leaves fragmentsLoaded false for a later try.
        if(noNetLayout == null){
            return;
        }
        int selectedPosition = 0;
        // A null list leaves the view as it is, while an empty list shows the tab column but
        // builds nothing and keeps fragmentsLoaded false.
        if (rankItems != null) {
            scrollView.setVisibility(View.VISIBLE);
            if (rankItems != null && rankItems.size() > 0) {
                redLine.setVisibility(View.VISIBLE);
                for (int i = 0; i < rankItems.size(); i++) {
                    if (exposureVisible && !TextUtils.isEmpty(trackParams)) {
                        StatisticsManager.getInstance().reportEvent("44-1-4", "show", StatisticsManager.getInstance().buildParams(rankItems.get(i).id, trackParams, ""));
                    }
                    // During the first pass each item gets its own RankFragment in list order, so
                    // fragment i matches rank item i and radio button i.
                    if (!fragmentsLoaded) {
                        RankFragment fragment = RankFragment.newInstance(trackParams, rankItems.get(i).id);
                        fragment.setRankListener(rankListener);
                        fragments.add(fragment);
                        // The flagged item is shown at once, and changeSelectedFragment succeeds
                        // here because its fragment was just added. If several items carry the
                        // flag the last one wins, and with none position 0 is used.
                        if (rankItems.get(i).selected == 1) {
                            selectedPosition = i;
                            changeSelectedFragment(selectedPosition);
                            setRadioButtonStyle(selectedPosition);
                            // radioButtons is built separately in onCreateView and may be shorter
                            // than rankItems, so an index miss is caught and logged.
                            try {
                                radioButtons.get(selectedPosition).setChecked(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                if (!fragmentsLoaded) {
                    container = rootView.findViewById(R.id.fl_container);
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    // Commits the page at selectedPosition, the flagged item or 0, under the tag
                    // "TAG0" whatever its index.
                    transaction.replace(R.id.fl_container, fragments.get(selectedPosition), "TAG0");
                    transaction.commit();
                }
                fragmentsLoaded = true;
            }
        }
    }


    /**
     * Index 0 starts bold and the rest normal, to match addRadioButton checking button 0 first;
     * text styles apply only on API 23 and above.
     */
    private void setRadioBtnAttribute(final RadioButton button, String text, final int index) {
        if (button == null)
            return;
        if (index == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                button.setTextAppearance(R.style.txt_bold);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                button.setTextAppearance(R.style.txt_normal);
            }
        }
        button.setBackgroundResource(R.drawable.radio_group_selector);
        button.setTextColor(activity.getResources().getColorStateList(R.color.color_radiobutton));
        // A transparent ColorDrawable hides the radio circle, so only the selector background and
        // the text show.
        button.setButtonDrawable(new ColorDrawable(0x00000000));
        // The view id equals the tab index, so ids run from 0 to n-1 within the group.
        button.setId(index);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isCategoryTab becomes false when the text contains "分类" and true otherwise.
                isCategoryTab = button.getText().toString().contains("分类") ? false : true;
                final String buttonText = button.getText().toString();
                // The tab is found by comparing its text to the truncated titles, so two ranks
                // whose first five characters match resolve to the first of them.
                List<String> list = getRadioGroupList();
                // This local shadows the classifyId field, so a click never changes what
                // getClassifyId2 returns; it starts as the tab index in case no title matches.
                int classifyId = index;
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).equals(buttonText)) {
                            int classify = changeSelectedFragment(i);
                            // The id from rankItems is preferred, and the value returned by
                            // changeSelectedFragment is used only when rankItems has no entry at
                            // that index.
                            if (rankItems != null && rankItems.size() > i) {
                                classifyId = rankItems.get(i).id;
                            } else {
                                classifyId = classify;
                            }
                            setRadioButtonStyle(i);
                            break;
                        }
                    }
                }
                // A -1 id is reported as 0.
                classifyId = classifyId == -1 ? 0 : classifyId;
                StatisticsManager.getInstance().reportEvent("44-1-4", "click", StatisticsManager.getInstance().buildParams(classifyId, trackParams, ""));
            }
        });
        button.setLayoutParams(new LinearLayout.LayoutParams(DateUtils.dp2px(activity, 80.0F), DateUtils.dp2px(activity, 59.0F)));
    }


    private void setRadioButtonStyle(int index) {
        // An index past the built buttons leaves the styles and the red line untouched.
        if (radioButtons == null || radioButtons.size() <= index)
            return;
        for (int i = 0; i < radioButtons.size(); i++) {
            if (i == index) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    radioButtons.get(i).setTextAppearance(R.style.txt_bold);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    radioButtons.get(i).setTextAppearance(R.style.txt_normal);
                }
            }
        }
        RelativeLayout.LayoutParams lineParam = new RelativeLayout.LayoutParams(DateUtils.dp2px(activity, 2.0F), DateUtils.dp2px(activity, 24.0F));
        // The line starts 19 dp down and moves one 59 dp button per index, then up by the scroll
        // in pixels; for example, index 2 gives 137 dp converted to pixels, minus scrollOffset.
        lineParam.setMargins(0, DateUtils.dp2px(activity, index * 59 + 10 + 9) - scrollOffset, 0, 0);
        redLine.setLayoutParams(lineParam);
    }

    public void addRadioButton(RadioGroup group) {
        List<String> radioList = getRadioGroupList();
        // getRadioGroupList never returns null, so an empty rank list only clears the check and
        // the button list and adds no buttons.
        if (activity == null || radioList == null)
            return;
        group.clearCheck();
        radioButtons.clear();
        for (int i = 0; i < radioList.size(); i++) {
            RadioButton button = new RadioButton(activity);
            setRadioBtnAttribute(button, radioList.get(i), i);
            group.addView(button);
            // Each tab is 80 dp wide and 59 dp tall, and that 59 dp height is the step used to
            // position the red line.
            button.setLayoutParams(new LinearLayout.LayoutParams(DateUtils.dp2px(activity, 80.0F), DateUtils.dp2px(activity, 59.0F)));
            // Button 0 is checked by default, and setFragmentListInfo later checks the flagged
            // item instead.
            if (i == 0)
                button.setChecked(true);
            radioButtons.add(button);
        }
    }

    /**
     * 关闭loading 视图
     */
    public void closeProgressDlg() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        try{
            // The panel appears only when the device is offline and the list is present but empty,
            // so a null list keeps it hidden; failures such as the panel views not existing yet
            // are caught and logged.
            if (!NetworkUtils.isConnected()) {
                if(rankItems != null && rankItems.size() == 0){
                    noNetErrorText.setText(R.string.error_no_network);
                    noNetLayout.setVisibility(View.VISIBLE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Clearing the flag lets showProgressDialog open a new dialog next time.
        dialogShowing = false;
    }

    /**
     * 获取分类信息
     */
    public void getBookVaultData() {

        // When items are already held nothing is fetched and the dialog is simply dismissed.
        if (rankItems != null && rankItems.size() > 0) {
            requestFinish();
        } else {
            if (!NetworkUtils.isConnected()) {
                // Offline with no items, the panel is shown and the dialog dismissed after 200 ms.
                // When online, the dialog is dismissed at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        noNetLayout.setVisibility(View.VISIBLE);
                        requestFinish();
                    }
                }, 200);
            } else {
                requestFinish();
            }
        }
    }


    public void getChannelInfo() {
        // The retry tap on the no-network panel ends up here.
        getBookVaultData();
    }

    /**
     * 获取传入list最大5个长度
     */
    public List<String> getRadioGroupList() {
        // Each title is cut to its first five characters, so "abcdefgh" shows as "abcde", and the
        // result is empty rather than null when there are no items.
        List<String> itemList = new ArrayList<>();
        if (rankItems != null && rankItems.size() > 0) {
            for (int i = 0; i < rankItems.size(); i++) {
                String title = rankItems.get(i).name;
                if (title.length() > 5) {
                    title = title.substring(0, 5);
                }
                itemList.add(title);
            }
        }
        return itemList;
    }


    /**
     * 传回当前选中有channelID
     */
    public int getClassifyId2() {
        // Holds the argument or restored channel id, not the last clicked tab.
        return classifyId;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host Activity is cast to BaseActivity, so the host must be one; a non-Activity context
        // leaves activity null, and addRadioButton then builds no buttons.
        if (context instanceof Activity) {
            activity = (BaseActivity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            classifyId = bundle.getInt("classifyID");
            final String sourceId = bundle.getString("sourceId");
            final int parentId = bundle.getInt("tap_type");
            // The double-brace initializer builds a one-entry map, with "type" set to the parent
            // id, as the extra trace parameter.
            HashMap<String, String> params = new HashMap<String, String>() {{
                put("type", "" + parentId);
            }};
            // trackParams stays null when there are no arguments, and every show report requires
            // it to be non-empty.
            trackParams = StatisticsManager.getInstance().buildTraceWithParams(sourceId, "44-1-3", "" + classifyId, params);
        }
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A kept rootView is reused after being detached from its old parent, since Android
        // refuses to add a view that already has one.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        // Inflated without a parent, so its layout params come from the container that later
        // attaches it.
        rootView = inflater.inflate(R.layout.rank_list_fragment_item, null);
        scrollView = rootView.findViewById(R.id.scroll_left);
        scrollView.setOnScrollChangeListener(this);
        radioGroup = rootView.findViewById(R.id.rg_left);
        // The buttons are built from whatever rankItems holds at this point, and later setRankData
        // calls do not rebuild them.
        addRadioButton(radioGroup);

        noNetLayout = rootView.findViewById(R.id.view_no_net_layout);
        noNetErrorText = rootView.findViewById(R.id.view_no_net_error);
        actionIntroText = rootView.findViewById(R.id.tv_action_intro);
        redLine = rootView.findViewById(R.id.red_line);
        // Retrying hides the panel, opens a new dialog without setting dialogShowing, and reruns
        // the data check, which shows the panel again after 200 ms if the device is still offline
        // with no items.
        noNetLayout.setOnClickListener(v->{
            noNetLayout.setVisibility(View.GONE);
            loadingDialog = new LoadingDialog(activity, 0);
            loadingDialog.showLoading();
            getChannelInfo();
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    protected void onLazyLoad() {
        try {
            // Any exception while building the child list is logged instead of propagating to the
            // caller.
            setFragmentListInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "channelId" and read back in onViewStateRestored with a default of 0.
        outState.putInt("channelId", classifyId);
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // scrollY is in pixels, so it is kept as it is and subtracted after the dp conversion.
        scrollOffset = scrollY;
        RelativeLayout.LayoutParams lineParam = new RelativeLayout.LayoutParams(DateUtils.dp2px(activity, 2.0F), DateUtils.dp2px(activity, 24.0F));
        // Same formula as setRadioButtonStyle. For example, selectedIndex 1 gives 78 dp minus
        // scrollY.
        lineParam.setMargins(0, DateUtils.dp2px(activity, selectedIndex * 59 + 10 + 9) - scrollOffset, 0, 0);
        redLine.setLayoutParams(lineParam);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored state overrides the argument value that onCreate set.
            classifyId = savedInstanceState.getInt("channelId", 0);
        }
    }

    public void setExposureEnabled(boolean exposureVisible) {
        // The flag is stored first so that setFragmentListInfo uses it later too; enabling reports
        // a show event per rank id at once, and disabling reports nothing.
        this.exposureVisible = exposureVisible;
        if (rankItems != null) {
            for (RankListResponse.RankGroup.RankItem rankItem : rankItems) {
                if (this.exposureVisible && !TextUtils.isEmpty(trackParams)) {
                    StatisticsManager.getInstance().reportEvent("44-1-4", "show", StatisticsManager.getInstance().buildParams(rankItem.id, trackParams, ""));
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 显示loading 对话框
     */
    public void showProgressDialog() {
        // Without a host activity no dialog can be built.
        if (getActivity() == null) {
            return;
        }
        try {
            // The dialog appears only before any rank data has been set and only when none is
            // already open.
            if (rankItems == null && !dialogShowing) {
                dialogShowing = true;
                loadingDialog = new LoadingDialog(getActivity(), 0);
                loadingDialog.showLoading();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRankData(List<RankListResponse.RankGroup.RankItem> rankItems, int rankType, RankListener rankListener) {
        // Only stores the references, while the buttons come from this list in onCreateView and
        // the fragments in onLazyLoad, so this must be called before those.
        this.rankItems = rankItems;
        this.rankType = rankType;
        this.rankListener = rankListener;
    }
}
