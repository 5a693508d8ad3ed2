package com.evveza.adreader.view;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view that cuts text running past its max lines with "…" followed by an optional end text,
 * and tells its EllipsizeCallBack when it did so. The full text is kept, so raising the max
 * lines shows more of it again.
 */
public class EllipsizeTextView extends AppCompatTextView {

    private static final String ELLIPSIS = "\u2026";

    // No initializers: TextView's constructor sets the XML text and max lines through the
    // overrides below before field initializers would run.
    private CharSequence fullText;
    private String endText;
    private int endColor;
    private boolean applying;
    private EllipsizeCallBack callBack;

    public EllipsizeTextView(Context context) {
        super(context);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEllipsizeCallBack(EllipsizeCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!applying) {
            fullText = text == null ? "" : text;
        }
        super.setText(text, type);
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        refreshEllipsize(endText, endColor);
    }

    /**
     * Shows the full text again and cuts it once laid out; endText (in endColor, 0 for the text's
     * own color) follows the "…" of a cut text.
     */
    public void refreshEllipsize(String endText, int endColor) {
        this.endText = endText == null ? "" : endText;
        this.endColor = endColor;
        applyText(fullText == null ? "" : fullText);
        post(this::ellipsize);
    }

    private void applyText(CharSequence text) {
        applying = true;
        super.setText(text, BufferType.NORMAL);
        applying = false;
    }

    private void ellipsize() {
        Layout layout = getLayout();
        int maxLines = getMaxLines();
        if (layout == null || fullText == null || maxLines <= 0 || layout.getLineCount() <= maxLines) {
            return;
        }
        int lastLine = maxLines - 1;
        int lineStart = layout.getLineStart(lastLine);
        int lineEnd = layout.getLineEnd(lastLine);
        String tail = ELLIPSIS + (endText == null ? "" : endText);
        float available = layout.getWidth() - getPaint().measureText(tail);
        CharSequence lastLineText = fullText.subSequence(lineStart, lineEnd);
        int keep = lastLineText.length();
        // Trailing line breaks and whatever doesn't fit beside the tail are dropped.
        while (keep > 0 && (lastLineText.charAt(keep - 1) == '\n'
                || getPaint().measureText(lastLineText, 0, keep) > available)) {
            keep--;
        }
        SpannableStringBuilder shown = new SpannableStringBuilder(fullText.subSequence(0, lineStart + keep));
        shown.append(ELLIPSIS);
        if (!TextUtils.isEmpty(endText)) {
            int start = shown.length();
            shown.append(endText);
            if (endColor != 0) {
                shown.setSpan(new ForegroundColorSpan(endColor), start, shown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        applyText(shown);
        if (callBack != null) {
            int bottomGap = getHeight() - getPaddingTop() - layout.getLineBottom(lastLine);
            callBack.onEllipsize(maxLines, Math.max(bottomGap, 0));
        }
    }

    public interface EllipsizeCallBack {
        /**
         * The text was cut to lineCount lines; bottomGap is the space (px) between the last shown
         * line and the view's bottom edge.
         */
        void onEllipsize(int lineCount, int bottomGap);
    }
}
