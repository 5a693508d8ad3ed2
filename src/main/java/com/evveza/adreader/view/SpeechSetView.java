/*
 * Shows the text-to-speech settings panel, with eight voices, five speeds and a sleep timer, and
 * keeps those choices in the TTS engine and stored preferences. Clicks go through onClick to
 * selectVoice, selectSpeed or selectTiming with isRestore false. That path updates the highlights,
 * saves the choice, posts a SpeechControlEvent and, for voice and speed, calls the bound listener.
 * refresh sends the saved values through the same three methods with isRestore true, so only the
 * highlights and the TTS model change. bind must run before the user picks a voice or speed,
 * because those paths call listener.set().
 */
package com.evveza.adreader.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.NetworkUtils;
import com.evveza.ad.core.event.SpeechControlEvent;
import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.business.report.BiReporter;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.service.speech.SpeechService;
import com.evveza.adreader.util.DateUtils;
import com.evveza.adreader.util.ZipUtils;
import com.evveza.adreader.util.config.ConfigManager;
import com.evveza.adreader.util.config.TtsManager;
import com.evveza.common.ClickUtil;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for every row it registers, so all choices go through the single
 * onClick switch.
 */
public class SpeechSetView extends RelativeLayout implements View.OnClickListener {

    private TextView yyjwVoiceText;
    private TextView cpVoiceText;
    private TextView m15VoiceText;
    private TextView asVoiceText;
    private TextView f17VoiceText;
    private TextView f7VoiceText;
    private TextView f8VoiceText;
    private TextView f12VoiceText;
    private BookShelfItem bookShelfItem;
    /**
     * Speed value as a string ("25", "37", "50", "70" or "90"). refresh loads it from AppPrefs,
     * and selectSpeed overwrites it once the network check passes.
     */
    private String currentSpeed;
    private TextView speedOneText;
    private TextView speedTwoText;
    private TextView speedThreeText;
    private TextView speedFourText;
    private TextView speedFiveText;
    /**
     * Five check markers, one for each speed row. Each case in selectSpeed makes exactly one of
     * them VISIBLE and hides the other four.
     */
    private TextView firstSelectedText;
    private TextView secondSelectedText;
    private TextView thirdSelectedText;

    private TextView fourthSelectedText;
    private TextView fifthSelectedText;
    private TextView noLimitTimeText;
    private TextView time15MinText;
    private TextView time30MinText;
    private TextView time60MinText;
    private TextView time90MinText;
    /**
     * Set only by bind. A user voice or speed change calls set() on it, while a timing change does
     * not.
     */
    private SpeechSetListener listener;
    private List<TextView> voiceTextViews;

    /**
     * Separate from getContext(). The select methods read colors through it, and the
     * three-argument constructor sets it before initViews runs.
     */
    private Context context;

    /**
     * Passes null attrs to the two-argument constructor, so a panel created in code also inflates
     * its layout.
     */
    public SpeechSetView(Context context) {
        this(context, null);
    }

