/*
 * Bookshelf header holder combining a recommendation banner and a sign-in row. instantiateUI finds
 * the views and wires the sign-in tap to BenefitActivity. renderView binds the banner, sets a
 * header click that opens the first recommendation, and fills the sign-in row on the UI thread.
 * viewExpose is called separately to record exposure codes and to track those not yet reported.
 * Both renderView and viewExpose read the same BookShelfRenderObject, which renderView stores.
 */
package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.BenefitActivity;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.shelf.BookShelfRecommend;
import com.evveza.adreader.bean.shelf.UserSignBenefit;
import com.evveza.adreader.display.Displayable;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.adreader.view.BookShelfHeader;
import com.evveza.adreader.view.YYTextView;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;
import com.evveza.common.ClickUtil;

import java.util.HashMap;

/**
 * 新书架Header
 */
public class BookShelfHeaderViewHolder extends BaseViewHolder {
    public static final String TAG = "HeaderViewHolder";

    private BookShelfHeader mBookShelfHeader;
    private RelativeLayout signRelative;
    private TextView signTipView;
    private TextView signGoldView;
    /**
     * Public and read again on click for its trace, so its exposure info set in viewExpose affects
     * what BenefitActivity receives.
     */
    public YYTextView signButtonView;
    private RelativeLayout vipRelative;

    private ImageView TipImage;
    private TextView vipDesc;
    private View headShadow;
    private Displayable fragmentStateListener;

    public BookShelfHeaderViewHolder(LayoutInflater inflater, ViewGroup parent, Activity activity) {
        super(inflater.inflate(R.layout.module_view_holder_book_shelf_header, parent, false), activity);
    }

    @Override
    public void instantiateUI(View uiRoot, Activity activity) {
        super.instantiateUI(uiRoot, activity);
        mBookShelfHeader = uiRoot.findViewById(R.id.book_shelf);

        //签到
        signRelative = uiRoot.findViewById(R.id.rl_sign);
        signTipView = uiRoot.findViewById(R.id.book_shelf_sign_tip);
        signGoldView = uiRoot.findViewById(R.id.book_shelf_sign_gold);
        signButtonView = uiRoot.findViewById(R.id.book_shelf_sign_button);

        // The button's trace is read when the click happens, so it reflects the latest
        // setShowBiInfo.
        uiRoot.findViewById(R.id.book_shelf_sign_view).setOnClickListener(
                view -> BenefitActivity.showForResult(activity, 23 , signButtonView.getTrace()));

        vipRelative = uiRoot.findViewById(R.id.rl_buy_vip);
        TipImage = uiRoot.findViewById(R.id.iv_flag);
        vipDesc = uiRoot.findViewById(R.id.tv_vip_desc);

        headShadow = uiRoot.findViewById(R.id.view_head_shadow);
        // Starts hidden; setEditState shows it while the edit menu is open.
        headShadow.setVisibility(View.GONE);
    }

