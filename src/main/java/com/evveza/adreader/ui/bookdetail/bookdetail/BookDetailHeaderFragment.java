package com.evveza.adreader.ui.bookdetail.bookdetail;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evveza.adreader.R;
import com.evveza.adreader.bean.book.Book;
import com.evveza.adreader.bean.book.BookDetailFull;

import java.util.Locale;

/**
 * 书籍详情页顶部：封面、书名、作者、分类与字数，以及看视频免费读的入口（非会员）。
 * 封面载入后取它的平均色交给页面做背景渐变。
 */
public class BookDetailHeaderFragment extends Fragment {
    private ImageView coverImage;
    private TextView nameText;
    private TextView authorText;
    private TextView infoText;
    private TextView readButton;
    private HeaderCallBack callback;
    private boolean vip;

    public interface HeaderCallBack {
        /**
         * 封面的主色，#RRGGBB
         */
        void onColorChanged(String color);

        /**
         * 头部内容高度变了
         */
        void onScrollChanged();

        void onReadButtonClick();
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    @Override
    public void onAttach(@NonNull android.content.Context context) {
        super.onAttach(context);
        if (context instanceof HeaderCallBack) {
            callback = (HeaderCallBack) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.HORIZONTAL);
        int padding = dp(16);
        root.setPadding(padding, dp(72), padding, padding);
        coverImage = new ImageView(inflater.getContext());
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverImage.setImageResource(R.drawable.default_cover);
        root.addView(coverImage, new LinearLayout.LayoutParams(dp(90), dp(120)));

        LinearLayout info = new LinearLayout(inflater.getContext());
        info.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        infoParams.leftMargin = dp(16);
        root.addView(info, infoParams);
        nameText = addText(info, 20, 0xFFFFFFFF);
        nameText.getPaint().setFakeBoldText(true);
        authorText = addText(info, 14, 0xCCFFFFFF);
        infoText = addText(info, 12, 0x99FFFFFF);
        readButton = addText(info, 13, 0xFFFFFFFF);
        readButton.setText("看视频免费读");
        readButton.setGravity(Gravity.CENTER);
        readButton.setPadding(dp(12), dp(6), dp(12), dp(6));
        readButton.setBackgroundResource(R.drawable.shape_gradient_read_pay_bg);
        readButton.setVisibility(View.GONE);
        readButton.setOnClickListener(v -> {
            if (callback != null) {
                callback.onReadButtonClick();
            }
        });
        root.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (callback != null && oldBottom - oldTop != bottom - top && oldBottom != 0) {
                callback.onScrollChanged();
            }
        });
        return root;
    }

    private TextView addText(LinearLayout parent, int sizeSp, int color) {
        TextView text = new TextView(parent.getContext());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        text.setTextColor(color);
        text.setMaxLines(2);
        text.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(6);
        parent.addView(text, params);
        return text;
    }

    public void bindDetail(BookDetailFull detail, String trace) {
        if (detail == null || detail.getBook() == null || nameText == null) {
            return;
        }
        Book book = detail.getBook();
        nameText.setText(book.getBookName());
        authorText.setText(book.getAuthorName());
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(book.getClassifySecondName())) {
            sb.append(book.getClassifySecondName()).append(" · ");
        }
        sb.append(book.getFullFlag() == 1 ? "完结" : "连载");
        if (!TextUtils.isEmpty(book.getWords_desc())) {
            sb.append(" · ").append(book.getWords_desc());
        }
        infoText.setText(sb.toString());
        // 免费书才有看视频免费读，会员不需要
        readButton.setVisibility(book.getIsFee() == 0 && book.getIsVipFree() == 0 && !vip ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(book.getBookPic()) && getContext() != null) {
            Glide.with(this).asBitmap().load(book.getBookPic()).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    coverImage.setImageBitmap(resource);
                    if (callback != null) {
                        callback.onColorChanged(averageColor(resource));
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }
    }

    /**
     * 把封面缩成一个像素得到平均色
     */
    private static String averageColor(Bitmap bitmap) {
        Bitmap pixel = Bitmap.createScaledBitmap(bitmap, 1, 1, true);
        int color = pixel.getPixel(0, 0);
        return String.format(Locale.US, "#%06X", color & 0xFFFFFF);
    }

    public void setVipState(boolean vip) {
        this.vip = vip;
        if (vip && readButton != null) {
            readButton.setVisibility(View.GONE);
        }
    }
}
