package ad.sdk.core.impl.mvp;

/**
 * MVP 中 View 的基类，所有页面都能显示和关闭 Loading。
 */
public interface BaseView {

    void showLoading();

    void hideLoading();
}