    @Override
    public void renderView(Object viewRenderObject, boolean isSwipe, boolean isRegHolder, ViewHolderListener viewHolderListener) {
        super.renderView(viewRenderObject, viewHolderListener);

        BookShelfRenderObject object = (BookShelfRenderObject) viewRenderObject;
        // The banner is bound only when both the toggle and the recommendation data are present;
        // otherwise the header keeps its earlier binding.
        if (object.adBannerToggle != null && object.bookShelfRecommend != null) {
            mBookShelfHeader.bindData(activity, object.adBannerToggle, object.bookShelfRecommend);
        }

        // Without sign-in data, the method returns before setting the header click and before
        // touching the sign-in row.
        if (object.mSignBenefit == null || object.mSignBenefit.signIn == null) {
            return;
        }

        UserSignBenefit.SignInBean signIn = object.mSignBenefit.signIn;

        mBookShelfHeader.setOnClickListener(v -> {
            //防止快速重复点击, 编辑状态下不响应
            if (ClickUtil.isFastDoubleClick() || EvveZaApplication.isEditMenuShow) {
                return;
            }
            // Any missing level or an empty banner list makes the click do nothing.
            if (object.bookShelfRecommend == null || object.bookShelfRecommend.getHeaderSection() == null || object.bookShelfRecommend.getHeaderSection().getList() == null || object.bookShelfRecommend.getHeaderSection().getList().size() == 0) {
                return;
            }
            // Only the first banner is opened. trackRecommend is called with true and the list
            // size, and the string it returns is passed on as the referrer.
            BookShelfRecommend.HeaderSection.Banner bean = object.bookShelfRecommend.getHeaderSection().getList().get(0);
            String charRef = mBookShelfHeader.trackRecommend(bean, true, object.bookShelfRecommend.getHeaderSection().getList().size());
            String url = bean.getJumpUrl();
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            // A URL whose path is exactly /bookStore/bookDetail opens the detail screen directly;
            // every other URL, including one with no path, goes through routeUrl.
            if ("/bookStore/bookDetail".equals(path)) {
                BookDetailActivity.startFromUri(activity, url, charRef);
            } else {
                ReaderAppUtils.routeUrl(activity, url, "", charRef);
            }
        });

        // The view updates run on the UI thread, immediately if the call already comes from it,
        // otherwise posted there.
        activity.runOnUiThread(() -> {
            vipRelative.setVisibility(View.GONE);
            signRelative.setVisibility(View.VISIBLE);

            // isGeneral 0 gets white text on the filled red button; any other value gets red text
            // on the outlined button. viewExpose maps the same 0 to code 20-1-5.
            if (signIn.isGeneral == 0) {
                signButtonView.setTextColor(activity.getResources().getColor(R.color.color_white));
                signButtonView.setBackgroundResource(R.drawable.bg_red_rectangle_button_20_new);
            } else {
                signButtonView.setTextColor(activity.getResources().getColor(R.color.color_fd454a));
                signButtonView.setBackgroundResource(R.drawable.module_book_shelf_sign_line_button);
            }
            signTipView.setText(signIn.title);
            signGoldView.setText(signIn.coinDesc);
            signButtonView.setText(signIn.jumpText);

            // Edit state is reapplied on each bind because the holder may be reused after the menu
            // has opened or closed.
            setEditState(EvveZaApplication.isEditMenuShow);
        });
    }

    private void setEditState(boolean isEdit) {
        if (null != headShadow) {
            if (isEdit) {
                headShadow.setVisibility(View.VISIBLE);
                // The empty listener makes the shadow clickable, so it consumes taps and keeps
                // them from reaching the header beneath while editing.
                headShadow.setOnClickListener(v -> {
                });
            } else {
                headShadow.setVisibility(View.GONE);
            }
        }
    }

    public void setFragmentStateListener(Displayable fragmentStateListener) {
        this.fragmentStateListener = fragmentStateListener;
    }

    public void viewExpose(HashMap<String, String> exposedIdMap, HashMap<String, String> idMap) {
        // Does nothing until renderView has stored a bookshelf render object.
        if (!(viewRenderObject instanceof BookShelfRenderObject)) {
            return;
        }
        BookShelfRenderObject object = (BookShelfRenderObject) viewRenderObject;
        if (signButtonView != null && object.mSignBenefit != null && object.mSignBenefit.signIn != null) {
            // isGeneral 0 maps to code 20-1-5, any other value to 20-1-6.
            boolean isSign = (object.mSignBenefit.signIn.isGeneral == 0) ? true : false;
            String code = isSign ? "20-1-5" : "20-1-6";
            // Every code seen is put in idMap, whether or not it is tracked now. exposedIdMap is
            // only read here and never updated by this method.
            idMap.put(code, code);
            if (!exposedIdMap.containsKey(code)) {
                //签到和领金币
                signButtonView.setShowBiInfo(code, 0, object.mTrace, new HashMap<>());
            }
        }

        if (mBookShelfHeader != null) {
            String code = "20-1-8";
            idMap.put(code, code);
            if (!exposedIdMap.containsKey(code)) {
                // Code 20-1-8 has already been put in idMap even when these early returns skip
                // tracking.
                if (object.bookShelfRecommend == null || object.adBannerToggle == null) {
                    return;
                }
                BookShelfRecommend.HeaderSection recommendBean = object.bookShelfRecommend.getHeaderSection();
                // The banner is tracked only when the ad type is 1 and the list has at least one
                // entry.
                if (object.adBannerToggle.getAdType() != 1 || recommendBean == null || recommendBean.getList() == null || recommendBean.getList().size() <= 0) {
                    return;
                }
                BookShelfRecommend.HeaderSection.Banner bean = object.bookShelfRecommend.getHeaderSection().getList().get(0);
                // Passes false, unlike the click path, and ignores the returned referrer.
                mBookShelfHeader.trackRecommend(bean, false, object.bookShelfRecommend.getHeaderSection().getList().size());

            }

        }


    }
}