    /**
     * Stores the context but does not inflate or call initViews. A panel built only through this
     * constructor has no rows.
     */
    public SpeechSetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public SpeechSetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // Inflates first, because initViews looks up the inflated children and ends with refresh.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.speech_set, this);
        findViewById(R.id.rl_top).setOnClickListener(this);
        // rl_info has no case in onClick. Registering it makes its clicks end here, so they do
        // nothing and do not reach rl_top.
        findViewById(R.id.rl_info).setOnClickListener(this);
        initViews();
        this.context = context;
    }

    /**
     * Fetches and unpacks the voice package on a background thread. The entry guard makes a fast
     * repeat call return without starting a second download.
     */
    private void downloadVoicePackage(Activity activity) {
        if (ClickUtil.isFastDoubleClick(1))
            return;
        // Runs on the shared background executor at IMMEDIATE priority, so the network call stays
        // off the UI thread.
        DefaultExecutorSupplier.getInstance().forBackgroundTasks()
                .submit(new PriorityRunnable(Priority.IMMEDIATE) {
                    @Override
                    public void run() {
                        String dlUrl;
                        AppBasicInfo info = ConfigManager.getInstance().getAppBasicInfo();
                        // A non-empty voicePkgDlUrl from the server config takes priority. With no
                        // config, or an empty URL, the TtsManager default URL is used.
                        if (info != null && !TextUtils.isEmpty(info.voicePkgDlUrl)) {
                            dlUrl = ConfigManager.getInstance().getAppBasicInfo().voicePkgDlUrl;
                        } else {
                            dlUrl = TtsManager.getInstance().getDownloadUrl();
                        }
                        // The callback runs after the archive is unpacked. The result code
                        // returned by the call decides whether the UI-thread branch below runs.
                        if (ChapterApi.instance().downloadBdTtsGzip(activity, dlUrl, new ZipUtils.UnzipCallback() {
                            @Override
                            public void onFileUnzipped(String path, String desPath) {
                                // Loads the unpacked models so that areModelsReady can pass on the
                                // user's next voice pick. The report below sends result 1.
                                TtsManager.getInstance().loadModels();
                                Map<String, String> params = new HashMap<String, String>() {{
                                    put("result", 1 + "");
                                }};
                                // A repeat that ClickUtil.isFastDoubleClick catches skips the
                                // report, but the models are still loaded.
                                if (ClickUtil.isFastDoubleClick(2))
                                    return;
                                StatisticsManager.getInstance().reportEvent("12-32-1", "show",
                                        StatisticsManager.getInstance().buildParams(0, "", params));
                            }
                        }).code == 0) {
                            // Code 0 switches to the UI thread, because the toast must be shown
                            // there. That branch sends result 2 under the same event id.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils2.show(activity, "\u63d2\u4ef6\u4e0b\u8f7d\u5931\u8d25\uff0c\u70b9\u51fb\u79bb\u7ebf\u8bed\u97f3\u53ef\u91cd\u65b0\u4e0b\u8f7d", Toast.LENGTH_SHORT);
                                    Map<String, String> params = new HashMap<String, String>() {{
                                        put("result", 2 + "");
                                    }};
                                    if (ClickUtil.isFastDoubleClick(2))
                                        return;
                                    StatisticsManager.getInstance().reportEvent("12-32-1", "show",
                                            StatisticsManager.getInstance().buildParams(0, "", params));
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Binds every row to its field, builds the index-ordered voice list, registers all rows with
     * onClick and restores the saved state.
     */
    private void initViews() {
        RelativeLayout speedOneLayout = findViewById(R.id.rl_speed_one);
        RelativeLayout speedTwoLayout = findViewById(R.id.rl_speed_two);
        RelativeLayout speedThreeLayout = findViewById(R.id.rl_speed_three);
        RelativeLayout speedFourLayout = findViewById(R.id.rl_speed_four);
        RelativeLayout speedFiveLayout = findViewById(R.id.rl_speed_five);
        speedOneText = findViewById(R.id.tv_speed_one);
        speedTwoText = findViewById(R.id.tv_speed_two);
        speedThreeText = findViewById(R.id.tv_speed_three);
        speedFourText = findViewById(R.id.tv_speed_four);
        speedFiveText = findViewById(R.id.tv_speed_five);

        firstSelectedText = findViewById(R.id.tv_first_selected);
        secondSelectedText = findViewById(R.id.tv_second_selected);
        thirdSelectedText = findViewById(R.id.tv_third_selected);
        fourthSelectedText = findViewById(R.id.tv_forth_selected);
        fifthSelectedText = findViewById(R.id.tv_fifth_selected);

        yyjwVoiceText = findViewById(R.id.bd_voice_yyjw);
        cpVoiceText = findViewById(R.id.bd_voice_cp);
        m15VoiceText = findViewById(R.id.bd_voice_m15);
        asVoiceText = findViewById(R.id.bd_voice_as);
        f17VoiceText = findViewById(R.id.bd_voice_f17);
        f7VoiceText = findViewById(R.id.bd_voice_f7);
        f8VoiceText = findViewById(R.id.bd_voice_f8);
        f12VoiceText = findViewById(R.id.bd_voice_f12);

        // List order is the voice index. onClick passes 0 to 7 and selectVoice highlights position
        // voiceIndex, so both must keep this order.
        voiceTextViews = new ArrayList<>();
        voiceTextViews.add(yyjwVoiceText);
        voiceTextViews.add(cpVoiceText);
        voiceTextViews.add(m15VoiceText);
        voiceTextViews.add(asVoiceText);
        voiceTextViews.add(f17VoiceText);
        voiceTextViews.add(f7VoiceText);
        voiceTextViews.add(f8VoiceText);
        voiceTextViews.add(f12VoiceText);

        noLimitTimeText = findViewById(R.id.tv_time_no_limit);
        time15MinText = findViewById(R.id.tv_time_15_min);
        time30MinText = findViewById(R.id.tv_time_30_min);
        time60MinText = findViewById(R.id.tv_time_60_min);
        time90MinText = findViewById(R.id.tv_time_90_min);


        speedOneLayout.setOnClickListener(this);
        speedTwoLayout.setOnClickListener(this);
        speedThreeLayout.setOnClickListener(this);
        speedFourLayout.setOnClickListener(this);
        speedFiveLayout.setOnClickListener(this);
        noLimitTimeText.setOnClickListener(this);
        time15MinText.setOnClickListener(this);
        time30MinText.setOnClickListener(this);
        time60MinText.setOnClickListener(this);
        time90MinText.setOnClickListener(this);


        yyjwVoiceText.setOnClickListener(this);
        cpVoiceText.setOnClickListener(this);
        m15VoiceText.setOnClickListener(this);
        asVoiceText.setOnClickListener(this);
        f17VoiceText.setOnClickListener(this);
        f7VoiceText.setOnClickListener(this);
        f8VoiceText.setOnClickListener(this);
        f12VoiceText.setOnClickListener(this);
        // Runs inside the constructor, before bind. This works because refresh passes isRestore
        // true everywhere and so never touches listener or bookShelfItem.
        refresh();
    }

    /**
     * Applies voiceIndex. With isRestore true it only updates the UI and the TTS model; nothing
     * is reported, posted or sent to the listener.
     */
    private void selectVoice(int voiceIndex, Boolean isRestore) {
        // On a user pick of voice 1 to 7, offline mode is switched on before the model check. It
        // stays on even if that check starts a download and returns.
        if (!isRestore) {
            if (voiceIndex > 0)
                TtsManager.getInstance().setOfflineEnabled(true);
        }
        Context context = getContext();
        // With a non-Activity context (for example, an application context) the method does
        // nothing, because both the download and the toast need an Activity.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Missing models start the download and leave the highlights unchanged. The user has
            // to tap the voice again after the unpack finishes.
            if (!TtsManager.getInstance().areModelsReady(activity)) {
                downloadVoicePackage(activity);//下载百度语音插件
                return;
            }
            // Checks that all eight voice rows were found before indexing the list by voiceIndex.
            if (voiceTextViews != null && voiceTextViews.size() >= 8) {
                // A negative index clears every voice highlight and stops there. Nothing is
                // selected, reported or posted.
                if (voiceIndex < 0) {
                    for (int j = 0; j < voiceTextViews.size(); j++) {
                        voiceTextViews.get(j).setTextColor(this.context.getResources().getColor(R.color.black999));
                        voiceTextViews.get(j).setBackgroundResource(R.drawable.bg_gray_rectangle_line_button_14);
                    }
                    return;
                }
                Map<String, String> params = new HashMap<String, String>() {{
                    put("voice", "" + voiceIndex);
                }};
                if (!isRestore) {
                    StatisticsManager.getInstance().reportEvent("12-32-2", "click", StatisticsManager.getInstance().buildParams(0, "", params));
                }

                // Points the engine at the chosen model and makes sure offline mode is on. This
                // runs on restore too, so refresh also reapplies the stored model.
                TtsManager.getInstance().selectModel(voiceIndex);
                TtsManager.getInstance().setOfflineEnabled(true);

                // For example, voiceIndex 3 turns asVoiceText red with the topTextColor text, and
                // the other seven rows turn gray.
                for (int j = 0; j < voiceTextViews.size(); j++) {
                    if (j == voiceIndex) {
                        voiceTextViews.get(j).setTextColor(this.context.getResources().getColor(R.color.topTextColor));
                        voiceTextViews.get(j).setBackgroundResource(R.drawable.bg_red_rectangle_line_button_14);
                    } else {
                        voiceTextViews.get(j).setTextColor(this.context.getResources().getColor(R.color.black999));
                        voiceTextViews.get(j).setBackgroundResource(R.drawable.bg_gray_rectangle_line_button_14);
                    }
                }

                // Only a user pick tells the player and the host. Code 1 in the event marks a
                // voice change.
                if (!isRestore) {
                    EventBus.getDefault().post(new SpeechControlEvent("changeSet", 1));
                    listener.set();
                }
            }
        }
    }

    /**
     * Maps the speed string to an engine speed step, highlights the matching row and, unless
     * restoring, saves both values and notifies.
     */
    private void selectSpeed(String speedStr, boolean isRestore) {
        // With no network and offline mode off, the method returns before currentSpeed or any
        // highlight changes.
        if (!NetworkUtils.isConnected() && !TtsManager.getInstance().isOfflineEnabled()) {
            ToastUtils2.show(getContext(), "\u65e0\u7f51\u7edc\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01", Toast.LENGTH_SHORT);
            return;
        }
        // An unrecognized string keeps step 5 and leaves every highlight as it was. A user click
        // can still store that step.
        int speed = 5;
        currentSpeed = speedStr;
        // The mapping is "25"→2, "37"→3, "50"→5, "70"→8 and "90"→10. For example, "70" highlights
        // the fourth row and later stores "8" and "70".
        switch (speedStr) {
            case "25":
                speed = 2;
                speedOneText.setTextColor(context.getResources().getColor(R.color.color_EB5050));
                speedTwoText.setTextColor(context.getResources().getColor(R.color.color_222222));
                speedThreeText.setTextColor(context.getResources().getColor(R.color.color_222222));
                speedFourText.setTextColor(context.getResources().getColor(R.color.color_222222));
                speedFiveText.setTextColor(context.getResources().getColor(R.color.color_222222));

                firstSelectedText.setVisibility(View.VISIBLE);
                secondSelectedText.setVisibility(View.GONE);
                thirdSelectedText.setVisibility(View.GONE);
                fourthSelectedText.setVisibility(View.GONE);
                fifthSelectedText.setVisibility(View.GONE);

                break;
            case "37":
                speed = 3;
                speedOneText.setTextColor(context.getResources().getColor(R.color.color_222222));
                speedTwoText.setTextColor(context.getResources().getColor(R.color.color_EB5050));
                speedThreeText.setTextColor(context.getResources().getColor(R.color.color_222222));
                speedFourText.setTextColor(context.getResources().getColor(R.color.color_222222));
                speedFiveText.setTextColor(context.getResources().getColor(R.color.color_222222));

                firstSelectedText.setVisibility(View.GONE);
                secondSelectedText.setVisibility(View.VISIBLE);
                thirdSelectedText.setVisibility(View.GONE);
                fourthSelectedText.setVisibility(View.GONE);
                fifthSelectedText.setVisibility(View.GONE);
                break;
            case "50":
                speed = 5;
                speedOneText.setTextColor(context.getResources().getColor(R.color.color_222222));
                speedTwoText.setTextColor(context.getResources().getColor(R.color.color_222222));
                speedThreeText.setTextColor(context.getResources().getColor(R.color.color_EB5050));
                speedFourText.setTextColor(context.getResources().getColor(R.color.color_222222));
                speedFiveText.setTextColor(context.getResources().getColor(R.color.color_222222));

                firstSelectedText.setVisibility(View.GONE);
                secondSelectedText.setVisibility(View.GONE);
                thirdSelectedText.setVisibility(View.VISIBLE);
                fourthSelectedText.setVisibility(View.GONE);
                fifthSelectedText.setVisibility(View.GONE);

                break;
            case "70":
                speed = 8;
                speedOneText.setTextColor(context.getResources().getColor(R.color.color_222222));
                speedTwoText.setTextColor(context.getResources().getColor(R.color.color_222222));
                speedThreeText.setTextColor(context.getResources().getColor(R.color.color_222222));
                speedFourText.setTextColor(context.getResources().getColor(R.color.color_EB5050));
                speedFiveText.setTextColor(context.getResources().getColor(R.color.color_222222));

                firstSelectedText.setVisibility(View.GONE);
                secondSelectedText.setVisibility(View.GONE);
                thirdSelectedText.setVisibility(View.GONE);
                fourthSelectedText.setVisibility(View.VISIBLE);
                fifthSelectedText.setVisibility(View.GONE);
                break;
            case "90":
                speed = 10;
                speedOneText.setTextColor(context.getResources().getColor(R.color.color_222222));
                speedTwoText.setTextColor(context.getResources().getColor(R.color.color_222222));
                speedThreeText.setTextColor(context.getResources().getColor(R.color.color_222222));
                speedFourText.setTextColor(context.getResources().getColor(R.color.color_222222));
                speedFiveText.setTextColor(context.getResources().getColor(R.color.color_EB5050));

                firstSelectedText.setVisibility(View.GONE);
                secondSelectedText.setVisibility(View.GONE);
                thirdSelectedText.setVisibility(View.GONE);
                fourthSelectedText.setVisibility(View.GONE);
                fifthSelectedText.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        if (!isRestore) {
            // Saves both forms. The engine step goes through setTtsBfSpeed, and the raw string
            // goes through setTtsSpeed, which refresh reads back.
            AppPrefs.setTtsBfSpeed(speed + "");
            AppPrefs.setTtsSpeed(speedStr);
            // Code 4 in the event marks a speed change, so the player can pick up the new speed.
            EventBus.getDefault().post(new SpeechControlEvent("changeSet", 4));
            // Sends the BI report only when bind has supplied a book, with action code 9 and the
            // raw speed string.
            if (bookShelfItem != null)
                BiReporter.reportTts(getContext(), bookShelfItem.getBookId(), bookShelfItem.getBookType(), 9, "click", speedStr, bookShelfItem.getSource());
            listener.set();
        }
    }

    /**
     * Stores the sleep-timer length in minutes (0 means no limit) and saves its end time in
     * AppPrefs.
     */
    private void selectTiming(int timing, Boolean isRestore) {
        // Assigned before the network check. A click that is blocked by the toast below still
        // changes SpeechService.timingType.
        SpeechService.timingType = timing;
        if (bookShelfItem != null && !isRestore) {
            BiReporter.reportTts(getContext(), bookShelfItem.getBookId(), bookShelfItem.getBookType(), 11, "click", timing + "", bookShelfItem.getSource());
        }
        // With no network and offline mode off, the method stops before the end time is saved and
        // before the highlight changes.
        if ((!NetworkUtils.isConnected() && !TtsManager.getInstance().isOfflineEnabled())) {
            ToastUtils2.show(getContext(), "\u65e0\u7f51\u7edc\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01", Toast.LENGTH_SHORT);
            return;
        }
        // On restore, an expired timer resets both the stored end time and the timer type to 0.
        // The highlight below then shows no limit.
        if (isRestore) {
            // On restore, an expired end time resets both stored values to 0.
            if (!DateUtils.isTimingValid(getContext())) {
                AppPrefs.setTtsRewardSetViewTime(0);
                SpeechService.timingType = 0;
                timing = 0;
            }
        } else {
            if (timing > 0) {
                // The end time is now plus minutes × 60000 ms. For example, 15 gives now + 900000.
                // timing × 60 × 1000 is an int product, and 90 minutes is 5400000.
                AppPrefs.setTtsRewardSetViewTime(System.currentTimeMillis() + timing * 60 * 1000);
            } else if (!DateUtils.isTimingValid(getContext())) {
                AppPrefs.setTtsRewardSetViewTime(0);
                SpeechService.timingType = 0;
            }
        }
        // A timing value outside 0, 15, 30, 60 and 90 leaves all five highlights unchanged.
        switch (timing) {
            case 0:
                noLimitTimeText.setTextColor(context.getResources().getColor(R.color.topTextColor));
                time15MinText.setTextColor(context.getResources().getColor(R.color.black999));
                time30MinText.setTextColor(context.getResources().getColor(R.color.black999));
                time60MinText.setTextColor(context.getResources().getColor(R.color.black999));
                time90MinText.setTextColor(context.getResources().getColor(R.color.black999));

                noLimitTimeText.setBackgroundResource(R.drawable.bg_red_rectangle_line_button_14);
                time15MinText.setBackgroundResource(R.drawable.bg_gray_rectangle_line_button_14);
                time30MinText.setBackgroundResource(R.drawable.bg_gray_rectangle_line_button_14);
                time60MinText.setBackgroundResource(R.drawable.bg_gray_rectangle_line_button_14);
                time90MinText.setBackgroundResource(R.drawable.bg_gray_rectangle_line_button_14);

                break;
            case 15:
                noLimitTimeText.setTextColor(context.getResources().getColor(R.color.black999));
                time15MinText.setTextColor(context.getResources().getColor(R.color.topTextColor));
                time30MinText.setTextColor(context.getResources().getColor(R.color.black999));
                time60MinText.setTextColor(context.getResources().getColor(R.color.black999));
                time90MinText.setTextColor(context.getResources().getColor(R.color.black999));

                noLimitTimeText.setBackgroundResource(R.drawable.bg_gray_rectangle_line_button_14);
                time15MinText.setBackgroundResource(R.drawable.bg_red_rectangle_line_button_14);
                time30MinText.setBackgroundResource(R.drawable.bg_gray_rectangle_line_button_14);
                time60MinText.setBackgroundResource(R.drawable.bg_gray_rectangle_line_button_14);
                time90MinText.setBackgroundResource(R.drawable.bg_gray_rectangle_line_button_14);
                break;
            case 30:
                noLimitTimeText.setTextColor(context.getResources().getColor(R.color.black999));
                time15MinText.setTextColor(context.getResources().getColor(R.color.black999));
                time30MinText.setTextColor(context.getResources().getColor(R.color.topTextColor));
                time60MinText.setTextColor(context.getResources().getColor(R.color.black999));
                time90MinText.setTextColor(context.getResources().getColor(R.color.black999));

                noLimitTimeText.setBackgroundResource(R.drawable.bg_gray_rectangle_line_button_14);
                time15MinText.setBackgroundResource(R.drawable.bg_gray_rectangle_line_button_14);
                time30MinText.setBackgroundResource(R.drawable.bg_red_rectangle_line_button_14);
                time60MinText.setBackgroundResource(R.drawable.bg_gray_rectangle_line_button_14);
                time90MinText.setBackgroundResource(R.drawable.bg_gray_rectangle_line_button_14);
                break;
            case 60:
                noLimitTimeText.setTextColor(context.getResources().getColor(R.color.black999));
                time15MinText.setTextColor(context.getResources().getColor(R.color.black999));
                time30MinText.setTextColor(context.getResources().getColor(R.color.black999));
                time60MinText.setTextColor(context.getResources().getColor(R.color.topTextColor));
                time90MinText.setTextColor(context.getResources().getColor(R.color.black999));

                noLimitTimeText.setBackgroundResource(R.drawable.bg_gray_rectangle_line_button_14);
                time15MinText.setBackgroundResource(R.drawable.bg_gray_rectangle_line_button_14);
                time30MinText.setBackgroundResource(R.drawable.bg_gray_rectangle_line_button_14);
                time60MinText.setBackgroundResource(R.drawable.bg_red_rectangle_line_button_14);
                time90MinText.setBackgroundResource(R.drawable.bg_gray_rectangle_line_button_14);
                break;
            case 90:
                noLimitTimeText.setTextColor(context.getResources().getColor(R.color.black999));
                time15MinText.setTextColor(context.getResources().getColor(R.color.black999));
                time30MinText.setTextColor(context.getResources().getColor(R.color.black999));
                time60MinText.setTextColor(context.getResources().getColor(R.color.black999));
                time90MinText.setTextColor(context.getResources().getColor(R.color.topTextColor));

                noLimitTimeText.setBackgroundResource(R.drawable.bg_gray_rectangle_line_button_14);
                time15MinText.setBackgroundResource(R.drawable.bg_gray_rectangle_line_button_14);
                time30MinText.setBackgroundResource(R.drawable.bg_gray_rectangle_line_button_14);
                time60MinText.setBackgroundResource(R.drawable.bg_gray_rectangle_line_button_14);
                time90MinText.setBackgroundResource(R.drawable.bg_red_rectangle_line_button_14);
                break;
        }
    }

    /**
     * Attaches the book used in BI reports and the listener used by user changes, then redraws
     * from the stored state.
     */
    public void bind(BookShelfItem bookShelfItem, SpeechSetListener listener) {
        this.bookShelfItem = bookShelfItem;
        this.listener = listener;
        refresh();
    }

    /**
     * Restores voice, speed and timer from storage. If offline mode is off, it first moves the
     * stored online voice to an offline index.
     */
    public void refresh() {
        currentSpeed = AppPrefs.getTtsSpeed();
        if (!TtsManager.getInstance().isOfflineEnabled()) {
            String voiceName = AppPrefs.getTtsVoiceName();
            int voiceIndex;
            // The mapping is x2_qianxue2→1, x2_xiaohou→2 and x2_xiaofang→3. x2_mingge, and any
            // other name, maps to 0. The result is saved and offline mode is turned on, so this
            // conversion happens only once.
            switch (voiceName) {
                case "x2_qianxue2":
                    voiceIndex = 1;
                    break;
                case "x2_xiaofang":
                    voiceIndex = 3;
                    break;
                case "x2_xiaohou":
                    voiceIndex = 2;
                    break;
                case "x2_mingge":
                default:
                    voiceIndex = 0;
                    break;
            }
            AppPrefs.setTtsBdVoiceName(voiceIndex);
            TtsManager.getInstance().setOfflineEnabled(true);
        }


        // The voice is restored first, so its offline flag is already set when selectSpeed and
        // selectTiming check isOfflineEnabled.
        selectVoice(AppPrefs.getTtsBdVoiceIndex(), true);
        selectSpeed(currentSpeed, true);
        selectTiming(SpeechService.timingType, true);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Maps each row to a fixed argument. The eight voice rows pass 0 to 7 in the same order as
        // voiceTextViews.
        switch (v.getId()) {
            case R.id.rl_top:
                // Goes through the overridden setVisibility below, so hiding the panel also sends
                // its show reports.
                setVisibility(View.GONE);
                break;
            case R.id.rl_speed_one:
                selectSpeed("25", false);
                break;
            case R.id.rl_speed_two:
                selectSpeed("37", false);
                break;
            case R.id.rl_speed_three:
                selectSpeed("50", false);
                break;
            case R.id.rl_speed_four:
                selectSpeed("70", false);
                break;
            case R.id.rl_speed_five:
                selectSpeed("90", false);
                break;
            case R.id.tv_time_no_limit:
                selectTiming(0, false);
                break;
            case R.id.tv_time_15_min:
                selectTiming(15, false);
                break;
            case R.id.tv_time_30_min:
                selectTiming(30, false);
                break;
            case R.id.tv_time_60_min:
                selectTiming(60, false);
                break;
            case R.id.tv_time_90_min:
                selectTiming(90, false);
                break;
            case R.id.bd_voice_yyjw:
                selectVoice(0, false);
                break;
            case R.id.bd_voice_cp:
                selectVoice(1, false);
                break;
            case R.id.bd_voice_m15:
                selectVoice(2, false);
                break;
            case R.id.bd_voice_as:
                selectVoice(3, false);
                break;
            case R.id.bd_voice_f17:
                selectVoice(4, false);
                break;
            case R.id.bd_voice_f7:
                selectVoice(5, false);
                break;
            case R.id.bd_voice_f8:
                selectVoice(6, false);
                break;
            case R.id.bd_voice_f12:
                selectVoice(7, false);
                break;
        }
    }

    /**
     * Called by the panel after the user changes voice or speed, so the host can react to the new
     * setting.
     */
    public interface SpeechSetListener {
        void set();
    }

    @Override
    public void setVisibility(int visibility) {
        // Sends one "12-32-2" show report for each voice index 0 to 7 on every call, whatever the
        // visibility value. The loop copies i into voice so the anonymous map can capture it.
        for (int i = 0; i < 8; i++) {
            int voice = i;
            Map<String, String> params = new HashMap<String, String>() {{
                put("voice", "" + voice);
            }};
            StatisticsManager.getInstance().reportEvent("12-32-2", "show", StatisticsManager.getInstance().buildParams(0, "", params));
        }
        super.setVisibility(visibility);
    }
}
