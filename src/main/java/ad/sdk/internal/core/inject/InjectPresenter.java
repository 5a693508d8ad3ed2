package ad.sdk.internal.core.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记页面中的 Presenter 字段：ProxyActivity.bind 创建它并绑定页面，unbind 时解绑。
 * The field's type must be a BasePresenter with a no-argument constructor.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectPresenter {
}
