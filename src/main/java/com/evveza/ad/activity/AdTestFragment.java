/*
 * Provides a test screen with three buttons, each loading one kind of ad (splash, rewarded video,
 * or self-rendered native) and showing it in a container view. Each loader gets its AdRequest from
 * buildAdRequest, which starts from AdConfigDefaults and fills in the cp, app key, place id and
 * site id. Results come back through anonymous listeners: most callbacks are empty, while loaded
 * and failed events are forwarded to AdListenerHelper. The splash and native paths read
 * adContainer, which is only set in onViewCreated, so they depend on the view existing when their
 * callbacks run.
 */
package com.evveza.ad.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evveza.ad.R;
import com.evveza.ad.config.AdContentConfig;
import com.evveza.ad.core.ad.AdListenerHelper;
import com.evveza.ad.core.ad.BaseAd;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.nativead.NativeAdListener2;
import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.d.h.reward.RewardAdListener;
import com.evveza.ad.d.h.reward.RewardAdShowable;
import com.evveza.ad.d.h.reward.RewardAdSource;
import com.evveza.ad.d.h.splash.SplashAdEvents;
import com.evveza.ad.d.h.splash.SplashAdInteractor;
import com.evveza.ad.d.h.splash.SplashAdListener2;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.render.template.TemplateAd;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.mt.adapter.MtViewFactory;
import com.evveza.ad.pexin.nativead.NativeLoader;
import com.evveza.ad.pexin.reward.RewardLoader;
import com.evveza.ad.pexin.splash.SplashLoader;
import com.evveza.ad.colors.ReaderThemes;

import java.util.List;

public class AdTestFragment extends Fragment {

    /**
     * Host view for splash and native ads. It stays null until onViewCreated looks up
     * R.id.ad_container, so it must not be read before the view exists.
     */
    ViewGroup adContainer;

    /**
     * Click handlers for the three buttons, wired as method references in onViewCreated; each one
     * only starts the matching load.
     */
    private void onSplashClick(View view) {
        loadSplashAd();
    }

    private void onRewardClick(View view) {
        loadRewardAd();
    }

    private void onSelfRenderClick(View view) {
        loadSelfRenderAd();
    }

    /**
     * Requests one rewarded ad with site id 58 and shows it as soon as the loader passes a
     * showable to bindShowListener. The show call uses getActivity(), so the fragment must still
     * be attached at that moment.
     */
    private void loadRewardAd() {
        RewardLoader loader = new RewardLoader();
        AdRequest request = buildAdRequest("2821208456SP", 58);
        loader.load(getActivity(), request, new RewardAdSource() {
            @Override
            public void onError(int code, String message, AdRequest request) {
                String bu = "onError --- code : " + code + " message : " + message;
            }

            @Override
            public void bindShowListener(RewardAdShowable ad) {
                // A null showable is ignored, so nothing is displayed and no reward callback can
                // fire.
                if (ad != null) {
                    ad.show(getActivity(), new RewardAdListener() {
                        @Override
                        public void onReward() {

                        }

                        @Override
                        public void onRewardError(int code, String message) {
                            String bu = "onVideoError ---  code : " + code + " message : " + message;
                        }

                        @Override
                        public void onAdError(int code, String message) {
                            String bu = "onAdError --- code : " + code + " message : " + message;
                        }

                        @Override
                        public void onExposed(BaseAd ad) {

                        }

                        @Override
                        public void onClick(BaseAd ad) {

                        }

                        @Override
                        public void onStartDownload() {

                        }

                        @Override
                        public void onClose(BaseAd ad) {

                        }

                        @Override
                        public void onDownloadTipsDialogShow() {

                        }

                        @Override
                        public void onDownloadTipsDialogDismiss() {

                        }
                    });
                }
            }

            @Override
            public void onAdLoaded(BaseAd ad) {
                // Loaded and failed events are not handled here; they are relayed to
                // AdListenerHelper with this listener as the source.
                AdListenerHelper.notifyLoaded(this, ad);
            }

            @Override
            public void onFail(int code, String message, AdRequest request) {
                AdListenerHelper.notifyFailed(this, code, message, request);
            }
        });
    }

