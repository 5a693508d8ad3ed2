/*
 * Turns an ad item into a view chosen by its layout number. loadNativeAdView switches on
 * getLayout, and for some layouts also on the style from commonParams or on getChildrenIndex. It
 * then casts the item and the listener to the types the chosen loader takes and calls one of the
 * abstract loaders that a subclass implements. Layouts 100, 101 and 408 go to loadSplashAdView,
 * layouts 201 and 409 construct their view directly, and any layout without a case loads nothing.
 * loadGroupView does the same for a list of ads shown together, with its own layout switch.
 */
package com.evveza.ad.d.render.loader;

import android.content.Context;

import com.evveza.ad.core.model.common.base.AdItem;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.nativeinfo.NativeAdInfo;
import com.evveza.ad.d.h.splash.SplashAdInteractor;
import com.evveza.ad.d.h.template.TemplateAdHost;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.d.render.base.AdViewData;
import com.evveza.ad.render.container.ContainerListener;
import com.evveza.ad.render.feed.FeedAdListener;
import com.evveza.ad.render.splash.SplashViewListener;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.reader.view.banner.DualBannerView;
import com.evveza.ad.reader.view.screen.ScreenAcrossDualView;
import com.evveza.ad.reader.view.screen.ScreenMixtureThreeView;
import com.evveza.ad.reader.view.screen.ScreenVerticalDualView;
import com.evveza.ad.bookshelf.template.BookShelfCoverTemplate;
import com.evveza.ad.nativead.api.NativeAdOperations;
import com.evveza.ad.nativead.webstream.WebStreamAdView;

import java.util.List;

/**
 * The dispatch in loadNativeAdView and loadGroupView is concrete and shared, while each style's
 * loader is abstract and comes from a subclass.
 */
public abstract class AdViewLoader {

    /**
     * In loadNativeAdView this is reached for layouts 100, 101 and 408, with the item cast to
     * SplashAdInteractor and the listener cast to SplashViewListener.
     */
    public abstract void loadSplashAdView(Context context,
                                          SplashAdInteractor data,
                                          AdLayoutParams layoutParams,
                                          SplashViewListener listener);

