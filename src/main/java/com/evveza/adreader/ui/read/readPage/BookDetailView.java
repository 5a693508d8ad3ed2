/*
 * Renders a book detail card inside the reading screen, themed by a numeric style and filled from
 * a loaded BookDetailFull. The host calls setBookInfo to build the detail query and trace id, then
 * setStyle to look up the listen button and paint the palette. Making the view visible while the
 * book name is still empty starts loadDetail, which shows the spinner and asks a
 * BookDetailPresenter, with this view as its callback, for the detail. loadDetailSuccess then
 * posts bindDetail to the UI thread, while loadErrorPage only drops the spinner. Clicks on the
 * rank, more and listen views are debounced, reported to StatisticsManager and forwarded to the
 * BookDetailListener, and a Handler hides the listen button a few seconds after bringToFront.
 */
package com.evveza.adreader.ui.read.readPage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.bean.book.Book;
import com.evveza.adreader.bean.book.BookDetailFull;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.bookdetail.BookDetailCallback;
import com.evveza.adreader.ui.bookdetail.BookDetailLoader;
import com.evveza.adreader.ui.bookdetail.BookDetailPresenter;
import com.evveza.adreader.ui.bookdetail.model.BookRank;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.YYUtils;
import com.evveza.adreader.view.EllipsizeTextView;
import com.evveza.adreader.view.RoundImageView;
import com.evveza.common.ClickUtil;
import com.evveza.common.util.ScreenUtils;

import java.util.HashMap;

/**
 * Acts as the BookDetailCallback for its own presenter, so load results come back through
 * loadDetailSuccess and loadErrorPage.
 */
public class BookDetailView extends RelativeLayout implements BookDetailCallback {

    /**
     * True from loadDetail until success, error or release; it makes a second loadDetail call
     * return early instead of starting an overlapping request.
     */
    boolean loading;
    /**
     * Set by the first ellipsize callback so the more button's show event is reported once per
     * view.
     */
    boolean moreShown;
    TextView tipsView;
    private ConstraintLayout rootLayout;
    private ImageView loadingView;
    private ImageView ttsButton;
    private BookDetailListener listener;
    /**
     * Built by setBookInfo and sent to the presenter unchanged, so setBookInfo must run before the
     * first load.
     */
    private String detailQuery;
    private BookShelfItem shelfItem;
    private BookDetailFull detail;
    private BookDetailLoader loader;
    /**
     * Trace id from setBookInfo, reused in every reported event and read by bindDetail when it
     * runs.
     */
    private String sourceId;
    /**
     * Main text color picked by applyTheme; the other palette values stay local to that method.
     */
    private int textColor;
    private View bottomShadow;
    /**
     * Makes bringToFront report the listen button's show event only on its first call.
     */
    private boolean exposeLogged;
    /**
     * Set only by cancelAutoHide and never cleared here; once true, bringToFront stops queuing the
     * hide message.
     */
    private boolean detached;
    private int styleType;
    /**
     * Lets applyTheme paint once per setStyle call; setStyle clears it before painting again.
     */
    private boolean styleApplied;
    /**
     * Last direction given to setReadHint, reused when applyTheme redraws the hint for a new
     * style.
     */
    private int flipDirection;


    /**
     * Does not inflate the layout, so every view lookup stays null; the two-argument constructor
     * is the one that builds the content.
     */
    public BookDetailView(Context context) {
        super(context);
    }