    /**
     * Requests one native ad with site id 15, rendered through MtViewFactory, then builds a
     * template view from the first returned ad using the first night theme.
     */
    private void loadSelfRenderAd() {
        NativeLoader loader = new NativeLoader();
        AdRequest request = buildAdRequest("2820839816XX", 15);
        loader.load(getContext(), request, new MtViewFactory(), new NativeAdListener2() {
            @Override
            public void onAdLoaded(@NonNull List<NativeAd2> ads) {
                // An empty list ends the flow silently. Only the first ad is used even if more
                // arrive.
                if (!ads.isEmpty()) {
                    NativeAd2 firstAd = ads.get(0);
                    // The view is created with the container's context, so adContainer must
                    // already be set. The template arrives later, in onTemplateReady.
                    firstAd.createNativeView(adContainer.getContext(), ReaderThemes.nightThemes.get(0), new TemplateAdListener() {
                        @Override
                        public void onTemplateReady(@Nullable TemplateAd templateAd) {
                            // A null template means no interaction listener is registered.
                            // Otherwise the listener is attached, and every one of its callbacks
                            // is empty here.
                            if (templateAd != null) {
                                templateAd.registerViewForInteraction(new AdInteractionListener() {
                                    @Override
                                    public void onExposed(BaseAd ad) {

                                    }

                                    @Override
                                    public void onClick(BaseAd ad) {

                                    }

                                    @Override
                                    public void onAdError(int code, String message) {

                                    }

                                    @Override
                                    public void onStartDownload() {

                                    }

                                    @Override
                                    public void onClose(BaseAd ad) {

                                    }

                                    @Override
                                    public void onDownloadTipsDialogShow() {

                                    }

                                    @Override
                                    public void onDownloadTipsDialogDismiss() {

                                    }
                                });

                            }
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String message, AdRequest request) {
                String bu = "onError --- code : " + code + " message : " + message;
            }

            @Override
            public void onAdLoaded(BaseAd ad) {
                AdListenerHelper.notifyLoaded(this, ad);
            }

            @Override
            public void onFail(int code, String message, AdRequest request) {
                AdListenerHelper.notifyFailed(this, code, message, request);
            }
        });
    }

    /**
     * Requests one splash ad with site id 1. The interactor is attached to adContainer only inside
     * onAdClosed, and only when it is non-null.
     */
    private void loadSplashAd() {
        SplashLoader loader = new SplashLoader();
        AdRequest request = buildAdRequest("2821122440KP", 1);
        loader.load(getActivity(), request, new MtViewFactory(), new SplashAdEvents() {
            @Override
            public void onAdClicked(SplashAdInteractor interactor) {

            }

            @Override
            public void onAdClosed(SplashAdInteractor interactor) {
                if (interactor != null) {
                    interactor.attach(adContainer, new SplashAdListener2() {
                        @Override
                        public void onExposed(BaseAd ad) {

                        }

                        @Override
                        public void onClick(BaseAd ad) {

                        }

                        @Override
                        public void onAdError(int code, String message) {
                            String bu = "onAdError --- code : " + code + " message : " + message;
                        }

                        @Override
                        public void onStartDownload() {

                        }

                        @Override
                        public void onClose(BaseAd ad) {

                        }

                        @Override
                        public void onDownloadTipsDialogShow() {

                        }

                        @Override
                        public void onDownloadTipsDialogDismiss() {

                        }
                    });
                }
            }

            @Override
            public void onError(int code, String message, AdRequest request) {
                String bu = "onError --- code : " + code + " message : " + message;
            }

            @Override
            public void onAdLoaded(BaseAd ad) {
                AdListenerHelper.notifyLoaded(this, ad);
            }

            @Override
            public void onFail(int code, String message, AdRequest request) {
                AdListenerHelper.notifyFailed(this, code, message, request);
            }
        });
    }

    /**
     * Copies the defaults and overrides four fields. For example, buildAdRequest(id, 58) gives a
     * config with the cp set, that place id and siteId 58, wrapped in a request for one ad with
     * style 63.
     */
    AdRequest buildAdRequest(String placeId, int siteId) {
        // defaultConfig constructs a new object on every call, so the edits below never carry over
        // between requests.
        AdContentConfig config = AdConfigDefaults.defaultConfig();
        config.cp = "pexin";
        config.appKey = "YOUR_APP_KEY";
        config.placeId = placeId;
        config.siteId = siteId;

        AdRequest request = new AdRequest.AdRequestBuilder().contentConfig(config)
                .count(1)
                .style(63)
                .build();
        return request;
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState) {
        // Inflates without attaching, because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.test_frag_pexin, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The container is stored here; the splash and native callbacks read it later.
        adContainer = view.findViewById(R.id.ad_container);
        view.findViewById(R.id.btn_splash).setOnClickListener(this::onSplashClick);
        view.findViewById(R.id.btn_reward).setOnClickListener(this::onRewardClick);
        view.findViewById(R.id.btn_self_render).setOnClickListener(this::onSelfRenderClick);
    }
}
