package com.evveza.adreader.display.personal;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.display.personal.data.PersonalPageData;
import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself on the view when created. The page data comes from the personal page request,
 * the VIP state from the VIP info request.
 */
public class PersonalPresenterImpl implements PersonalPresenter {
    private final String pageTag = "personal_page_info";
    private final String vipTag = "personal_vip_info";
    private PersonalView view;

    public PersonalPresenterImpl(PersonalView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadPageData() {
        Map<String, String> params = new HashMap<>();
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), ActionType.getUrlPerson, params);
        ApiEngine.postFormASyncWithTag(pageTag, url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                PersonalView v = view;
                if (v == null) {
                    return;
                }
                if (response.getCode() != 0) {
                    v.loadError(response.getCode(), response.getMsg());
                    return;
                }
                PersonalPageData data = ReaderAppUtils.convertObject(response.getData(), PersonalPageData.class);
                if (data == null) {
                    v.loadError(response.getCode(), "");
                } else {
                    v.showPageData(data);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                PersonalView v = view;
                if (v != null) {
                    v.loadError(code, msg);
                }
            }
        }, false);
    }

    @Override
    public void loadExtraData() {
        Map<String, String> params = new HashMap<>();
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), ActionType.getVipInfo, params);
        ApiEngine.postFormASyncWithTag(vipTag, url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                PersonalView v = view;
                if (v == null || response.getCode() != 0) {
                    return;
                }
                PersonalPageData.VipInfo vipInfo = ReaderAppUtils.convertObject(response.getData(), PersonalPageData.VipInfo.class);
                boolean isOpenVip = vipInfo != null && vipInfo.vipStatus == 2;
                v.runOnUiThread(() -> v.updateVipState(isOpenVip));
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        }, false);
    }

    @Override
    public void cancel() {
        view = null;
        HttpEngine.getInstance().cancel(pageTag);
        HttpEngine.getInstance().cancel(vipTag);
    }
}
