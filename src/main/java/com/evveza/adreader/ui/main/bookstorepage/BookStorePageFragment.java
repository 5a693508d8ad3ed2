/*
 * Shows one book store channel inside a page fragment. On view creation it reads the channel id
 * and two flags from the arguments, builds a trace string, wires the search button and the two
 * error layouts, and then calls refresh to ask the presenter for the channel. The presenter
 * answers through the ChannelView callbacks, each of which moves to the UI thread. Success reveals
 * the page group, sets the bar title and places a BookStoreItemFragment for the returned block as
 * a child fragment. Either failure shows its error layout, and tapping that layout runs refresh
 * again.
 */
package com.evveza.adreader.ui.main.bookstorepage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evveza.adreader.R;
import com.evveza.adreader.channel.ChannelPresenter;
import com.evveza.adreader.channel.ChannelView;
import com.evveza.adreader.channel.ChannelPresenterImpl;
import com.evveza.adreader.display.channel.data.BookStoreResult;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.ui.main.bookstore.page.BookStoreItemFragment;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.adreader.view.YYImageView;
import com.evveza.adreader.view.dlg.LoadingDialog;
import com.evveza.common.base.YYBasePageFragment;

import java.util.HashMap;

public class BookStorePageFragment extends YYBasePageFragment implements ChannelView {
    /**
     * Parsed from the CHAN_ID argument; it stays 0 when the argument is missing or empty, and that
     * 0 is then sent to the presenter.
     */
    private int channelId;
    private ChannelPresenter presenter;
    private TextView barText;
    /**
     * Trace string built in onViewCreated; it is handed to the search button and to every child
     * item fragment.
     */
    private String pageUrl;

    /**
     * When true, loadChannelPage builds the classify variant of the child fragment instead of the
     * block variant.
     */
    private boolean hideSearch;
    private boolean classify;

    /**
     * Always stores hide_search as true, so pages built here get the classify child; the classify
     * argument then also decides whether the top bar is hidden.
     */
    public static BookStorePageFragment newInstance(String url, String chanId, boolean classify) {
        BookStorePageFragment fragment = new BookStorePageFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("hide_search", true);
        bundle.putBoolean("classify", classify);
        bundle.putString("CHAN_ID", chanId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores only CHAN_ID, so both flags read back as false: the bar stays visible and the block
     * variant of the child is used.
     */
    public static BookStorePageFragment newChannelInstance(String chanId) {
        BookStorePageFragment fragment = new BookStorePageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CHAN_ID", chanId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Created in onViewCreated; the null checks in showDialog and hideLoadingDialog cover calls
     * made before then.
     */
    private LoadingDialog loadingDialog;

    private void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected int getResId() {
        return R.layout.module_fragment_main_book_store_page;
    }

    /**
     * Left empty because loading starts from onViewCreated instead.
     */
    @Override
    protected void onLazyLoad() {

    }

    private FrameLayout pageGroup;

    /**
     * The blockId comes from the loaded result, so the child fragment can only be built after a
     * successful load.
     */
    private void loadChannelPage(int blockId) {
        BookStoreItemFragment itemFragment;
        if (hideSearch) {
            itemFragment = BookStoreItemFragment.newClassifyInstance(pageUrl, channelId, blockId, classify);
        } else {
            itemFragment = BookStoreItemFragment.newBlockInstance(pageUrl, channelId, blockId, "0");
        }
        itemFragment.setPageHost(null);

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Replacing under a fixed tag means a later successful load swaps out the earlier child
        // rather than stacking a second one in the container.
        ft.replace(R.id.book_store_page_group, itemFragment, BookStoreItemFragment.class.getName());
        // The load result can arrive after the host has saved its state, where a plain commit
        // would throw IllegalStateException.
        ft.commitAllowingStateLoss();
    }

    private ViewGroup noNetLayout, noContentLayout;

    @Override
    public void setPresenter(ChannelPresenter presenter) {
        this.presenter = presenter;
    }


    /**
     * The error layouts stay visible until refresh hides them again.
     */
    private void showNoContent() {
        hideLoadingDialog();
        noContentLayout.setVisibility(View.VISIBLE);
        pageGroup.setVisibility(View.GONE);
    }

    private void showNoNet() {
        hideLoadingDialog();
        noNetLayout.setVisibility(View.VISIBLE);
        pageGroup.setVisibility(View.GONE);
    }

    /**
     * Skips showing when the dialog is already up, so repeated refreshes don't stack dialog calls.
     */
    private void showDialog() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.showLoading();
        }
    }

    @Override
    public void loadErrorNoData(int code, String msg) {
        if (getActivity() == null) return;
        // Posting to the UI thread lets this callback work even when the presenter calls it off
        // the main thread; a detached fragment has no activity, so it returns early.
        getActivity().runOnUiThread(this::showNoContent);
    }

    @Override
    public void loadErrorNoNet(int code, String msg) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(this::showNoNet);
    }