    /**
     * 按广告布局类型加载对应样式的广告视图
     */
    public <Ad extends AdItem, T extends AdViewData> void loadNativeAdView(Context context,
                                                                           Ad feedAdInfo,
                                                                           AdLayoutParams layoutParams,
                                                                           T listener) {
        // The generic T only bounds the listener by AdViewData, and each case casts the item and
        // listener to the types of its loader. A caller must pass a pair that matches the layout,
        // or the cast throws ClassCastException.
        switch (feedAdInfo.getLayout()) {
            case 102: {
                // For layout 102, style 64 takes the live loader with the item as NativeAdInfo,
                // and any other style chooses by isVerticalAd between the vertical and horizontal
                // loaders with the item as NativeAd2. Example: layout 102, style 0, isVerticalAd
                // false calls loadNativeSplashHorizontalView.
                int adStyle = feedAdInfo.commonParams().getAdStyle();
                if (adStyle == 64) {
                    //直播样式
                    loadNativeSplashLiveView(context, (NativeAdInfo) feedAdInfo, layoutParams, (TemplateAdListener) listener);
                } else {
                    if (feedAdInfo.isVerticalAd()) {
                        loadNativeSplashVerticalView(context, (NativeAd2) feedAdInfo, layoutParams, (TemplateAdListener) listener);
                    } else {
                        loadNativeSplashHorizontalView(context, (NativeAd2) feedAdInfo, layoutParams, (TemplateAdListener) listener);
                    }
                }
            }
            break;
            // These three layouts share the splash path, so the item must be a SplashAdInteractor
            // and the listener a SplashViewListener.
            case 100:
            case 101:
            case 408: {
                loadSplashAdView(context, (SplashAdInteractor) feedAdInfo, layoutParams, (SplashViewListener) listener);
            }
            break;
            case 200: {
                // Layouts 200 and 202 both take a NativeAd2 and TemplateAdListener but go to
                // different loaders, loadBookShelfCover and loadBookShelfListStyle.
                loadBookShelfCover(context, (NativeAd2) feedAdInfo, layoutParams, (TemplateAdListener) listener);
            }
            break;
            case 201: {
                // The template object is created here and not kept, and layoutParams is not used.
                new BookShelfCoverTemplate(context, (TemplateAdHost) feedAdInfo, (FeedAdListener) listener);
            }
            break;
            case 202: {
                loadBookShelfListStyle(context, ((NativeAd2) feedAdInfo), layoutParams, (TemplateAdListener) listener);
            }
            break;
            case 402: {
                loadReadPageScreenHighLight(context, ((NativeAd2) feedAdInfo), layoutParams, (TemplateAdListener) listener);
            }
            break;
            case 404: {
                loadReadPageScreenAcrossDual(context, ((NativeAd2) feedAdInfo), layoutParams, (TemplateAdListener) listener);
            }
            break;

            // Layouts 230 and 301 break inside their braces, which has the same effect as the
            // break after the block used in the other cases.
            case 230: {
                loadReadPageBanner(context, (NativeAd2) feedAdInfo, layoutParams, (TemplateAdListener) listener);
                break;
            }
            case 301: {
                loadReadPageBanner203(context, (NativeAd2) feedAdInfo, layoutParams, (TemplateAdListener) listener);
                break;
            }
            case 700: { //签到广告
                loadWelfareSignIn(context, (NativeAd2) feedAdInfo, layoutParams, (TemplateAdListener) listener);
            }
            break;
            case 302: { //双图banner
                loadReadPageDualBanner(context, (NativeAd2) feedAdInfo, layoutParams, (TemplateAdListener) listener);
            }
            break;
            case 103: {
                // Layout 103 uses the template path: the item must be a NativeAd2 and the listener
                // a TemplateAdListener, unlike the SplashAdInteractor and SplashViewListener pair
                // of layouts 100, 101 and 408.
                loadApiSplashView(context, (NativeAd2) feedAdInfo, layoutParams, (TemplateAdListener) listener);
            }
            break;

            case 405: {
                // Layout 405 applies the same style test as layout 102. Style 64 selects the live
                // vertical-dual loader with a NativeAdInfo, and any other style selects the plain
                // one with a NativeAd2.
                int adStyle = feedAdInfo.commonParams().getAdStyle();
                if (adStyle == 64) {
                    loadReadPageScreenVerticalDualLive(context, (NativeAdInfo) feedAdInfo, layoutParams, (TemplateAdListener) listener);
                } else {
                    loadReadPageScreenVerticalDual(context, (NativeAd2) feedAdInfo, layoutParams, (TemplateAdListener) listener);
                }

            }
            break;

            case 406: {
                // Layout 406 depends on the item's position in its group. Index 0 is handled like
                // layout 405, including the style test, and every other index goes to the
                // mixture-three loader. Example: index 2 with style 64 still calls
                // loadReadPageScreenMixtureThree, because the style is only read for index 0.
                if (feedAdInfo.getChildrenIndex() == 0) {
                    int adStyle = feedAdInfo.commonParams().getAdStyle();
                    if (adStyle == 64) {
                        loadReadPageScreenVerticalDualLive(context, (NativeAdInfo) feedAdInfo, layoutParams, (TemplateAdListener) listener);
                    } else {
                        loadReadPageScreenVerticalDual(context, (NativeAd2) feedAdInfo, layoutParams, (TemplateAdListener) listener);
                    }
                } else {
                    loadReadPageScreenMixtureThree(context, (NativeAd2) feedAdInfo, layoutParams, (TemplateAdListener) listener);
                }
            }
            break;
            case 409: {
                // Takes a NativeAdOperations and ignores layoutParams.
                new WebStreamAdView(context, (NativeAdOperations) feedAdInfo, (TemplateAdListener) listener);
            }
            break;
            // Layout 407 is the last case and so needs no break; a layout not listed leaves the
            // switch without loading anything.
            case 407: {
                loadScreenLiveView(context, (NativeAdInfo) feedAdInfo, layoutParams, (TemplateAdListener) listener);
            }
        }
    }

