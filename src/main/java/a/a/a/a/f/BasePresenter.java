package a.a.a.a.f;

import ad.sdk.core.impl.mvp.BaseView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * MVP 中 Presenter 的基类。
 * <p>
 * The model is the class named by the second type argument of the subclass
 * (BasePresenter&lt;View, Model&gt;), made once through its no-argument constructor. The view is
 * attached by ProxyActivity.bind and detached by unbind; getView hands out a proxy of the view, so
 * an answer that arrives after the page is gone goes nowhere instead of reaching a destroyed page.
 */
public abstract class BasePresenter<V extends BaseView, M> {

    private V mView;
    private V mViewProxy;
    private final M mModel;

    public BasePresenter() {
        mModel = createModel();
    }

    /**
     * 绑定View
     */
    @SuppressWarnings("unchecked")
    public void attach(V view) {
        mView = view;
        mViewProxy = (V) Proxy.newProxyInstance(view.getClass().getClassLoader(),
                interfacesOf(view.getClass()), new ViewHandler());
    }

    /**
     * 解绑View
     */
    public void detach() {
        mView = null;
    }

    public V getView() {
        return mViewProxy;
    }

    public M getModel() {
        return mModel;
    }

    @SuppressWarnings("unchecked")
    private M createModel() {
        Class<?> type = getClass();
        while (type != null && type.getSuperclass() != BasePresenter.class) {
            type = type.getSuperclass();
        }
        if (type == null || !(type.getGenericSuperclass() instanceof ParameterizedType)) {
            throw new IllegalStateException(getClass().getName() + " must name its view and model: BasePresenter<V, M>");
        }
        Type modelType = ((ParameterizedType) type.getGenericSuperclass()).getActualTypeArguments()[1];
        if (modelType instanceof ParameterizedType) {
            modelType = ((ParameterizedType) modelType).getRawType();
        }
        try {
            return (M) ((Class<?>) modelType).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create the model " + modelType + " of " + getClass().getName(), e);
        }
    }

    /**
     * The view interfaces the class implements (those that extend BaseView), the contract's View
     * among them.
     */
    private static Class<?>[] interfacesOf(Class<?> cls) {
        Set<Class<?>> all = new LinkedHashSet<>();
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                if (BaseView.class.isAssignableFrom(i)) {
                    all.add(i);
                }
            }
        }
        return all.toArray(new Class<?>[0]);
    }

    /**
     * Calls the attached view; once detached, calls are dropped and answer a default value.
     */
    private class ViewHandler implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Object target = mView;
            if (target == null) {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                return defaultValue(method.getReturnType());
            }
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }

    private static Object defaultValue(Class<?> type) {
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return (char) 0;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        return 0;
    }
}