    @Override
    public void loadSuccess(BookStoreResult result) {
        if (getActivity() == null) return;
        // Only the success path also checks isAttached, because showData goes on to touch the
        // child fragment manager.
        if (!isAttached) return;
        getActivity().runOnUiThread(() -> showData(result));
    }

    private void showData(BookStoreResult result) {
        hideLoadingDialog();
        pageGroup.setVisibility(View.VISIBLE);
        barText.setText(result.name);

        loadChannelPage(result.blockId);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        new ChannelPresenterImpl(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            String chanStr = bundle.getString("CHAN_ID");
            if (!TextUtils.isEmpty(chanStr)) {
                // Integer.parseInt throws NumberFormatException for a non-numeric id.
                channelId = Integer.parseInt(chanStr);
            }
            hideSearch = bundle.getBoolean("hide_search", false);
            classify = bundle.getBoolean("classify", false);
        }

        loadingDialog = new LoadingDialog(getActivity(), 0);
        // Must run after the arguments are read, because the trace includes the channel id; for
        // example, channel 12 gives buildTrace("30", "30-2-6", "12").
        pageUrl = StatisticsManager.getInstance().buildTrace("30", "30-2-6", channelId + "");

        if (classify){
            mRootView.findViewById(R.id.book_store_page_bar).setVisibility(View.GONE);
        }else {
            mRootView.findViewById(R.id.book_store_page_bar).setVisibility(View.VISIBLE);
        }

        pageGroup = mRootView.findViewById(R.id.book_store_page_group);
        barText = mRootView.findViewById(R.id.book_store_page_bar_text);
        YYImageView searchBtn = mRootView.findViewById(R.id.book_store_page_search);
        searchBtn.setImageResource(R.drawable.vector_search_white);
        searchBtn.setBiInfo("33-10-1", 0, pageUrl, new HashMap<>());
        searchBtn.setOnClickListener(this::onSearchClick);

        noNetLayout = mRootView.findViewById(R.id.view_no_net_layout);
        noContentLayout = mRootView.findViewById(R.id.view_no_content_layout);
        noNetLayout.setOnClickListener(this::onNoNetClick);
        noContentLayout.setOnClickListener(this::onNoContentClick);

        // Must come last: refresh uses the error layouts looked up just above, and it uses
        // presenter, which is only assigned through setPresenter.
        refresh();
    }

    @Override
    public void onDestroyView() {
        // Dismissing here keeps the dialog from outliving the view it was shown over.
        hideLoadingDialog();
        super.onDestroyView();
    }

    /**
     * Routes to the search page, passing on the url handed over by the button's two-argument click
     * listener; it does nothing once the fragment is detached.
     */
    private void onSearchClick(View view, String url) {
        if (getActivity() == null) return;
        ReaderAppUtils.routeUrl(getActivity(), "evveza://bookStore/search/", "", url);
    }

    private void onNoNetClick(View view) {
        refresh();
    }

    private void onNoContentClick(View view) {
        refresh();
    }

    /**
     * Used both for the first load and for retries from either error layout, so it hides both
     * layouts before showing the dialog and asking for the channel.
     */
    private void refresh() {
        noNetLayout.setVisibility(View.GONE);
        noContentLayout.setVisibility(View.GONE);
        showDialog();

        presenter.loadChannel(channelId);

    }
}
