package com.evveza.adreader.ui.read.readPage.paging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.read.readPage.pageturn.PageFrame;
import com.evveza.adreader.util.ReadDisplayConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 排版与绘制：把章节文本（章节名 + 换行 + 正文）按当前字号、行距和页面大小分页，并把页面画到位图上。
 * 页面上方是页眉（章节名），下方是页脚（进度、时间、电量），中间是正文区。
 * 上下滑动模式下页眉、页脚、背景各画在单独的位图上，正文只画到滑动的页片上。
 */
public class TxtEngine {
    private final Context context;
    private final float density;
    private final float scaledDensity;
    private final Paint textPaint;
    private final Paint titlePaint;
    private final Paint infoPaint;
    private final Paint selectPaint;
    private final TextMeasurer measurer;
    private int viewWidth;
    private int viewHeight;
    /**
     * 正文左右留白
     */
    private final int paddingX;
    /**
     * 页眉、页脚的高度（页眉另加 ReadDisplayConfig.displayMode）
     */
    private final int marginY;
    private int fontSize = 24;
    /**
     * 行间距，按字号的百分比：20 小、40 标准、60 大
     */
    private int lineSpace = 40;
    private int textColor = 0xFF333333;
    private int bgColor = 0xFFF5F5F5;
    private boolean night;
    private boolean parchment;
    private int pageStyle;
    private Drawable parchmentDrawable;
    private Bitmap parchmentBitmap;
    private int batteryLevel = 100;
    private String time = "";

    public TxtEngine(Context context) {
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
        this.scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        this.paddingX = (int) (20 * density);
        this.marginY = (int) (36 * density);
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        this.infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.infoPaint.setTextSize(12 * scaledDensity);
        this.selectPaint = new Paint();
        this.measurer = new TextMeasurer(textPaint, titlePaint, infoPaint);
        applyFontSize();
        updateTime();
    }

    private void applyFontSize() {
        textPaint.setTextSize(fontSize * scaledDensity);
        titlePaint.setTextSize((fontSize + 4) * scaledDensity);
        measurer.refreshMetrics();
    }

    private void applyColors() {
        textPaint.setColor(textColor);
        titlePaint.setColor(textColor);
        // 页眉页脚用半透明的正文颜色
        infoPaint.setColor((textColor & 0x00FFFFFF) | 0x99000000);
        // 听书时当前朗读的文字加一层底色
        selectPaint.setColor(night || pageStyle == 6 ? 0x33FFFFFF : 0x22000000);
    }

    public void setSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    public void setFontSize(int fontSize) {
        if (fontSize <= 0) {
            return;
        }
        this.fontSize = fontSize;
        applyFontSize();
    }

    public void setLayoutMode(int lineSpace) {
        this.lineSpace = lineSpace;
    }

    /**
     * 皮肤：页眉页脚条的颜色、正文颜色、背景色、夜间、是否羊皮纸背景
     */
    public void setStyle(int barBgColor, int textColor, int bgColor, boolean night, boolean parchment) {
        this.textColor = textColor;
        this.bgColor = bgColor;
        this.night = night;
        this.parchment = parchment;
        applyColors();
    }

