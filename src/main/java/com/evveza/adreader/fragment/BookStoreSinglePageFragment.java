/*
 * Shows a single store channel as a top bar with title and search icon above one content page.
 * onViewCreated creates a ChannelPresenterImpl with this view, reads the channel id and calls
 * loadBookStoreChannelInfo, which asks mPresenter, set only through setPresenter, to load the
 * channel. The result comes back through loadSuccess or one of the two error callbacks, each
 * posted to the UI thread. On success the title is set and a BookStorePageItemPageFragment is
 * added. That fragment's scroll callbacks fade the bar's white background and switch the title
 * colour and search icon.
 */
package com.evveza.adreader.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.search.SearchPageActivity;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.channel.ChannelPresenter;
import com.evveza.adreader.channel.ChannelPresenterImpl;
import com.evveza.adreader.channel.ChannelView;
import com.evveza.adreader.display.channel.data.BookStoreResult;
import com.evveza.adreader.fragment.bookstore.BookStorePageItemPageFragment;
import com.evveza.adreader.fragment.bookstore.PageAdListener;
import com.evveza.adreader.fragment.bookstore.PageItemListener;
import com.evveza.adreader.ui.base.BaseFragment;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.YYUtils;

//单一页面逻辑--包含顶部栏和书城内容页
public class BookStoreSinglePageFragment extends BaseFragment implements ChannelView {
    private static final String CHAN_ID = "CHAN_ID";
    /**
     * Parsed from the string argument in onViewCreated; it stays 0 without arguments.
     */
    private int mChannelId;
    private ChannelPresenter mPresenter;
    private ViewGroup noNetViewGroup;
    private ViewGroup noContentViewGroup;
    private TextView mTitleView;
    private ImageView mSearchView;
    private View topViewGroup;
    private String mTrace;

    @Override
    public void setPresenter(ChannelPresenter p) {
        mPresenter = p;
    }

    @Override
    public void loadErrorNoNet(int code, String msg) {
        if (getActivity() == null) {
            return;
        }
        // The error views are overlays, and tapping either one reloads through
        // loadBookStoreChannelInfo.
        getActivity().runOnUiThread(() -> noNetViewGroup.setVisibility(View.VISIBLE));
    }

