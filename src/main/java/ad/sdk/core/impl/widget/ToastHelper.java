package ad.sdk.core.impl.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 普通 Toast 提示
 */
public class ToastHelper {

    private final Context mContext;

    private ToastHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    public static ToastHelper get(Context context) {
        return new ToastHelper(context);
    }

    public void showMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }
}
