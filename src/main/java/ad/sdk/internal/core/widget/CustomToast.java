package ad.sdk.internal.core.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 自定义 Toast：深色圆角底，文字颜色由调用方指定。
 */
public class CustomToast {

    private final Context mContext;

    private CustomToast(Context context) {
        mContext = context.getApplicationContext();
    }

    public static CustomToast with(Context context) {
        return new CustomToast(context);
    }

    /**
     * @param textColor 文字颜色
     * @param isLong    true 长时间显示
     */
    public void show(String msg, int textColor, boolean isLong) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        float density = mContext.getResources().getDisplayMetrics().density;
        TextView text = new TextView(mContext);
        text.setText(msg);
        text.setTextColor(textColor);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setGravity(Gravity.CENTER);
        int h = (int) (16 * density);
        int v = (int) (10 * density);
        text.setPadding(h, v, h, v);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(6 * density);
        text.setBackground(background);

        Toast toast = new Toast(mContext);
        toast.setView(text);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }
}