    @Override
    public void loadErrorNoData(int code, String msg) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> noContentViewGroup.setVisibility(View.VISIBLE));
    }

    /**
     * Set from the page in onPageFinish; only when it is true does scrolling recolour the title
     * and icon.
     */
    private boolean pageHaveBanner = false;

    @Override
    public void loadSuccess(BookStoreResult channelInfo) {
        if (getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(() -> {
            mTitleView.setText(channelInfo.name);
            // The channel's blockId is handed to the new page as its feed page.
            addBookStorePageFragment(channelInfo.blockId);
        });
    }

    /**
     * 98 dp in pixels, set in onViewCreated; scroll offsets are divided by it to get the bar's
     * alpha.
     */
    private float maxScrollHeight = 0;

    /**
     * Holds the icon currently shown, so setImageResource is called only when the icon actually
     * changes.
     */
    int searchViewResources = R.drawable.book_store_sousuo;

    /**
     * Threshold 0.2: with the 98 dp maximum, a ratio of 0.2 or more (about 19.6 dp) gives a black
     * title and the default icon. Below that the title is white and the icon uses its white
     * variant.
     */
    void refreshHaveBannerPageItem(float alpha) {
        if (alpha >= 0.2f) {
            if (searchViewResources != R.drawable.book_store_sousuo) {
                searchViewResources = R.drawable.book_store_sousuo;
                mSearchView.setImageResource(R.drawable.book_store_sousuo);
            }
            mTitleView.setTextColor(Color.BLACK);
        } else {
            if (searchViewResources != R.drawable.book_store_sousuo_white) {
                searchViewResources = R.drawable.book_store_sousuo_white;
                mSearchView.setImageResource(R.drawable.book_store_sousuo_white);
            }
            mTitleView.setTextColor(Color.WHITE);
        }
    }

    private void addBookStorePageFragment(int feedPage) {
        BookStorePageItemPageFragment fragment = BookStorePageItemPageFragment.newInstance(mTrace,true);
        fragment.setChannelId(mChannelId);
        fragment.setFeedPage(feedPage);
        // The ad hooks are left empty, and the channel info is never reloaded from the page.
        fragment.setPageItemListener(new PageItemListener() {
            @Override
            public void loadBigImg(ViewGroup viewGroup, PageAdListener pageAdListener) {}

            @Override
            public void closeBigImg() {}

            @Override
            public void loadRightImg(ViewGroup viewGroup, PageAdListener pageAdListener) {}

            @Override
            public void closeRightImg() {}

            @Override
            public void loadThreeImg(ViewGroup viewGroup, PageAdListener pageAdListener) {}

            @Override
            public void closeThreeImg() {}

            @Override
            public boolean needReloadChannelInfo(BookStorePageItemPageFragment bookStorePageItemPageFragment) {
                return false;
            }

            @Override
            public void onPageFinish(BookStorePageItemPageFragment bookStorePageItemPageFragment) {
                pageHaveBanner = bookStorePageItemPageFragment.pageHaveBanner;
            }

            @Override
            public void pauseAd() {}

            @Override
            public void resumeAd() {}

            @Override
            public void onScrolled(int dy) {
                // The alpha is the ratio of dy to maxScrollHeight. Example: a dy of 49 dp in
                // pixels gives 0.5, which fades the bar and also selects the dark title and icon
                // when there is a banner.
                float alpha = dy / maxScrollHeight;
                if (pageHaveBanner) {
                    refreshHaveBannerPageItem(alpha);
                }
                ReaderAppUtils.setViewAlpha(topViewGroup, alpha, Color.WHITE);
            }

            @Override
            public void setTopViewAlpha(float alpha) {
                // The passed alpha is ignored, and the bar's background is cleared to fully
                // transparent.
                topViewGroup.setBackgroundColor(0x0);
            }
        });

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.book_store_page_group, fragment, BookStorePageItemPageFragment.class.getName());
        // The page goes into book_store_page_group, and commitAllowingStateLoss lets the add
        // proceed even after state has been saved.
        transaction.commitAllowingStateLoss();
    }

    private void gotoSearchActivity() {
        if (getActivity() == null) {
            return;
        }
        ReaderAppUtils.startActivity(getActivity(), SearchPageActivity.class);
    }

    private void loadBookStoreChannelInfo() {
        // Both error views are hidden first, so only the view for the new outcome ends up visible.
        noNetViewGroup.setVisibility(View.GONE);
        noContentViewGroup.setVisibility(View.GONE);

        mPresenter.loadChannel(mChannelId);
    }

    @Override
    protected int getResId() {
        return R.layout.module_fragment_main_book_store_page;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new ChannelPresenterImpl(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The id is stored as a string, and a non-numeric value throws NumberFormatException
            // here.
            mChannelId = Integer.parseInt(bundle.getString(CHAN_ID));
        }


        maxScrollHeight = YYUtils.dp2px(98);



        // The statistics trace carries the channel id as text and is passed to the content page
        // when it is created.
        mTrace = StatisticsManager.getInstance().buildTrace("30","30-2-6",""+mChannelId);
        topViewGroup = mRootView.findViewById(R.id.book_store_page_bar);
        mTitleView = mRootView.findViewById(R.id.book_store_page_bar_text);
        mSearchView = mRootView.findViewById(R.id.book_store_page_search);
        mSearchView.setOnClickListener(v -> {
            gotoSearchActivity();
        });

        noNetViewGroup = mRootView.findViewById(R.id.view_no_net_layout);
        noContentViewGroup = mRootView.findViewById(R.id.view_no_content_layout);
        noNetViewGroup.setOnClickListener(v -> {
            loadBookStoreChannelInfo();
        });
        noContentViewGroup.setOnClickListener(v -> {
            loadBookStoreChannelInfo();
        });

        loadBookStoreChannelInfo();
    }

    /**
     * The id must be a numeric string, because onViewCreated parses it with Integer.parseInt.
     */
    public static BookStoreSinglePageFragment newInstance(String id) {
        BookStoreSinglePageFragment fragment = new BookStoreSinglePageFragment();
        Bundle args = new Bundle();
        args.putString(BookStoreSinglePageFragment.CHAN_ID, id);
        fragment.setArguments(args);
        return fragment;
    }
}