    /**
     * 页面主题（1 绿 2 羊皮纸 3 灰 4 粉 5 棕 6 夜间）
     */
    public void setPageStyle(int pageStyle) {
        this.pageStyle = pageStyle;
        applyColors();
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void updateTime() {
        this.time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public boolean isParchment() {
        return parchment;
    }

    public int getHeaderHeight() {
        return marginY + ReadDisplayConfig.displayMode;
    }

    public int getPageHeight() {
        return viewHeight;
    }

    /**
     * 正文区的高度：去掉页眉和页脚
     */
    public int getScrollPageHeight() {
        return viewHeight - marginY * 2 - ReadDisplayConfig.displayMode;
    }

    private float lineHeight(Paint paint) {
        return paint.getTextSize() * (1 + lineSpace / 100f);
    }

    /**
     * 分页。startOffset 是章节文本中的位置，-1 表示最后一页；返回的 startIndex 是包含该位置的页。
     */
    public PaginateResult paginate(Chapter chapter, int startOffset) {
        List<Page> pages = new ArrayList<>();
        if (chapter == null || viewWidth <= 0 || viewHeight <= 0) {
            return new PaginateResult(pages, 0);
        }
        String text = chapter.getText();
        float contentWidth = viewWidth - paddingX * 2;
        float contentHeight = getScrollPageHeight();
        float indent = measurer.getHanziWidth() * 2;
        List<TextLine> lines = new ArrayList<>();
        int titleEnd = text.indexOf('\n');
        int pos = 0;
        while (pos < text.length()) {
            int end = text.indexOf('\n', pos);
            if (end < 0) {
                end = text.length();
            }
            boolean isTitle = pos < titleEnd;
            // Windows 换行的 \r 不排版
            int paraEnd = end > pos && text.charAt(end - 1) == '\r' ? end - 1 : end;
            if (paraEnd > pos) {
                String para = text.substring(pos, paraEnd);
                // 段首空白不占位置，改为缩进两个汉字
                int skip = 0;
                while (!isTitle && skip < para.length() && Character.isWhitespace(para.charAt(skip))) {
                    skip++;
                }
                int lineStart = skip;
                boolean first = true;
                while (lineStart < para.length()) {
                    float available = contentWidth - (first && !isTitle ? indent : 0);
                    float width = 0;
                    int i = lineStart;
                    while (i < para.length()) {
                        String c = para.substring(i, i + 1);
                        float w = isTitle ? titlePaint.measureText(c) : measurer.getCachedWidth(c);
                        if (width + w > available && i > lineStart) {
                            break;
                        }
                        width += w;
                        i++;
                    }
                    TextLine line = new TextLine(para.substring(lineStart, i), pos + lineStart, 0, isTitle);
                    line.indent = first && !isTitle;
                    lines.add(line);
                    lineStart = i;
                    first = false;
                }
            }
            pos = end + 1;
        }
        // 按行高装页
        Page page = null;
        float y = 0;
        for (TextLine line : lines) {
            Paint paint = line.isTitle ? titlePaint : textPaint;
            float height = lineHeight(paint);
            if (page == null || y + paint.getTextSize() > contentHeight) {
                page = newPage(chapter, pages.size());
                pages.add(page);
                y = 0;
            }
            line.y = y + paint.getTextSize();
            page.lines.add(line);
            if (line.isTitle) {
                page.offset++;
            }
            y += height;
            // 标题和正文之间空一行
            if (line.isTitle) {
                y += lineHeight(textPaint) * 0.5f;
            }
            page.lineCount = (int) (line.y + getHeaderHeight() + lineHeight(textPaint));
        }
        int startIndex = 0;
        for (int i = 0; i < pages.size(); i++) {
            Page p = pages.get(i);
            TextLine first = p.lines.get(0);
            TextLine last = p.lines.get(p.lines.size() - 1);
            p.height = i == 0 ? 0 : first.start;
            // 页末最后一个字的位置；最后一页算到章节文本的末尾
            p.endIndex = i == pages.size() - 1 ? text.length() - 1 : last.start + last.text.length() - 1;
            p.width = p.endIndex;
            p.isLastPage = i == pages.size() - 1;
            if (startOffset >= p.height) {
                startIndex = i;
            }
        }
        if (startOffset < 0) {
            startIndex = pages.size() - 1;
        }
        return new PaginateResult(pages, Math.max(startIndex, 0));
    }

    private Page newPage(Chapter chapter, int index) {
        Page page = new Page();
        page.pageType = 1;
        page.startIndex = index;
        page.chapterIndex = chapter.getChapterId();
        page.title = chapter.getChapterName();
        page.isFirstPage = index == 0;
        page.lines = new ArrayList<>();
        page.offset = 0;
        return page;
    }

    private void drawBackground(Canvas canvas, int width, int height) {
        if (parchment) {
            if (parchmentDrawable == null) {
                parchmentDrawable = ContextCompat.getDrawable(context, R.drawable.parchment);
            }
            if (parchmentDrawable != null) {
                parchmentDrawable.setBounds(0, 0, width, height);
                parchmentDrawable.draw(canvas);
                return;
            }
        }
        canvas.drawColor(bgColor);
    }

    private void drawHeader(Canvas canvas, Page page, float top) {
        String title = page.title == null ? "" : page.title;
        Paint.FontMetrics fm = infoPaint.getFontMetrics();
        float baseline = top + (marginY - fm.bottom - fm.top) / 2;
        canvas.drawText(title, paddingX, baseline, infoPaint);
    }

    private void drawTail(Canvas canvas, Page page, int contentLength, float top) {
        Paint.FontMetrics fm = infoPaint.getFontMetrics();
        float baseline = top + (marginY - fm.bottom - fm.top) / 2;
        // 进度：本页最后一个字在章节文本中的位置
        if (contentLength > 0 && page.lines != null && !page.lines.isEmpty()) {
            float percent = Math.min(100f, (page.endIndex + 1) * 100f / contentLength);
            canvas.drawText(String.format(Locale.getDefault(), "%.1f%%", percent), paddingX, baseline, infoPaint);
        }
        String info = time + "  " + batteryLevel + "%";
        canvas.drawText(info, viewWidth - paddingX - infoPaint.measureText(info), baseline, infoPaint);
    }

    /**
     * 画背景、页眉和页脚。header、tail 为空时（翻页模式）都画在 bg 上；上下滑动模式下分别画在三张位图上。
     */
    public void drawPage(Page page, int pageState, int contentLength, int flipMode, Bitmap bg, Bitmap header, Bitmap tail, boolean clearOnly, boolean recomLocked) {
        if (bg == null || bg.isRecycled()) {
            return;
        }
        Canvas canvas = new Canvas(bg);
        drawBackground(canvas, bg.getWidth(), bg.getHeight());
        boolean showInfo = page.pageType == 1 || page.pageType == 4 || page.pageType == 5;
        if (header != null && !header.isRecycled()) {
            Canvas headerCanvas = new Canvas(header);
            drawBackground(headerCanvas, header.getWidth(), viewHeight);
            if (showInfo && !clearOnly) {
                drawHeader(headerCanvas, page, ReadDisplayConfig.displayMode);
            }
        } else if (showInfo && !clearOnly) {
            drawHeader(canvas, page, ReadDisplayConfig.displayMode);
        }
        if (tail != null && !tail.isRecycled()) {
            Canvas tailCanvas = new Canvas(tail);
            tailCanvas.save();
            // 页脚取背景最下面的一段
            tailCanvas.translate(0, tail.getHeight() - viewHeight);
            drawBackground(tailCanvas, tail.getWidth(), viewHeight);
            tailCanvas.restore();
            if (showInfo && !clearOnly) {
                drawTail(tailCanvas, page, contentLength, 0);
            }
        } else if (showInfo && !clearOnly) {
            drawTail(canvas, page, contentLength, viewHeight - marginY);
        }
    }

    /**
     * 画正文。翻页模式画在整页位图的正文区；上下滑动模式画在透明的页片上。
     * selectionState 为 2 时（听书同步中）把 selectionStart..selectionEnd 覆盖的行加底色。
     */
    public void drawText(Page page, int pageState, int contentLength, int flipMode, PageFrame frame, int selectionState, int selectionStart, int selectionEnd) {
        Bitmap bitmap = frame.getBitmap();
        if (bitmap == null || bitmap.isRecycled() || page.lines == null) {
            return;
        }
        Canvas canvas = new Canvas(bitmap);
        float top;
        if (flipMode == 4) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            top = 0;
        } else {
            top = getHeaderHeight();
        }
        float indent = measurer.getHanziWidth() * 2;
        for (TextLine line : page.lines) {
            Paint paint = line.isTitle ? titlePaint : textPaint;
            float x = paddingX + (line.indent ? indent : 0);
            float baseline = top + line.y;
            int lineEnd = line.start + line.text.length();
            if (selectionState == 2 && selectionEnd > line.start && selectionStart < lineEnd) {
                canvas.drawRect(paddingX, baseline - paint.getTextSize(), viewWidth - paddingX,
                        baseline + paint.getTextSize() * lineSpace / 200f, selectPaint);
            }
            canvas.drawText(line.text, x, baseline, paint);
        }
    }

    /**
     * 整页大小的羊皮纸背景，给广告页用
     */
    public Bitmap getParchmentBitmap() {
        if (viewWidth <= 0 || viewHeight <= 0) {
            return null;
        }
        if (parchmentBitmap == null || parchmentBitmap.getWidth() != viewWidth || parchmentBitmap.getHeight() != viewHeight) {
            boolean wasParchment = parchment;
            parchment = true;
            parchmentBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565);
            drawBackground(new Canvas(parchmentBitmap), viewWidth, viewHeight);
            parchment = wasParchment;
        }
        return parchmentBitmap;
    }

    public void release() {
        parchmentDrawable = null;
        if (parchmentBitmap != null) {
            parchmentBitmap.recycle();
            parchmentBitmap = null;
        }
    }
}