    public abstract void loadReadPageScreenAcrossDual(Context context, NativeAd2 nativeResponse, AdLayoutParams layoutParams,
                                                      TemplateAdListener listener);

    public abstract void loadReadPageScreenHighLight(Context context, NativeAd2 nativeResponse, AdLayoutParams layoutParams,
                                                       TemplateAdListener listener);

    public abstract void loadWelfareSignIn(Context context, NativeAd2 nativeResponse,
                                           AdLayoutParams layoutParams, TemplateAdListener listener);


    /**
     * Called for layout 407. Like the other two live loaders, it takes a NativeAdInfo, while the
     * non-live loaders take a NativeAd2.
     */
    public abstract void loadScreenLiveView(Context context, NativeAdInfo nativeAdInfo, AdLayoutParams layoutParams,
                                            TemplateAdListener listener);

    /**
     * 双图banner
     */
    public abstract void loadReadPageDualBanner(Context context, NativeAd2 nativeResponse, AdLayoutParams layoutParams,
                                                TemplateAdListener listener);

    /**
     * 书籍封面广告
     */
    public abstract void loadBookShelfCover(Context context, NativeAd2 nativeResponse, AdLayoutParams layoutParams,
                                            TemplateAdListener listener);

    public abstract void loadBookShelfListStyle(Context context, NativeAd2 nativeResponse, AdLayoutParams layoutParams,
                                                TemplateAdListener listener);

    /**
     * loadNativeAdView picks this one or the horizontal loader below by isVerticalAd, for layout
     * 102 when the style is not 64.
     */
    public abstract void loadNativeSplashVerticalView(Context context, NativeAd2 nativeResponse, AdLayoutParams layoutParams,
                                                      TemplateAdListener listener);

    public abstract void loadNativeSplashHorizontalView(Context context, NativeAd2 nativeResponse, AdLayoutParams layoutParams,
                                                        TemplateAdListener listener);

    public abstract void loadNativeSplashLiveView(Context context, NativeAdInfo nativeAdInfo, AdLayoutParams layoutParams,
                                                  TemplateAdListener listener);

    public abstract void loadReadPageBanner(Context context, NativeAd2 nativeResponse, AdLayoutParams layoutParams,
                                            TemplateAdListener listener);

    public abstract void loadReadPageBanner203(Context context, NativeAd2 nativeResponse, AdLayoutParams layoutParams,
                                               TemplateAdListener listener);

    public abstract void loadApiSplashView(Context context, NativeAd2 nativeResponse, AdLayoutParams layoutParams,
                                           TemplateAdListener listener);

    public abstract void loadReadPageScreenVerticalDual(Context context, NativeAd2 nativeResponse, AdLayoutParams layoutParams,
                                                        TemplateAdListener listener);

    /**
     * Reached from layout 405, and from layout 406 at children index 0, when the style read from
     * commonParams is 64.
     */
    public abstract void loadReadPageScreenVerticalDualLive(Context context, NativeAdInfo nativeAdInfo, AdLayoutParams layoutParams,
                                                            TemplateAdListener listener);

    /**
     * In loadNativeAdView, this is reached only from layout 406 when the children index is not 0.
     */
    public abstract void loadReadPageScreenMixtureThree(Context context, NativeAd2 nativeResponse, AdLayoutParams layoutParams,
                                                        TemplateAdListener listener);

    /**
     * 按组合布局类型创建对应的组合广告视图
     */
    public static void loadGroupView(Context context, int layout, List<NativeAd2> ads, ContainerListener listener) {
        // Uses the layout numbers 302, 404, 405 and 406 that loadNativeAdView handles one item at
        // a time, but builds one view for the whole list. The new view is not stored or returned
        // here, so listener is the only link passed to it, and any other layout creates nothing.
        switch (layout) {
            case 302:
                new DualBannerView(context, ads, listener);
                break;

            case 406:
                new ScreenMixtureThreeView(context, ads, listener);
                break;

            case 405:
                new ScreenVerticalDualView(context, ads, listener);
                break;

            case 404:
                new ScreenAcrossDualView(context, ads, listener);
                break;

            default:
                break;
        }
    }

}