    /**
     * 倒计时结束后隐藏提示文字
     */
    private CountDownTimer autoHideTimer = new CountDownTimer(5000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Looks the tips view up by id again; it is the same view held in tipsView.
            findViewById(R.id.tv_tips).setVisibility(GONE);
        }
    };

    /**
     * Created without a Looper argument, so it runs on the thread whose Looper was current when
     * the view was built; message 0, queued by bringToFront and scheduleAutoHide, hides the listen
     * button if it has been looked up.
     */
    @SuppressLint("HandlerLeak")
    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (ttsButton != null)
                    ttsButton.setVisibility(GONE);
            }
        }
    };

    /**
     * Inflates the layout into this view and caches the views used outside applyTheme. The listen
     * button is looked up later, in setStyle, so setStyle must run before applyTheme, hideTtsIcon
     * or the handler can reach it.
     */
    public BookDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.layout_read_book_detail, this);
        tipsView = findViewById(R.id.tv_tips);
        bottomShadow = findViewById(R.id.iv_bottom_shadow);
        rootLayout = findViewById(R.id.read_detail_root);
        loadingView = findViewById(R.id.loading_view);

    }

    /**
     * Recolors the whole card for styleType: each branch fills up to twelve local palette values
     * and sets the loading image, then one shared block applies them to the views. A style outside
     * 1 to 6 leaves every color at 0, which is fully transparent, and every resource id at 0. Any
     * exception is printed and swallowed; because styleApplied is set first, a failure partway
     * leaves the card half themed until the next setStyle.
     */
    private void applyTheme() {
        try {
            if (styleApplied) {
                return;
            }
            styleApplied = true;
            int strokeColor = 0;
            int markTextColor = 0;
            int recommendBgRes = 0;
            int ttsIconRes = 0;
            int rankArrowRes = 0;
            int bgColor = 0;
            int recommendTextColor = 0;
            int tipsTextColor = 0;
            int agencyTextColor = 0;
            int rankIconRes = 0;
            int introTextColor = 0;
            int moreBgRes = 0;
            // Both are hidden for every style; styles 5 and 6 turn the book shadow back on in
            // their branches.
            findViewById(R.id.mask_cover).setVisibility(GONE);
            findViewById(R.id.iv_book_shadow).setVisibility(GONE);
            // Style 2 is the only one that sets a background drawable instead of a plain color.
            if (styleType == 2) {
                agencyTextColor = 0xFFB9A685;
                setBackgroundResource(R.drawable.parchment);
                markTextColor = 0xFFB9A685;
                recommendTextColor = 0xFF9B6F4E;
                strokeColor = 0xFFE9DBB9;
                bgColor = 0xFFF3E5C4;
                introTextColor = 0xFF716145;
                tipsTextColor = 0xFFFFFFFF;
                textColor = 0xFF462E0C;
                rankArrowRes = R.drawable.vector_read_detail_rank_arrow_parchment;
                rankIconRes = R.drawable.vector_rank_icon_parchment;
                moreBgRes = R.mipmap.moren_btn_bg_parchment;
                recommendBgRes = R.drawable.vector_read_detail_recommend_bg_parchment;
                ttsIconRes = R.drawable.vector_tts_icon_parchment;
                loadingView.setImageResource(R.drawable.vector_read_loading_yellow);
            } else if (styleType == 3) {
                tipsTextColor = 0xFFFFFFFF;
                agencyTextColor = 0xFF9F9F9F;
                textColor = 0xFF222222;
                markTextColor = 0xFF8B8B8B;
                recommendTextColor = 0xFF2D3744;
                strokeColor = 0xFFE5E5E5;
                bgColor = 0xFFF6F6F6;
                introTextColor = 0xFF666666;
                rankArrowRes = R.drawable.vector_read_detail_rank_arrow_gray;
                rankIconRes = R.drawable.vector_rank_icon_gray;
                recommendBgRes = R.drawable.vector_read_detail_recommend_bg_gray;
                moreBgRes = R.mipmap.moren_btn_bg_gray;
                ttsIconRes = R.drawable.vector_tts_icon_gray;
                loadingView.setImageResource(R.drawable.vector_read_loading_gray);
            } else if (styleType == 4) {
                tipsTextColor = 0xFFFFFFFF;
                agencyTextColor = 0xFFBF948E;
                textColor = 0xFF4D1A23;
                strokeColor = 0xFFF8D7D3;
                markTextColor = 0xFFD6A49C;
                bgColor = 0xFFFDE4E1;
                introTextColor = 0xFF9F5F57;
                recommendTextColor = 0xFFC8685C;
                rankArrowRes = R.drawable.vector_read_detail_rank_arrow_pink;
                moreBgRes = R.mipmap.moren_btn_bg_prink;
                rankIconRes = R.drawable.vector_rank_icon_pink;
                recommendBgRes = R.drawable.vector_read_detail_recommend_bg_pink;
                ttsIconRes = R.drawable.vector_tts_icon_pink;
                loadingView.setImageResource(R.drawable.vector_read_loading_red);
            } else if (styleType == 5) {
                agencyTextColor = 0xFF68605B;
                textColor = 0xFFB4A79F;
                strokeColor = 0xFF433E3B;
                findViewById(R.id.iv_book_shadow).setVisibility(VISIBLE);
                bgColor = 0xFF2E2620;
                introTextColor = 0xFF988D88;
                recommendTextColor = 0xFFD2C8AA;
                tipsTextColor = 0xFF666666;
                moreBgRes = R.mipmap.more_btn_bg_brown;
                markTextColor = 0xFF7D7068;
                rankArrowRes = R.drawable.vector_read_detail_rank_arrow_brown;
                rankIconRes = R.drawable.vector_rank_icon_brown;
                recommendBgRes = R.drawable.vector_read_detail_recommend_bg_brown;
                ttsIconRes = R.drawable.vector_tts_icon_brown;
                loadingView.setImageResource(R.drawable.vector_read_loading_black);
            } else if (styleType == 6) {
                textColor = 0xFF707070;
                findViewById(R.id.iv_book_shadow).setVisibility(VISIBLE);
                bgColor = 0xFF161616;
                introTextColor = 0xFF565656;
                recommendTextColor = 0xFF6F6F6F;
                strokeColor = 0xFF232323;
                tipsTextColor = 0xFF666666;
                rankArrowRes = R.drawable.vector_read_detail_rank_arrow_night;
                markTextColor = 0xFF3A3A3A;
                agencyTextColor = 0xFF3A3A3A;
                rankIconRes = R.drawable.vector_rank_icon_night;
                moreBgRes = R.mipmap.moren_btn_bg_night;
                recommendBgRes = R.drawable.vector_read_detail_recommend_bg_night;
                ttsIconRes = R.drawable.vector_tts_icon_night;
                loadingView.setImageResource(R.drawable.vector_read_loading_night);
            } else if (styleType == 1) {
                tipsTextColor = 0xFFFFFFFF;
                textColor = 0xFF262C1F;
                agencyTextColor = 0xFF80867A;
                markTextColor = 0xFF929F85;
                recommendTextColor = 0xFF5D7743;
                strokeColor = 0xFFC7D8B6;
                bgColor = 0xFFD7E3CB;
                introTextColor = 0xFF4E5744;
                rankArrowRes = R.drawable.vector_read_detail_rank_arrow_green;
                rankIconRes = R.drawable.vector_rank_icon_green;
                recommendBgRes = R.drawable.vector_read_detail_recommend_bg_green;
                moreBgRes = R.mipmap.moren_btn_bg_green;
                ttsIconRes = R.drawable.vector_tts_icon_green;
                loadingView.setImageResource(R.drawable.vector_read_loading_grenn);
            }
            // 羊皮纸主题使用背景图，其余主题使用纯色背景
            if (styleType != 2) {
                setBackgroundColor(bgColor);
            }
            // Redraws the hint so its arrow matches the new style's gray or normal variant, using
            // the direction last stored by setReadHint.
            setReadHint(flipDirection, styleType);
            tipsView.setTextColor(tipsTextColor);
            // ttsButton is assigned by setStyle just before it calls this method; reached any
            // other way before setStyle, this throws and the rest of theming is skipped.
            ttsButton.setImageResource(ttsIconRes);
            // These casts require the layout to give these views GradientDrawable backgrounds; any
            // other drawable throws ClassCastException and ends theming here. The drawables are
            // changed in place rather than replaced.
            GradientDrawable bg = (GradientDrawable) findViewById(R.id.v_cover_bg).getBackground();
            bg.setStroke(YYUtils.dp2px(getContext(), 1.0F), strokeColor);
            ((GradientDrawable) findViewById(R.id.cl_rank).getBackground()).setColor(strokeColor);
            ((ImageView) findViewById(R.id.iv_rank_arrow)).setImageResource(rankArrowRes);
            ((TextView) findViewById(R.id.tv_bookname)).setTextColor(textColor);
            ((TextView) findViewById(R.id.tv_author)).setTextColor(textColor);
            ((TextView) findViewById(R.id.tv_classify)).setTextColor(textColor);
            findViewById(R.id.author_line).setBackgroundColor(agencyTextColor);
            // The rank number is drawn in the page background color on top of the style's rank
            // icon.
            TextView itTextView = ((TextView) findViewById(R.id.iv_rank_icon_text));
            itTextView.setBackgroundResource(rankIconRes);
            itTextView.setTextColor(bgColor);

            ((TextView) findViewById(R.id.tv_rank_text)).setTextColor(textColor);
            ((TextView) findViewById(R.id.tv_score)).setTextColor(textColor);
            ((TextView) findViewById(R.id.tv_score_end_mark)).setTextColor(textColor);
            ((TextView) findViewById(R.id.tv_reader_num)).setTextColor(textColor);
            ((TextView) findViewById(R.id.tv_reader_num_end_mark)).setTextColor(textColor);
            ((TextView) findViewById(R.id.tv_words_num)).setTextColor(textColor);
            ((TextView) findViewById(R.id.tv_words_num_end_mark)).setTextColor(textColor);
            // Divider lines reuse the stroke color, the same tone as the cover border, rank row
            // and tag chips.
            findViewById(R.id.score_line1).setBackgroundColor(strokeColor);
            findViewById(R.id.score_line2).setBackgroundColor(strokeColor);
            findViewById(R.id.mark_top_line).setBackgroundColor(strokeColor);
            ((TextView) findViewById(R.id.tv_score_mark)).setTextColor(markTextColor);
            ((TextView) findViewById(R.id.tv_reader_num_mark)).setTextColor(markTextColor);
            ((TextView) findViewById(R.id.tv_book_state)).setTextColor(markTextColor);
            ((TextView) findViewById(R.id.tv_detail_mark)).setTextColor(textColor);
            // Each tag chip is filled with the stroke color and labeled in the main text color.
            TextView mark1 = ((TextView) findViewById(R.id.tv_mark1));
            GradientDrawable mark1bg = (GradientDrawable) mark1.getBackground();
            mark1bg.setColor(strokeColor);
            mark1.setTextColor(textColor);
            TextView mark2 = ((TextView) findViewById(R.id.tv_mark2));
            GradientDrawable mark2bg = (GradientDrawable) mark2.getBackground();
            mark2bg.setColor(strokeColor);
            mark2.setTextColor(textColor);
            TextView mark3 = ((TextView) findViewById(R.id.tv_mark3));
            GradientDrawable mark3bg = (GradientDrawable) mark3.getBackground();
            mark3bg.setColor(strokeColor);
            mark3.setTextColor(textColor);
            TextView recommend = ((TextView) findViewById(R.id.tv_recommend));
            recommend.setBackgroundResource(recommendBgRes);
            recommend.setTextColor(recommendTextColor);
            ((EllipsizeTextView) findViewById(R.id.tv_intro)).setTextColor(introTextColor);
            TextView morText = findViewById(R.id.tv_more);
            morText.setTextColor(textColor);
            morText.setBackgroundResource(moreBgRes);
            ((TextView) findViewById(R.id.tv_bottom_tips)).setTextColor(agencyTextColor);
            // The tips bubble gets the same semi-transparent dark fill whatever the style; styles
            // 1 to 4 pair it with white tips text.
            GradientDrawable tipsViewBg = (GradientDrawable) tipsView.getBackground();
            tipsViewBg.setColor(0xCC000000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the card from a loaded detail on the UI thread, reached through bindDetailOnUi. It
     * drops the spinner first, then skips all binding when the host Activity is destroyed or the
     * detail has no book, so in those cases the content shows with whatever it held before.
     */
    @SuppressLint("SetTextI18n")
    private void bindDetail(BookDetailFull bookDetailFull, String sourceId) {
        showLoading(false);
        // A context that is not an Activity is not checked for destruction and always binds.
        if (!(getContext() instanceof Activity) || !((Activity) getContext()).isDestroyed()) {
            Book book = bookDetailFull.getBook();
            if (book == null) return;

            RoundImageView pic = findViewById(R.id.iv_cover);

            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.default_cover)
                    .error(R.drawable.default_cover);
            // Loads through the application context, so the request follows the application
            // lifecycle rather than this Activity's; GIF covers decode as ARGB_8888 and all other
            // covers as the cheaper RGB_565.
            Glide.with(EvveZaApplication.getContext()).load(book.getBookPic())
                    .format((!TextUtils.isEmpty(book.getBookPic())) && (book.getBookPic().endsWith(".gif"))
                            ? DecodeFormat.PREFER_ARGB_8888 : DecodeFormat.PREFER_RGB_565)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide show the error drawable set in the
                            // options.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The bottom shadow appears only once a cover has actually loaded;
                            // returning false still lets Glide put the image into the view.
                            bottomShadow.setVisibility(VISIBLE);
                            return false;
                        }
                    }).into(pic);

            ((TextView) findViewById(R.id.tv_bookname)).setText(book.getBookName());
            ((TextView) findViewById(R.id.tv_author)).setText(book.getAuthorName());
            ((TextView) findViewById(R.id.tv_classify)).setText(book.getClassifySecondName());
            View clRank = findViewById(R.id.cl_rank);
            BookRank bookRank = bookDetailFull.bookRank;
            // The rank row is shown only when a rank name exists. A rank with a non-zero jumpType
            // and a non-empty jumpUrl counts as a jump rank, and that choice picks which event id
            // both this show and the later click are reported under.
            if (bookRank != null && !TextUtils.isEmpty(bookRank.rankName)) {
                clRank.setVisibility(VISIBLE);

                if (bookRank.jumpType != 0 && !TextUtils.isEmpty(bookRank.jumpUrl)) {
                    String bid = StatisticsManager.getInstance().buildTrace(sourceId, "12-26-5", String.valueOf(book.getId()));
                    StatisticsManager.getInstance().reportEvent("12-26-5", "show", StatisticsManager.getInstance().buildParams(book.getId(), bid, ""));
                } else {
                    String bid = StatisticsManager.getInstance().buildTrace(sourceId, "12-26-3", String.valueOf(book.getId()));
                    StatisticsManager.getInstance().reportEvent("12-26-3", "show", StatisticsManager.getInstance().buildParams(book.getId(), bid, ""));
                }
                ((TextView) findViewById(R.id.tv_rank_text)).setText(bookRank.rankName);
                // The lambda captures this book, rank and detail, so a later bind replaces the
                // listener with fresh values.
                clRank.setOnClickListener(v -> onRankClick(book, bookRank, bookDetailFull, v));
                ((TextView) findViewById(R.id.iv_rank_icon_text)).setText(String.valueOf(bookRank.rankIndex));

            } else {
                clRank.setVisibility(GONE);
            }
            ((TextView) findViewById(R.id.tv_score)).setText(String.valueOf(bookDetailFull.score));

            ((TextView) findViewById(R.id.tv_reader_num)).setText(String.valueOf(book.getReaders()));
            TextView wordsNum = findViewById(R.id.tv_words_num);
            TextView wordsNumMark = findViewById(R.id.tv_words_num_end_mark);
            // Counts under 10000 are shown as the raw number with the 字 unit. Larger counts use
            // words_desc with its tail cut: longer than 6 characters loses the last 4, otherwise
            // the last 2, so a 7-character text and a 5-character text both keep 3. In that branch
            // the unit label keeps whatever text it already had.
            if (book.words < 10000) {
                wordsNum.setText(String.valueOf(book.words));
                wordsNumMark.setText("字");
            } else {
                if (book.getWords_desc().length() > 6)
                    wordsNum.setText(book.getWords_desc().substring(0, book.getWords_desc().length() - 4));
                else
                    wordsNum.setText(book.getWords_desc().substring(0, book.getWords_desc().length() - 2));
            }
            ((TextView) findViewById(R.id.tv_book_state)).setText(bookDetailFull.getBook().getFullFlag() == 0 ? R.string.book_detail_not_finish : R.string.book_detail_finish);
            String tag = bookDetailFull.getBook().tag;
            if (!TextUtils.isEmpty(tag)) {
                // Only the first three comma-separated tags are shown, and chips without a tag are
                // left as they were rather than hidden; for example "a,b" fills chips 1 and 2 and
                // leaves chip 3 untouched.
                String[] split = tag.split(",");
                TextView tvt1 = findViewById(R.id.tv_mark1);
                TextView tvt2 = findViewById(R.id.tv_mark2);
                TextView tvt3 = findViewById(R.id.tv_mark3);
                if (split.length > 2) {
                    tvt1.setVisibility(VISIBLE);
                    tvt1.setText(split[0]);
                    tvt2.setVisibility(VISIBLE);
                    tvt2.setText(split[1]);
                    tvt3.setVisibility(VISIBLE);
                    tvt3.setText(split[2]);
                } else if (split.length == 2) {
                    tvt1.setVisibility(VISIBLE);
                    tvt1.setText(split[0]);
                    tvt2.setVisibility(VISIBLE);
                    tvt2.setText(split[1]);
                } else if (split.length == 1) {
                    tvt1.setVisibility(VISIBLE);
                    tvt1.setText(split[0]);
                }
            }

            TextView tvRecommend = findViewById(R.id.tv_recommend);
            if (TextUtils.isEmpty(book.getRecommend())) {
                tvRecommend.setVisibility(GONE);
            } else {
                tvRecommend.setVisibility(VISIBLE);
                tvRecommend.setText(book.getRecommend());
            }
            if (bookDetailFull.getBook() == null) return;

            // The intro is trimmed and passed on only when non-empty; with no intro, neither the
            // intro text nor the more button is touched.
            StringBuilder bookIntro = new StringBuilder();
            String intro = book.getIntro();
            if (!TextUtils.isEmpty(intro)) {
                bookIntro.append(intro.trim());
                setDetail(bookIntro.toString());
            }
        }
    }

    /**
     * Does nothing on a fast double tap or without a listener. The trace id starts as the plain
     * rank event's and is rebuilt under the jump event id when the rank has a jump, so the
     * listener receives the trace that matches the reported click.
     */
    private void onRankClick(Book book, BookRank bookRank, BookDetailFull bookDetail, View view) {
        if (!ClickUtil.isFastDoubleClick() && listener != null) {
            String bid = StatisticsManager.getInstance().buildTrace(sourceId, "12-26-3", String.valueOf(book.getId()));
            if (bookRank.jumpType != 0 && !TextUtils.isEmpty(bookRank.jumpUrl)) {
                bid = StatisticsManager.getInstance().buildTrace(sourceId, "12-26-5", String.valueOf(book.getId()));
                StatisticsManager.getInstance().reportEvent("12-26-5", "click", StatisticsManager.getInstance().buildParams(book.getId(), bid, ""));
            } else
                StatisticsManager.getInstance().reportEvent("12-26-3", "click", StatisticsManager.getInstance().buildParams(book.getId(), bid, ""));
            listener.rankClick(bookDetail, bid);
        }
    }

    /**
     * Reports the listen click even when no listener is set; only fast double taps are dropped.
     */
    private void onTtsClick(View v) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (listener != null)
            listener.clickBookDetailListenButton();
        StatisticsManager.getInstance().reportEvent("12-19-1", "click", new HashMap<>());
    }

    /**
     * The posted Runnable calls this, so bindDetail reads the sourceId field as it is when the
     * Runnable runs, not the sourceId passed to loadDetailSuccess.
     */
    private void bindDetailOnUi(BookDetailFull bookDetailFull) {
        bindDetail(bookDetailFull, sourceId);
    }

    /**
     * The content and the spinner are mutually exclusive: whichever one is VISIBLE, the other is
     * GONE.
     */
    private void setLoadingVisible(boolean visible) {
        if (visible) {
            rootLayout.setVisibility(GONE);
            loadingView.setVisibility(VISIBLE);
        } else {
            rootLayout.setVisibility(VISIBLE);
            loadingView.setVisibility(GONE);
        }
    }

    /**
     * Relies on setBookInfo having stored shelfItem and on loadDetailSuccess having stored detail;
     * the current style is passed to the listener with the detail.
     */
    private void onMoreClick(View v) {
        if (listener != null) {
            StatisticsManager.getInstance().reportEvent("12-26-4", "click", StatisticsManager.getInstance().buildParams(shelfItem.getBookId(), sourceId, ""));
            listener.detailMoreClick(detail, styleType);
        }
    }

    /**
     * Wires the more button and the ellipsize callback before setting the text, so the callback is
     * already in place when refreshEllipsize reworks the text.
     */
    private void setDetail(String introduction) {
        if (TextUtils.isEmpty(introduction)) return;

        EllipsizeTextView detailText = findViewById(R.id.tv_intro);
        TextView moreText = findViewById(R.id.tv_more);

        moreText.setOnClickListener(this::onMoreClick);
        detailText.setEllipsizeCallBack((introLines, introBottomMargin) -> onEllipsized(moreText, introLines, introBottomMargin));
        detailText.setText(introduction);
        detailText.refreshEllipsize("", 0);
    }

    /**
     * Receives the intro's line count and a bottom margin from EllipsizeTextView. A positive
     * margin is copied onto the more button's ConstraintLayout params, which are set again so the
     * next layout pass applies them. The first call shows the button and reports its show event;
     * later calls only adjust the margin.
     */
    private void onEllipsized(TextView moreText, int introLines, int introBottomMargin) {
        if (introBottomMargin > 0) {
            ViewGroup.LayoutParams layoutParams = moreText.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layoutParams;
                if (params.bottomMargin != introBottomMargin) {
                    params.bottomMargin = introBottomMargin;
                }
                moreText.setLayoutParams(params);
            }
        }

        if (!moreShown) {
            moreText.setVisibility(VISIBLE);
            moreShown = true;
            StatisticsManager.getInstance().reportEvent("12-26-4", "show", StatisticsManager.getInstance().buildParams(shelfItem.getBookId(), sourceId, ""));
        }
        moreShown = true;
    }

    // 在主线程切换加载图与内容的显示
    private void showLoading(boolean show) {
        ((Activity) getContext()).runOnUiThread(() -> setLoadingVisible(show));
    }

    /**
     * Sets the start-reading hint and its arrow: direction 4 gives the up-swipe text and an up
     * arrow, any other direction the left-swipe text and a left arrow, with gray arrows for styles
     * 5 and 6. Bounds are set because setCompoundDrawables draws a drawable at its own bounds: the
     * up arrow spans 10 by 12 dp starting 1 dp down, the left arrow 10 by 10 dp. Exceptions are
     * printed and swallowed.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public void setReadHint(int direction, int skin) {
        try {
            // Stored first, so applyTheme reuses this direction even if drawing the hint below
            // fails.
            flipDirection = direction;
            int resourceId = skin == 6 || skin == 5 ? R.drawable.vector_left_flip_arrow_gray : R.drawable.vector_left_flip_arrow;
            if (direction == 4) {
                resourceId = skin == 6 || skin == 5 ? R.drawable.vector_up_filp_arrow_gray : R.drawable.vector_up_filp_arrow;

                this.tipsView.setText(" 上滑开始阅读");
                Drawable upFlipArrow = getResources().getDrawable(resourceId);
                upFlipArrow.setBounds(0, ScreenUtils.dpToPxInt(getContext(), 1), ScreenUtils.dpToPxInt(getContext(), 10), ScreenUtils.dpToPxInt(getContext(), 13));
                this.tipsView.setCompoundDrawables(upFlipArrow, null, null, null);


            } else {
                this.tipsView.setText(" 左滑开始阅读");
                Drawable leftFlipArrow = getResources().getDrawable(resourceId);
                leftFlipArrow.setBounds(0, ScreenUtils.dpToPxInt(getContext(), 1), ScreenUtils.dpToPxInt(getContext(), 10), ScreenUtils.dpToPxInt(getContext(), 11));
                this.tipsView.setCompoundDrawables(leftFlipArrow, null, null, null);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the tips at most once per view: tipsShown stays true after the first display, so later
     * calls do nothing even after hideTips.
     */
    public void showTips() {

        if (!tipsShown && tipsView != null && tipsView.getVisibility() == GONE) {
            tipsView.setVisibility(VISIBLE);
            tipsShown = true;
        }
    }

    private boolean tipsShown;

    /**
     * Hides the listen button if setStyle has already looked it up.
     */
    public void hideTtsIfReady(boolean ready) {
        if (ttsButton != null) {
            ttsButton.setVisibility(GONE);
        }
    }

    /**
     * Reports the listen button's show event only on the first call; then, unless cancelAutoHide
     * has run, queues message 0 to hide the button after 3000 ms. Repeated calls queue several
     * messages, and each one hides the button again.
     */
    @Override
    public void bringToFront() {
        super.bringToFront();
        if (!exposeLogged) {
            StatisticsManager.getInstance().reportEvent("12-19-1", "show", new HashMap<>());
            exposeLogged = true;
        }
        if (detached) return;
        hideHandler.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * Marks the view detached and drops every pending handler message, so no queued hide fires
     * later and bringToFront stops queuing new ones; scheduleAutoHide can still queue.
     */
    public void cancelAutoHide() {
        detached = true;
        if (hideHandler != null)
            hideHandler.removeCallbacksAndMessages(null);
    }

    public void hideTips() {
        if (tipsView != null && tipsView.getVisibility() == VISIBLE) {
            tipsView.setVisibility(GONE);
        }
    }

    /**
     * Unlike hideTtsIfReady, this does not check for null, so setStyle must have run first.
     */
    public void hideTtsIcon() {
        ttsButton.setVisibility(GONE);
    }

    /**
     * Clears styleApplied so applyTheme repaints, looks up and hides the listen button, wires its
     * click, then paints; calling it again with another style repaints the whole card.
     */
    public void setStyle(int styleType) {
        this.styleType = styleType;
        styleApplied = false;
        ttsButton = findViewById(R.id.iv_tts);
        ttsButton.setVisibility(GONE);
        ttsButton.setOnClickListener(this::onTtsClick);
        applyTheme();
    }

    /**
     * Reads only this view's own visibility flag, not whether any parent is shown.
     */
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }


    /**
     * View work is posted with runOnUiThread, so this can be called from any thread. The flag is
     * cleared first so that an empty result still allows a retry, though with no book the spinner
     * stays visible. The chapter count goes to the listener, "</b>" is removed from the stored
     * intro in place, and the load's show event is reported before binding, which happens only for
     * an Activity context that is not destroyed.
     */
    @Override
    public void loadDetailSuccess(BookDetailFull bookDetailFull, String sourceId) {
        loading = false;
        if (getContext() == null) {
            return;
        }
        if (bookDetailFull == null || bookDetailFull.getBook() == null) return;
        if (listener != null) {
            int chapterCount = bookDetailFull.getBook().getChapterCount();
            listener.setChapterCount(chapterCount);
        }
        this.detail = bookDetailFull;
        if (detail != null && detail.getBook() != null && detail.getBook().getIntro() != null) {
            detail.getBook().setIntro(detail.getBook().getIntro().replaceAll("</b>", ""));
        }
        StatisticsManager.getInstance().reportEvent("12-26-1", "show", StatisticsManager.getInstance().buildParams(bookDetailFull.getBook().getId(), sourceId, ""));
        if (getContext() instanceof Activity) {
            if (((Activity) getContext()).isDestroyed()) {
                return;
            }
            ((Activity) getContext()).runOnUiThread(() -> bindDetailOnUi(bookDetailFull));
        }

    }

    @Override
    public void loadErrorPage(int errorCode, String msg) {
        // Only hides the spinner and clears the flag, so a later loadDetail can start a new
        // request.
        showLoading(false);
        loading = false;
    }

    /**
     * Every click handler checks for a null listener, so the card still works without one.
     */
    public void setDetailInterface(BookDetailListener listener) {
        this.listener = listener;
    }

    /**
     * Becoming VISIBLE while the book name is still empty is what starts the first load.
     * isFastDoubleClick, keyed on the name view's id, throttles repeated triggers, and
     * loadDetail's own flag stops overlapping requests.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        TextView tv_bookname = findViewById(R.id.tv_bookname);
        if (visibility == VISIBLE && TextUtils.isEmpty(tv_bookname.getText())) {
            if (!ClickUtil.isFastDoubleClick(tv_bookname.getId()))
                loadDetail();
        }
    }

    /**
     * Creates the presenter once, with this view as callback, and keeps it for later loads and for
     * release; the flag is set before the request so a quick second call returns early.
     */
    public void loadDetail() {
        if (loading) return;
        if (loader == null) {
            loader = new BookDetailPresenter(this);
        }
        showLoading(true);
        loading = true;
        loader.loadBookDetail(detailQuery, false, false);

    }

    /**
     * Clears the loading flag and cancels the timer and the presenter's request; the handler is
     * not touched, so pending hides are dropped only by cancelAutoHide.
     */
    public void release() {
        loading = false;
        if (autoHideTimer != null) {
            autoHideTimer.cancel();
        }
        if (loader != null) {
            loader.cancel();
        }
    }

    /**
     * Queues the same delayed hide as bringToFront, but does not check the detached flag and
     * reports no event.
     */
    public void scheduleAutoHide() {
        if (hideHandler != null)
            hideHandler.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * Builds the query as BOOK_ID_KEY=id&TRACE_PARAM=trace, with the book id inserted as is and
     * the trace passed through urlEncode; for book id 42 it starts with BOOK_ID_KEY=42&. The trace
     * is also kept as sourceId for events and the shelf item for the more button's event, so this
     * must run before loadDetail.
     */
    public void setBookInfo(BookShelfItem shelfItem, String traceId) {
        this.sourceId = traceId;
        detailQuery = BookDetailActivity.BOOK_ID_KEY + "=" + shelfItem.getBookId() + "&" + BookDetailActivity.TRACE_PARAM + "=" + ReaderAppUtils.urlEncode(traceId);
        this.shelfItem = shelfItem;
    }

    /**
     * Host callbacks: detailMoreClick gets the loaded detail and the current style, rankClick gets
     * the detail and the trace id of the reported click, clickBookDetailListenButton signals a
     * listen tap, and setChapterCount gets the count from each successful load.
     */
    public interface BookDetailListener {
        void detailMoreClick(BookDetailFull bookDetailFull, int model);

        void rankClick(BookDetailFull bookDetail, String traceId);

        void clickBookDetailListenButton();

        void setChapterCount(int chapterCount);

    }
}
