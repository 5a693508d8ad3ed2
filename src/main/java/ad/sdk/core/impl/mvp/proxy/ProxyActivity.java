package ad.sdk.core.impl.mvp.proxy;

import a.a.a.a.f.BasePresenter;
import ad.sdk.core.impl.mvp.BaseView;
import ad.sdk.internal.core.inject.InjectPresenter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Binds a page to its presenters: every field marked {@link InjectPresenter} in the view's class
 * (and its superclasses) gets a new presenter, attached to the view; unbind detaches them.
 */
public class ProxyActivity<V extends BaseView> {

    private final V mView;
    private final List<BasePresenter> mPresenters = new ArrayList<>();

    public ProxyActivity(V view) {
        this.mView = view;
    }

    /**
     * 创建并绑定 Presenter
     */
    @SuppressWarnings("unchecked")
    public void bind() {
        for (Class<?> c = mView.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getAnnotation(InjectPresenter.class) == null) {
                    continue;
                }
                if (!BasePresenter.class.isAssignableFrom(field.getType())) {
                    throw new IllegalStateException("@InjectPresenter field " + field.getName()
                            + " of " + c.getName() + " is no BasePresenter");
                }
                try {
                    BasePresenter presenter = (BasePresenter) field.getType().getDeclaredConstructor().newInstance();
                    presenter.attach(mView);
                    field.setAccessible(true);
                    field.set(mView, presenter);
                    mPresenters.add(presenter);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create the presenter " + field.getType().getName(), e);
                }
            }
        }
    }

    /**
     * 解绑 Presenter
     */
    public void unbind() {
        for (BasePresenter presenter : mPresenters) {
            presenter.detach();
        }
        mPresenters.clear();
    }
}
