package ad.sdk.internal.core.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通知弹窗：一条主通知、一条次通知和“知道了”按钮；弹窗关闭（按钮、返回键或点外面）时回调
 * OnDismissListener。
 */
public class NoticeDialog extends Dialog {

    public interface OnDismissListener {
        void dismiss();
    }

    private final String mNotice;
    private final String mSecondNotice;
    private final OnDismissListener mListener;

    public NoticeDialog(Context context, String notice, String secondNotice, OnDismissListener listener) {
        super(context);
        mNotice = notice;
        mSecondNotice = secondNotice;
        mListener = listener;
        init();
    }

    private void init() {
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, (int) (12 * density));
        root.setMinimumWidth((int) (270 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(10 * density);
        root.setBackground(background);

        TextView notice = new TextView(context);
        notice.setText(mNotice);
        notice.setTextColor(0xFF333333);
        notice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        notice.setGravity(Gravity.CENTER);
        root.addView(notice);

        TextView second = new TextView(context);
        second.setText(mSecondNotice);
        second.setTextColor(0xFF666666);
        second.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        second.setGravity(Gravity.CENTER);
        second.setPadding(0, (int) (10 * density), 0, 0);
        second.setVisibility(TextUtils.isEmpty(mSecondNotice) ? View.GONE : View.VISIBLE);
        root.addView(second);

        TextView confirm = new TextView(context);
        confirm.setText("知道了");
        confirm.setTextColor(0xFFFDAE59);
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        confirm.setGravity(Gravity.CENTER);
        int v = (int) (12 * density);
        confirm.setPadding(0, v, 0, 0);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        root.addView(confirm);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.dismiss();
                }
            }
        });
    }
}
