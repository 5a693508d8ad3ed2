/*
 * Reads chapters aloud as a foreground service. A NetChapterLoader supplies chapters, each chapter
 * is split into segments of up to 300 characters, and the segments are handed to the Baidu speech
 * synthesizer in batches of at most listMaxSize utterances. The synthesizer listener moves index
 * forward as each utterance finishes, queues the next batch at each batch boundary, and asks the
 * loader for the next chapter after the last segment, saving a character offset for resume as it
 * goes. Control comes from EventBus SpeechControlEvents, notification button broadcasts,
 * audio-focus changes and incoming calls. All of these share the engine, index and the global
 * EvveZaApplication.playState string. Listening rights and the sleep timer are rechecked on the
 * first progress callback of each segment, and failing either one pauses or stops the service.
 */
package com.evveza.adreader.service.speech;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizeBag;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.NotificationTarget;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.SpeechActivity;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.logic.event.BookListenProgressEvent;
import com.evveza.adreader.base.event.SpeechContentEvent;
import com.evveza.adreader.base.event.SpeechFloatingEvent;
import com.evveza.adreader.logic.event.PermissionRequestEvent;
import com.evveza.adreader.logic.event.SpeechStatusEvent;
import com.evveza.adreader.base.event.SpeechSwitchEvent;
import com.evveza.adreader.base.event.ChapterLoadedEvent;
import com.evveza.adreader.download.binder.BookShelfManager;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.bean.app.TtsConfigBean;
import com.evveza.adreader.bean.chapter.DLChapterPayInfo;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.bdTts.util.BaiduTtsConfig;
import com.evveza.adreader.service.bdTts.util.BaiduTtsParams;
import com.evveza.adreader.ui.read.readPage.record.ListenTimeStore;
import com.evveza.adreader.ui.read.readPage.record.UnlockStore;
import com.evveza.adreader.ui.read.readPage.paging.ListenTimer;
import com.evveza.adreader.ui.read.readPage.paging.ChapterLoader;
import com.evveza.adreader.ui.read.readPage.paging.NetChapterLoader;
import com.evveza.adreader.ui.read.readPage.paging.Chapter;
import com.evveza.adreader.dialog2.ReadSettingManager;
import com.evveza.ad.core.manager.AdConfigManager;
import com.evveza.ad.core.event.SpeechControlEvent;
import com.evveza.adreader.util.DateUtils;
import com.evveza.adreader.util.config.TtsManager;
import com.evveza.common.ClickUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 语音播放服务
 * <p>
 * 此服务用于在阅读界面的语音朗读功能
 */
public class SpeechService extends Service {
    /**
     * Custom broadcast action carried by the notification's play/pause and close buttons; only the
     * receiver registered in initButtonReceiver listens for it, so taps do nothing before onCreate
     * has registered it.
     */
    private static final String ACTION_BUTTON = "intent_action";
    
    /**
     * Intent extra under which start stores the reload type passed by callers.
     */
    public static final String KEY_TTS_NET_CHANGE_TYPE = "keyTtsNetChangeType";
    /**
     * Upper bound on utterances per batchSpeak call; startSpeaking cuts the remaining segments
     * into chunks of this size, and onSpeechFinish queues the next chunk whenever index minus
     * batchStartIndex reaches a multiple of it.
     */
    private static final int listMaxSize = 98;
    /**
     * Synthesizer engine, released and re-created through initTTs before most speak calls; it
     * stays null when the model files are missing or unreadable, so callers check it before use.
     */
    protected SpeechSynthesizer mBDTts;
    protected String appId;
    protected String appKey;
    protected String secretKey;
    protected String sn;
    /**
     * Set when the user pauses from the notification or a rights check pauses playback, cleared on
     * play; while it is true, regaining audio focus does not resume speech.
     */
    public static boolean isClickPauseButton = false;
    /**
     * 定时类型
     */
    public static int timingType;
    /**
     * Started in onCreate and stopped in onDestroy; its BookInfoProvider reports the current book
     * id and the book's saved chapter index, or 0 for both while no book is loaded.
     */
    ListenTimer listenTimer;
    private NotificationManager notificationManager;
    private MyBroadcastReceiver myBroadcastReceiver;
    NotificationTarget notificationTarget;
    RemoteViews mRemoteViews;
    /**
     * Refreshed from BookShelfManager at utterance start, on rebuild and on chapter load, so saved
     * offsets and chapter index come from the shelf copy rather than a stale object.
     */
    private BookShelfItem mBook;
    private TtsConfigBean ttsConfigBean;
    private int bookId;
    private Chapter mChapter;
    /**
     * Current chapter split into segments of at most 300 characters; the element at index is the
     * one being spoken, and the list is replaced on every chapter load or rebuild.
     */
    private List<String> contentList;
    /**
     * Batches built by startSpeaking from contentList starting at index; batch n begins at segment
     * batchStartIndex + 98n, and utterance ids count from 0 across the whole run rather than
     * restarting per batch.
     */
    private List<List<SpeechSynthesizeBag>> totalBags;
    private NetChapterLoader speechNetLoader;
    /**
     * Position in contentList of the segment being spoken; reset to 0 on every chapter load and
     * rebuild and advanced by exactly one in onSpeechFinish.
     */
    private int index = 0;
    /**
     * Offsets inside the current segment used by the progress formulas; onSpeechProgressChanged
     * sets the start to 0 and the end to the segment length, so saved progress marks segment
     * boundaries, not individual characters.
     */
    private int speakPos = 0;
    private int speakEndPos = 0;
    /**
     * Last speakPos for which a progress event was posted; the value -1 forces the next progress
     * callback to post, and it is reset to -1 at each utterance start and on chapter navigation.
     */
    private int tempPos = -1;
    /**
     * Number of content characters skipped because playback resumed mid-chapter; when positive,
     * both progress formulas add it back together with the title length and one.
     */
    private int alreadyReadCount = 0;
    /**
     * Characters dropped by a "set" restart; added to both progress values and cleared whenever a
     * new segment or chapter starts.
     */
    private int discardContentSize;
    /**
     * Built by setNotification and handed to startForeground; rebuilt rather than edited on every
     * refresh.
     */
    private Notification mNotification;
    String notificationChannelId = "10001";
    String notificationName = "channelName";
    /**
     * One id shared by startForeground, notify, cancel and the Glide target, so every refresh
     * replaces the same notification.
     */
    private final int NOTIFICATION_ID = 291;

    private int alreadyListenIndex = 0;
    
    /**
     * True when BaiduTtsParams.TTS_MODE is the online mode; initTTs then skips the offline model
     * parameters and initialises the engine in online mode.
     */
    boolean isOnlineSDK = TtsMode.ONLINE.equals(BaiduTtsParams.TTS_MODE);
    /**
     * Utterance id given to single prompts spoken through speak(String); the listener skips the
     * rights check on a prompt's progress and runs it when the prompt finishes.
     */
    private final String ID_NO_PERMISSION = "no_permission";
    
    /**
     * Value of index when the current batch run began; onSpeechFinish subtracts it from index to
     * detect a batch boundary.
     */
    private int batchStartIndex = 0;
    /**
     * 切换播放设置后重新构造内容并朗读
     *
     * @param needReloadTtsRes 切换类型
     */
    private void changePlayState(int needReloadTtsRes) {
        // Stops and releases the engine only when TtsManager reports it ready, re-creates it when
        // offline synthesis is enabled, rebuilds contentList from the saved offset and restarts
        // speech; because reBuildContentList resets index, a rebuilt list is always spoken from
        // its first segment.
        if (TtsManager.getInstance().isReady()) {
            if (mBDTts != null) {
                mBDTts.stop();
                mBDTts.release();
            }
            TtsManager.getInstance().setReady(Boolean.FALSE);
        }
        if (TtsManager.getInstance().isOfflineEnabled()) {
            initTTs(EvveZaApplication.getContext());
        }
        
        // Returns early without touching contentList or index when the book or chapter is missing,
        // in which case the previous list is spoken again from the previous index.
        reBuildContentList();
        
        startSpeaking(contentList.get(index), needReloadTtsRes);
    }
    
    /**
     * Returns false as soon as either path cannot be read, which includes a file that does not
     * exist; initTTs runs this check in online and offline mode alike, so both modes need the
     * files.
     */
    private boolean checkOfflineResources(String textPath, String modePath) {
        String[] filenames = {textPath, modePath};
        for (String pathTmp : filenames) {
            File f = new File(pathTmp);
            if (!f.canRead()) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Either a valid VIP membership or an unexpired reward-video window is enough to keep
     * listening.
     */
    private boolean checkPermission() {
        boolean isVipValid = AppPrefs.isVipValid();
        boolean isTtsRewardVideoEffect = isTtsRewardVideoEffect();
        return isVipValid || isTtsRewardVideoEffect;
    }
    
    /**
     * Runs on the first progress callback of each normal segment and when a prompt finishes.
     * Without rights it pauses, marks the pause as user-driven so regained focus will not resume,
     * refreshes the notification and asks the UI for permission. It then stores the start offset
     * on the book, stops the whole service once the sleep timer has expired, and posts the end
     * offset.
     */
    private void checkPermissionAndPostReadProgress() {
        if (!checkPermission()) {
            mBDTts.pause();
            EvveZaApplication.playState = "iflyPause";
            EventBus.getDefault().post(new PermissionRequestEvent("requestPermission"));
            EvveZaApplication.playState = "iflyPause";
            isClickPauseButton = true;
            setNotification(this);
            EventBus.getDefault().post(new SpeechStatusEvent("notification_click_play"));
            EventBus.getDefault().post(new SpeechFloatingEvent(true, false, bookId));
        }
        // Without a book there is nothing to save; a pause made above for missing rights still
        // stands.
        if (mBook == null) {
            return;
        }
        mBook.setListenOffset(getListenProcess());
        // Besides answering, isTtsTimingEffect clears timingType to 0 when it reports the timer as
        // expired.
        if (!isTtsTimingEffect()) {
            EvveZaApplication.playState = "iflyPause";
            AppPrefs.setTtsShowFloatView(false);
            EventBus.getDefault().post(new SpeechFloatingEvent(false, false, bookId));
            stopSelf();
        }
        EventBus.getDefault().post(new BookListenProgressEvent(mBook, getListenEndProcess()));
    }
    
    /**
     * Sums the lengths of the segments before indexTmp, counting null ones as 0; lengths 300, 300
     * and 120 with indexTmp 2 give 600. Returns 0 for index 0, a null list or an index beyond the
     * list size.
     */
    private int getListPosition(int indexTmp) {
        int position = 0;
        if (indexTmp == 0 || contentList == null || contentList.size() < indexTmp) {
            return position;
        }
        for (int i = 0; i < indexTmp; i++) {
            if (contentList.get(i) != null) {
                position += contentList.get(i).length();
            }
        }
        return position;
    }
    
    /**
     * 获取当前听书进度的结束位置
     *
     * @return 结束位置
     */
    private int getListenEndProcess() {
        // Same formula as getListenProcess but with speakEndPos, so it marks the end of the
        // current segment; if anything throws, for example a null chapter, the result stays 0.
        int process = 0;
        try {
            if (alreadyReadCount > 0) {
                process = alreadyReadCount + alreadyListenIndex + mChapter.getChapterName().length() + getListPosition(index) + 1 + speakEndPos + discardContentSize;
            } else {
                process = alreadyListenIndex + getListPosition(index) - 1 + speakEndPos + discardContentSize;
            }
            
            if (process < 0) {
                process = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return process;
    }
    
    /**
     * 获取当前听书进度的开始位置
     *
     * @return 开始位置
     */
    private int getListenProcess() {
        // Turns the position in contentList back into the character offset the book saves. On a
        // mid-chapter resume the list starts at alreadyReadCount, which was derived as offset
        // minus title length minus one, so those are added back: title length 5, alreadyReadCount
        // 20 and index 2 after two 300-character segments give 20 + 5 + 600 + 1 = 626. Otherwise
        // the list begins with the title, and the first segment gives -1, which is clamped to 0.
        int process = 0;
        try {
            if (alreadyReadCount > 0) {
                process = alreadyReadCount + alreadyListenIndex + mChapter.getChapterName().length() + getListPosition(index) + 1 + speakPos + discardContentSize;
            } else {
                process = alreadyListenIndex + getListPosition(index) - 1 + speakPos + discardContentSize;
            }
            if (process < 0) {
                process = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return process;
    }
    
    /**
     * 构建SpeechSynthesizeBag
     *
     * @param text        待合成的文本
     * @param utteranceId 唯一标识
     * @return SpeechSynthesizeBag
     */
    private SpeechSynthesizeBag getSpeechSynthesizeBag(String text, String utteranceId) {
        // Pairs one segment with its utterance id; the id is what every listener callback receives
        // for that segment.
        SpeechSynthesizeBag speechSynthesizeBag = new SpeechSynthesizeBag();
        speechSynthesizeBag.setText(text);
        speechSynthesizeBag.setUtteranceId(utteranceId);
        return speechSynthesizeBag;
    }
    
    /**
     * Loads the credentials, then returns without creating an engine when either model path is
     * empty or unreadable, leaving mBDTts as it was. Otherwise it takes the synthesizer singleton,
     * attaches bdListener and the credentials, adds the offline model files when not online, sets
     * volume, speed from preferences, pitch and the serial parameter, and initialises the engine.
     */
    private void initTTs(Context context) {
        
        appId = BaiduTtsConfig.getInstance(this).getAppId();
        appKey = BaiduTtsConfig.getInstance(this).getAppKey();
        secretKey = BaiduTtsConfig.getInstance(this).getSecretKey();
        sn = BaiduTtsConfig.getInstance(this).getSn();
        // 离线文本模型、语音模型文件
        String mTextFilename = TtsManager.getInstance().getTextModelPath();
        // The speech model path comes from the stored voice selection, so choosing another voice
        // changes which file is checked and loaded here.
        String mModelFilename = AppPrefs.getTtsBdVoiceName();
        if (TextUtils.isEmpty(mTextFilename) || TextUtils.isEmpty(mModelFilename)) {
            return;
        }
        
        LoggerProxy.printable(true); // 日志打印在logcat中

        if (!checkOfflineResources(mTextFilename, mModelFilename)) {
            return;
        }
    
        mBDTts = SpeechSynthesizer.getInstance();
        mBDTts.setContext(context);
        // 设置合成监听
        mBDTts.setSpeechSynthesizerListener(bdListener);
        mBDTts.setAppId(appId);
        mBDTts.setApiKey(appKey, secretKey);
        if (!isOnlineSDK) {
            mBDTts.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, mTextFilename);
            mBDTts.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, mModelFilename);
            mBDTts.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        }
        // 设置合成的音量
        mBDTts.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        // 设置合成的语速
        mBDTts.setParam(SpeechSynthesizer.PARAM_SPEED, AppPrefs.getTtsSpeed());
        // 设置合成的语调
        mBDTts.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
    
        if (sn != null) {
            mBDTts.setParam(BaiduTtsParams.PARAM_SN, sn);
        }
        // Initialised in the mode the build is configured for.
        mBDTts.initTts(isOnlineSDK ? TtsMode.ONLINE : TtsMode.OFFLINE);
    }
    
    /**
     * The stored value is an expiry time in milliseconds; listening stays unlocked while the clock
     * is before it, and a stored 0 reads as expired.
     */
    private boolean isTtsRewardVideoEffect() {
        long rewardVideoViewTime = AppPrefs.getTtsRewardVideoViewTime();
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis < rewardVideoViewTime) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * A stored 0 means no sleep timer is set, so playback continues. Otherwise playback continues
     * until the clock passes the stored time, after which timingType is cleared and false is
     * returned. onDestroy writes 0 back, so each new session starts with no timer.
     */
    private boolean isTtsTimingEffect() {
        long ttsRewardSetViewTime = AppPrefs.getTtsRewardSetViewTime();
        if (ttsRewardSetViewTime == 0) {
            return true;
        }
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis < ttsRewardSetViewTime) {
            return true;
        } else {
            timingType = 0;
            return false;
        }
    }
    
    /**
     * 打开语音播放界面
     *
     * @param context
     */
    private void openSpeechActivity(Context context) {
        // Opens the speech screen with the same extras as the notification body;
        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a non-activity context.
        // mBook must be non-null here.
        Intent intent = new Intent(context, SpeechActivity.class);
        intent.putExtra("keyBookId", bookId);
        if (mChapter != null) {
            intent.putExtra("keyChapterId", mChapter.getChapterId());
        }
        intent.putExtra("keyBookName", mBook.getBookName());
        intent.putExtra("keyTtsConfig", ttsConfigBean);
        intent.putExtra("keyFrom", "notification");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    
    /**
     * 处理免费书章节加锁
     *
     * @param chapter
     */
    private void processFreeBookLockChapter(Chapter chapter) {
        // Locks a free-book chapter only when every gate passes: ads not closed, no VIP, a book
        // that is not a pay book, an unlock config with a non-zero read time, a combined read and
        // today's listen time that is not strictly between 0 and that threshold, a chapter beyond
        // the free count, ad position 59 open, and the chapter not yet unlocked.
        if (EvveZaApplication.isAdClosed) {
            return;
        }
    
        if (AppPrefs.isVipValid()) { // vip用户不加锁
            return;
        }
        if (mBook == null) { // 无书籍对象，不加锁
            return;
        }
        if (mBook.isPayBook()) { // 付费书不加锁
            return;
        }
    
        // 当次阅读时长
        int readTime = ReadSettingManager.getInstance().getReadTime() + ListenTimeStore.getInstance().getTodayListenTime();
        // 服务器配置阅读时长
        if (UnlockStore.getInstance().unlockCfg == null || UnlockStore.getInstance().unlockCfg.getReadTime() == 0
            || (readTime > 0 && readTime < UnlockStore.getInstance().unlockCfg.getReadTime())) {
            // A combined time of 0 does not return here, so a session with no recorded time is
            // still checked; with a threshold of 600, a total of 300 returns, while 600 or more
            // goes on to the chapter check.
            return;
        }
        // 服务器配置免费章节数
        int freeChapter = UnlockStore.getInstance().getFreeCount();
    
        // The chapter count is the chapter id minus the book id. With 10 free chapters, book id
        // 1000 and chapter id 1015, 15 exceeds 10 and the chapter becomes a lock candidate; a free
        // count of 0 or less never locks. A non-null pay info is what onChapterLoaded and
        // onSpeechFinish treat as locked, and attaching unlockCfg selects the unlock prompt over
        // the buy prompt.
        int readChapter = chapter.getChapterId() - mBook.getBookId();
        if (freeChapter > 0 && freeChapter < readChapter) {
            // 限定免费章节解锁条件
            
            if (!AdConfigManager.getInstance().isPositionOpen(59)) {
                return;
            }
    
            // 判断章节是否解锁
            if (UnlockStore.getInstance().isChapterUnlocked(mBook.getBookId(), chapter.getChapterId())) {
                return;
            }
    
            // 章节加锁
            chapter.setPayInfo(new DLChapterPayInfo());
            // 章节配置解锁信息
            chapter.unlockCfg = UnlockStore.getInstance().unlockCfg;
        }
    }
    
    /**
     * 重新构造内容
     */
    private void reBuildContentList() {
        // 刷新Book
        mBook = BookShelfManager.getInstance().getBook(bookId);
        if (mBook == null) {
            return;
        }
        if (mChapter == null) {
            return;
        }
        // Offset type 2 resumes from the listen offset; any other type resumes from the display
        // offset.
        int offset = 0;
        if (mBook.getOffsetType() == 2) {
            offset = mBook.getListenOffset();
        } else {
            offset = mBook.getDisplayOffset();
        }
        // Resumes mid-chapter only when the book's saved chapter is this one. The saved offset
        // counts the title plus one separator, so an offset of 26 with a 5-character title skips
        // 20 content characters and the title is not spoken. The end marker is appended to the
        // text before splitting, not added as its own segment as in onChapterLoaded.
        if (mBook.getChapterIndex() == mChapter.getChapterId() && offset > 0) {
            alreadyReadCount = offset - mChapter.getChapterName().length() - 1;
            if (alreadyReadCount < 0) {
                alreadyReadCount = 0;
            }
            contentList = DateUtils.splitContent(mChapter.getContent().substring(alreadyReadCount) + " 本章完", 300);
        } else {
            alreadyReadCount = 0;
            contentList = DateUtils.splitContent(mChapter.getChapterName() + "  " + mChapter.getContent() + " 本章完", 300);
        }
        // The new list already begins at the resume point, so speaking restarts at its first
        // segment.
        index = 0;
    }
    
    /**
     * Speaks one prompt under the ID_NO_PERMISSION utterance id. Nothing happens when no engine
     * exists yet; otherwise the engine is released and re-initialised before the prompt is queued.
     */
    private void speak(String text) {
        if (mBDTts == null) {
            return;
        }
        mBDTts.release();
        initTTs(EvveZaApplication.getContext());
        try {
            mBDTts.speak(text, ID_NO_PERMISSION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Starts the service with reload type 0, which startSpeaking treats as no statistics report.
     */
    public static void start(Context context, int bookId, TtsConfigBean configBean) {
        start(context, 0, bookId, configBean);
    }
    
    /**
     * The content argument is not read. The engine is stopped, released and re-created, every
     * segment from index to the end is cut into batches, and only batch 0 is queued; later batches
     * are queued from onSpeechFinish. With index 10 and 250 segments, the batches hold 98, 98 and
     * 44 segments starting at 10, 108 and 206. When index is past the end, totalBags is empty,
     * get(0) throws, and the catch prints it, so nothing plays and audio focus is not requested.
     */
    private void startSpeaking(String content, int needReloadTtsRes) {
        try {
            batchStartIndex = 0;
            if (mBDTts != null) {
                mBDTts.stop();
                mBDTts.release();
            }
            initTTs(EvveZaApplication.getContext());
    
            totalBags = new ArrayList<>();
            // 当前批次，每批最多 listMaxSize 条
            List<SpeechSynthesizeBag> finalBatch = new ArrayList<>();
            // batchStartIndex records where this batch sequence started, so onSpeechFinish can tell when
            // a batch boundary is reached.
            batchStartIndex = index;
            for (int p = index; p < contentList.size(); p++) {
                if ((p - index + 1) % listMaxSize == 0) {
                    finalBatch.add(getSpeechSynthesizeBag(contentList.get(p), "" + (p - index)));
                    totalBags.add(finalBatch);
                    finalBatch = new ArrayList<>();
                } else {
                    finalBatch.add(getSpeechSynthesizeBag(contentList.get(p), "" + (p - index)));
                }
            }
            if (finalBatch.size() > 0) {
                totalBags.add(finalBatch);
            }
            speak(totalBags.get(0));
            // A usage statistic with the 1-based voice number and the reload type is reported only
            // for reload types above 0 other than 4, and not when this click comes too soon after
            // the previous one.
            if (needReloadTtsRes > 0 && needReloadTtsRes != 4
                && !ClickUtil.isFastDoubleClick()) {
                HashMap<String, String> map = new HashMap<String, String>() {{
                    put("voice", "" + (AppPrefs.getTtsBdVoiceIndex() + 1));
                    put("playType", "" + needReloadTtsRes);
                }};
                StatisticsManager.getInstance().reportEvent("12-32-3", "show",
                    StatisticsManager.getInstance().buildParams(0, "", map));
            }
            // Audio focus is requested once per service lifetime; later calls return early inside
            // addAudioFocus.
            addAudioFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 自定义合成监听器
     */
    SpeechSynthesizerListener bdListener = new SpeechSynthesizerListener() {
        // Synthesis callbacks are ignored; playback state is driven only by the speech callbacks
        // below.
        @Override
        public void onSynthesizeStart(String utteranceId) {
        
        }
        
        @Override
        public void onSynthesizeDataArrived(String utteranceId,
                                            byte[] audioData, int progress, int engineType) {
        
        }
        
        @Override
        public void onSynthesizeFinish(String utteranceId) {
        
        }
    
        // Marks playback as running and re-arms tempPos so that this utterance's first progress
        // callback posts. It reloads the book from the shelf and saves the current segment's start
        // offset before announcing the start and flagging the engine ready.
        @Override
        public void onSpeechStart(String utteranceId) {
            EvveZaApplication.playState = "iflyPlaying";
            tempPos = -1;
            mBook = BookShelfManager.getInstance().getBook(bookId);
            speechNetLoader.saveListenProgress(getListenProcess());
            EventBus.getDefault().post(new SpeechStatusEvent("onSpeakBegin"));
            TtsManager.getInstance().setReady(Boolean.TRUE);
        }
    
        // Progress is tracked per segment, not per character: speakPos becomes 0 and speakEndPos
        // the segment length, so only the first callback after tempPos was reset posts, and later
        // callbacks in the same utterance stay silent. Prompts skip the rights check so that the
        // expiry message is not itself paused.
        @Override
        public void onSpeechProgressChanged(String utteranceId, int progress) {
            try {
                EvveZaApplication.playState = "iflyPlaying";
                String content = contentList.get(index);
                speakPos = 0;
                speakEndPos = content.length();
                if (tempPos != speakPos) { // 防止频繁发送
                    EventBus.getDefault().post(new SpeechStatusEvent("onSpeakProgress"));
                    if (!ID_NO_PERMISSION.equals(utteranceId)) {
                        checkPermissionAndPostReadProgress();
                    }
                    tempPos = speakPos;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        // Called as each utterance finishes. For a locked chapter it saves offset 0 and pauses,
        // which also covers the buy and unlock prompts. Otherwise a finished prompt runs the
        // rights check. A finished segment first checks rights, speaking the expiry message and
        // stopping the advance if they are gone, then saves progress and moves index on, or asks
        // the loader for the next chapter after the last segment.
        @Override
        public void onSpeechFinish(String utteranceId) {
            TtsManager.getInstance().setReady(Boolean.FALSE);
            EventBus.getDefault().post(new SpeechStatusEvent("onCompleted"));
            if (mChapter == null || mChapter.getPayInfo() == null) {
                if (ID_NO_PERMISSION.equals(utteranceId)) {
                    checkPermissionAndPostReadProgress();
                } else {
                    if (!checkPermission()) {
                        if (speechNetLoader != null) {
                            speechNetLoader.saveListenProgress(getListenProcess());
                        }
                        speak("您的听书权益已到期，可看视频或者开通会员继续听书");
                        return;
                    }
                    speechNetLoader.saveListenProgress(getListenProcess());
                    // Moving index on and clearing the per-segment offsets is all that is needed
                    // inside a batch, because the engine already holds the rest of it; only a
                    // batch boundary needs a new speak call.
                    if (index < contentList.size() - 1) {
                        index++;
                        discardContentSize = 0;
                        alreadyListenIndex = 0;
                        int differenceValue = index - batchStartIndex;
                        // A multiple of listMaxSize means the previous batch has been fully
                        // spoken, so the next one is queued. With batchStartIndex 0 and index 98, batch
                        // 98 / 98 = 1 is spoken. Lists of 98 segments or fewer fit in batch 0 and
                        // never reach this point.
                        if (contentList.size() > listMaxSize && differenceValue % listMaxSize == 0) {
                            if (totalBags.size() > differenceValue / listMaxSize) {
                                speak(totalBags.get(differenceValue / listMaxSize));
                            }
                        }
                    } else {
                        // The loader reports the chapter it opens to chapterLoadListener, which
                        // rebuilds contentList and starts again at segment 0.
                        speechNetLoader.gotoNextChapter();
                    }
                }
            } else {
                speechNetLoader.saveListenProgress(0);
                EvveZaApplication.playState = "iflyPause";
            }
    
        }
        
        // An error only clears the ready flag; index, playState and the notification are left
        // unchanged.
        @Override
        public void onError(String utteranceId, SpeechError error) {
            TtsManager.getInstance().setReady(Boolean.FALSE);
        }
    };
    
    /**
     * From API level O on, the service is started in the foreground, which requires it to call
     * startForeground soon after; onStartCommand does that with the notification built by
     * setNotification.
     */
    public static void start(Context context, int needReloadTtsRes, int bookId, TtsConfigBean configBean) {
        Intent intent = new Intent(context, SpeechService.class);
        intent.putExtra("keyBookId", bookId);
        intent.putExtra(KEY_TTS_NET_CHANGE_TYPE, needReloadTtsRes);
        intent.putExtra("keyTtsConfig", configBean);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
    
    /**
     * Ignores a missing engine, a null batch or an empty batch; otherwise the whole batch is
     * queued in one batchSpeak call, and failures are only printed.
     */
    private void speak(List<SpeechSynthesizeBag> speechSynthesizeBags) {
        if (mBDTts == null) {
            return;
        }
        if (speechSynthesizeBags == null) {
            return;
        }
        if (speechSynthesizeBags.size() == 0) {
            return;
        }
        try {
            mBDTts.batchSpeak(speechSynthesizeBags);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Used for the buy and unlock prompts. The engine is stopped, released and re-created here,
     * then speak(String) releases and re-creates it once more before queuing the prompt, and audio
     * focus is requested.
     */
    private void startSpeaking(String content) {
        try {
            if (mBDTts != null) {
                mBDTts.stop();
                mBDTts.release();
            }
            initTTs(EvveZaApplication.getContext());
            speak(content);
            addAudioFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients start the service through start and send it commands
        // over EventBus.
        return null;
    }
    
    @Override
    public void onCreate() {
        // The EventBus registration, the button receiver and the call-state listener set up here
        // are each undone in onDestroy; a failure while reaching the telephony service is printed
        // and creation goes on.
        super.onCreate();
        EventBus.getDefault().register(this);
        initButtonReceiver();
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
            telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    
        listenTimer = new ListenTimer(this);
        listenTimer.setBookInfoProvider(new ListenTimer.BookInfoProvider() {
            @Override
            public int bookId() {
                if (mBook == null) {
                    return 0;
                }
                return mBook.getBookId();
            }
        
            @Override
            public int chapterId() {
                if (mBook == null) {
                    return 0;
                }
                return mBook.getChapterIndex();
            }
        });
        listenTimer.start();
    }
    
    @Override
    public void onDestroy() {
        // Saves the start offset before the engine is released, and clears the stored timer
        // deadline and timingType so the next session starts without a timer. The final
        // BookListenProgressEvent uses a freshly loaded book and carries true, unlike the events
        // posted during play.
        super.onDestroy();
        if (myBroadcastReceiver != null) {
            unregisterReceiver(myBroadcastReceiver);
        }
        if (speechNetLoader != null) {
            speechNetLoader.saveListenProgress(getListenProcess());
        }
        if (mBDTts != null) {
            mBDTts.release();
            TtsManager.getInstance().setReady(Boolean.FALSE);
        }
        removeAudioFocus();
        EventBus.getDefault().post(new SpeechStatusEvent("close_speech"));
        TelephonyManager tm = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
        tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        // 重置定时类型
        timingType = 0;
        AppPrefs.setTtsRewardSetViewTime(0L);
        mBook = BookShelfManager.getInstance().getBook(bookId);
        if (mBook != null) {
            EventBus.getDefault().post(new BookListenProgressEvent(mBook, getListenEndProcess(), true));
        }
        EventBus.getDefault().unregister(this);
        if (listenTimer != null) {
            listenTimer.stop();
        }
    }
    
    /**
     * Every floating-view event, including those this service posts itself, rebuilds the
     * notification so that its icon follows playState.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechFloatingEvent(SpeechFloatingEvent event) {
        try {
            setNotification(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSpeechContentEvent(SpeechContentEvent event) {
        try {
            // 该事件的处理总是以空指针异常结束
            throw new NullPointerException();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSpeechSwitchEvent(SpeechSwitchEvent event) {
    }
    
    /**
     * Runs on a background thread and matches the action string; unknown actions are ignored, and
     * any exception, such as a null loader before onStartCommand has run, is printed and dropped.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSpeechControlEvent(SpeechControlEvent event) {
        try {
            switch (event.getAction()) {
                case "set":
                    // Restarts the current segment with new settings. The spoken part is added to
                    // discardContentSize; if that already covers the segment nothing is restarted,
                    // otherwise batches are rebuilt from index with the event value as the reload
                    // type.
                    tempPos = -1;
                    discardContentSize = discardContentSize + speakPos;
                    if (speakPos + discardContentSize >= contentList.get(index).length()) {
                        break;
                    }
                    mBDTts.release();
                    initTTs(EvveZaApplication.getContext());
                    startSpeaking(contentList.get(index), event.getValue());
                    break;
                case "changeSet":
                    // A full rebuild from the saved offset, used when voice or engine settings
                    // change.
                    changePlayState(event.getValue());
                    break;
                // Play and pause only update the pause flag and the notification; the engine is
                // not touched here.
                case "play":
                    isClickPauseButton = false;
                    setNotification(this);
                    break;
                case "pause":
                    isClickPauseButton = true;
                    setNotification(this);
                    break;
                case "deleteBook":
                    // Stops only when the deleted book is the one being read, clearing the
                    // floating-view flag first.
                    if (event.getBookId() == mBook.getBookId()) {
                        if (mBDTts != null) {
                            mBDTts.release();
                        }
                        AppPrefs.setTtsShowFloatView(false);
                        stopSelf();
                    }
                    break;
                // Chapter navigation re-arms tempPos so the new chapter's first progress callback
                // posts; a false return from the loader is reported to listeners as no previous or
                // next chapter.
                case "gotoPreChapter":
                    tempPos = -1;
                    if (!speechNetLoader.gotoPreChapter()) {
                        EventBus.getDefault().post(new SpeechStatusEvent("no_pre_chapter"));
                    }
                    break;
                case "gotoNextChapter":
                    tempPos = -1;
                    if (!speechNetLoader.gotoNextChapter()) {
                        EventBus.getDefault().post(new SpeechStatusEvent("no_next_chapter"));
                    }
                    break;
                case "gotoChapter":
                    tempPos = -1;
                    speechNetLoader.gotoChapter(event.getValue());
                    break;
                case "openChapter":
                    tempPos = -1;
                    speechNetLoader.openChapter(3);
                    break;
                case "rewardSuccess":
                    // After a reward video, batches are rebuilt from the current index; the empty
                    // string is not read by startSpeaking.
                    startSpeaking("", 0);
                    break;
                case "superUnlock":
                    speechNetLoader.superUnlock(event.getValue(), event.getExtraValue());
                    break;
                case "buyBookSucceed":
                    tempPos = -1;
                    speechNetLoader.onBuyBookSucceed();
                    break;
                case "buySucceed":
                    // Ignored while already playing; otherwise it jumps to the bought chapter only
                    // when that chapter belongs to the current book, setting playState first.
                    if (EvveZaApplication.playState.equals("iflyPlaying")) {
                        break;
                    }
                    if (mBook.getBookId() == event.getBookId()) {
                        EvveZaApplication.playState = "iflyPlaying";
                        speechNetLoader.gotoChapter(event.getValue());
                    }
                    break;
                case "rewardplay":
                    // The engine is paused while a reward video plays. On close it resumes, and if
                    // resume throws, batches are rebuilt from index instead.
                    mBDTts.pause();
                    EvveZaApplication.playState = "iflyPause";
                    break;
                case "rewardclose":
                    try {
                        mBDTts.resume();
                    } catch (Exception e) {
                        e.printStackTrace();
                        startSpeaking("", 0);
                    }
                    EvveZaApplication.playState = "iflyPlaying";
                    break;
                case "saveListenProgress":
                    speechNetLoader.saveListenProgress(getListenProcess());
                    break;
                case "saveChapterId":
                    speechNetLoader.saveChapterId(event.getValue());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Each start command re-reads the book id and config, builds a new chapter loader bound to
     * chapterLoadListener, creates the notification channel from API level O on, initialises the
     * engine and moves the service to the foreground. Nothing is spoken here; speech starts from
     * onChapterLoaded or a control event.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            bookId = intent.getIntExtra("keyBookId", 0);
            mBook = BookShelfManager.getInstance().getBook(bookId);
            if (mBook == null) {
                stopSelf();
            }
            ttsConfigBean = (TtsConfigBean) intent.getSerializableExtra("keyTtsConfig");
            speechNetLoader = new NetChapterLoader(this, mBook, chapterLoadListener);
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(notificationChannelId, notificationName, importance);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            initTTs(EvveZaApplication.getContext());
            setNotification(this);
            startForeground(NOTIFICATION_ID, mNotification);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }
    
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the task from recents ends everything: the floating-view flag is cleared, the
        // app is told to exit, the service stops and the process is killed with System.exit.
        super.onTaskRemoved(rootIntent);
        AppPrefs.setTtsShowFloatView(false);
        EvveZaApplication.getInstance().exitApp();
        stopSelf();
        System.exit(0);
    }
    
    /**
     * Rebuilds the whole notification on every call instead of patching it: fresh RemoteViews with
     * the book and chapter names, a play or pause icon chosen from playState, broadcast intents
     * for the two buttons and an activity intent for the body. mBook must be non-null, or the
     * exception is printed and the notification is left as it was.
     */
    public void setNotification(Context context) {
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, notificationChannelId);
            mRemoteViews = new RemoteViews(context.getPackageName(),
                R.layout.notification_speech);
            mRemoteViews.setTextViewText(R.id.book_name, mBook.getBookName());
            if (mChapter != null) {
                mRemoteViews.setTextViewText(R.id.chapter_name, mChapter.getChapterName());
            }
            if (EvveZaApplication.playState.equals("iflyPlaying")) {
                mRemoteViews.setImageViewResource(R.id.play_bg_iv, R.drawable.notification_pause);
            } else {
                mRemoteViews.setImageViewResource(R.id.play_bg_iv, R.drawable.notification_play);
            }
            
            final Intent intent = new Intent(context, SpeechActivity.class);
            intent.putExtra("keyBookId", bookId);
            if (mChapter != null) {
                intent.putExtra("keyChapterId", mChapter.getChapterId());
            }
            intent.putExtra("keyBookName", mBook.getBookName());
            intent.putExtra("keyTtsConfig", ttsConfigBean);
            intent.putExtra("keyFrom", "notification");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            
            builder.setAutoCancel(false);
            builder.setSmallIcon(R.mipmap.logo_300);
            builder.setTicker("");
            builder.setContentTitle("");
            builder.setOngoing(true);
            // 控制按钮
            //点击的事件ACTION
            Intent buttonIntent = new Intent(ACTION_BUTTON);
            //第一个播放/暂停按钮
            buttonIntent.putExtra("ButtonId", 1);
            // Request codes 1 and 2 keep the two broadcasts as separate PendingIntents even though
            // they share one Intent object; each PendingIntent captures the extras present when it
            // is created, so setting ButtonId to 2 afterwards does not change the play/pause one.
            PendingIntent playPauseIntent = PendingIntent.getBroadcast(context, 1,
                buttonIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
            //设置播放按钮区域//
            mRemoteViews.setOnClickPendingIntent(R.id.play_bg_iv, playPauseIntent);
            //关闭通知
            buttonIntent.putExtra("ButtonId", 2);
            PendingIntent closeIntent = PendingIntent.getBroadcast(context, 2,
                buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mRemoteViews.setOnClickPendingIntent(R.id.iv_close, closeIntent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId(notificationChannelId);
            }
            builder.setContent(mRemoteViews);
            //Put the PendingIntent into the notification
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 268435456);
            builder.setContentIntent(contentIntent);
            // Use a NotificationTarget to configure up a notification.
            mNotification = builder.build();
            // Glide loads the cover into iv_book_cover of these RemoteViews and re-posts the
            // notification under the same id once the bitmap is ready; RGB_565 uses two bytes per
            // pixel instead of four.
            notificationTarget = new NotificationTarget(
                context,
                /*imageViewId=*/R.id.iv_book_cover,
                /*remoteViews=*/mRemoteViews,
                /*notification=*/mNotification,
                /*notificationId=*/NOTIFICATION_ID);
            Glide.with(context).asBitmap().load(mBook.getBookCover()).format(DecodeFormat.PREFER_RGB_565).placeholder(R.drawable.default_cover).into(notificationTarget);
            notificationManager.notify(NOTIFICATION_ID, mNotification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Registered once from onCreate and unregistered in onDestroy; a registration failure is only
     * printed, leaving the notification buttons without a receiver.
     */
    public void initButtonReceiver() {
        try {
            myBroadcastReceiver = new MyBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_BUTTON);
            registerReceiver(myBroadcastReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Non-static so that it can reach the service's engine and state; ButtonId 2 closes playback
     * and stops the service, and ButtonId 1 toggles between playing and paused according to
     * playState.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals(ACTION_BUTTON)) {
                try {
                    //通过传递过来的ID判断点击的按钮
                    int buttonId = intent.getIntExtra("ButtonId", 0);
                    switch (buttonId) {
                        case 2:
                            // Cancels the notification, clears the floating view, tells listeners
                            // speech closed and releases the engine before stopping the service.
                            notificationManager.cancel(NOTIFICATION_ID);
                            EvveZaApplication.playState = "iflyPlaying";
                            AppPrefs.setTtsShowFloatView(false);
                            EventBus.getDefault().post(new SpeechStatusEvent("close_speech"));
                            EventBus.getDefault().post(new SpeechFloatingEvent(false, false, bookId));
                            mBDTts.release();
                            stopSelf();
                            break;
                        case 1:
                            // Without listening rights the speech screen is opened, and the toggle
                            // below still runs. A failing resume falls back to rebuilding and
                            // speaking from the current index, and the notification is rebuilt at
                            // the end so its icon matches the new playState.
                            if (!checkPermission()) {
                                openSpeechActivity(context);
                            }
                            if ("iflyPlaying".equals(EvveZaApplication.playState)) {
                                isClickPauseButton = true;
                                EvveZaApplication.playState = "iflyPause";
                                mBDTts.pause();
                                EventBus.getDefault().post(new SpeechFloatingEvent(true, false, bookId));
                            } else {
                                isClickPauseButton = false;
                                EvveZaApplication.playState = "iflyPlaying";
                                try {
                                    mBDTts.resume();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    startSpeaking("", 0);
                                }
                                EventBus.getDefault().post(new SpeechFloatingEvent(true, true, bookId));
                            }
                            EventBus.getDefault().post(new SpeechStatusEvent("notification_click_play"));
                            setNotification(SpeechService.this);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Only a ringing call pauses playback, and that pause does not set isClickPauseButton, so a
     * later audio-focus gain can resume speech; the off-hook and idle states change nothing.
     */
    PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNum) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    try {
                        if (mBDTts != null) {
                            mBDTts.pause();
                        }
                        EvveZaApplication.playState = "iflyPause";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Created by the first addAudioFocus call and kept for the service's lifetime;
     * removeAudioFocus releases the focus but keeps the object.
     */
    private AudioFocusManager audioFocusManager = null;
    
    void addAudioFocus() {
        if (audioFocusManager != null) {
            return;
        }
        // 增加音频焦点管理
        audioFocusManager = new AudioFocusManager(this);
        audioFocusManager.setOnHandleResultListener(handleResult -> {
        
        });
        // All three loss types fall through to one branch, so a duck request also pauses playback;
        // this inside these lambdas refers to the service.
        audioFocusManager.setOnAudioFocusChangeListener(pFocusChange -> {
            switch (pFocusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    // 长时间失去音频焦点
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // 暂时失去音频焦点，可降低音量继续播放
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (mBDTts != null) {
                        mBDTts.pause();
                    }
                    EvveZaApplication.playState = "iflyPause";
                    setNotification(this);
                    break;
                // Gain does nothing when the pause came from the notification or a rights check.
                // Otherwise, if TtsManager reports the engine initialised, it resumes the existing
                // engine or rebuilds from index when none exists; playState is set to playing and
                // the floating view told in every non-returning case.
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (isClickPauseButton) {
                        return;
                    }
                    if (TtsManager.getInstance().isInitialized()) {
                        try {
                            if (mBDTts != null) {
                                mBDTts.resume();
                            } else {
                                startSpeaking("", 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            startSpeaking("", 0);
                        }
                    }
                    EvveZaApplication.playState = "iflyPlaying";
                    setNotification(this);
                    EventBus.getDefault().post(new SpeechFloatingEvent(true, true, bookId));
                    break;
            }
        });
        // Both listeners are attached before focus is requested.
        audioFocusManager.requestFocus();
    }
    
    /**
     * 释放音频焦点监听
     */
    void removeAudioFocus() {
        if (audioFocusManager != null) {
            audioFocusManager.releaseFocus();
        }
    }
    
    ChapterLoader.ChapterLoadListener chapterLoadListener = new ChapterLoader.ChapterLoadListener() {
        // Called by the loader for each chapter it opens. The free-book lock is applied before
        // mChapter and the notification are updated, so a newly locked chapter is announced with a
        // buy or unlock prompt instead of its text.
        @Override
        public void onChapterLoaded(Chapter chapter, int changeType) {
            try {
                // 免费书章节按条件加锁
                processFreeBookLockChapter(chapter);
                
                // 更新通知栏信息
                mChapter = chapter;
                setNotification(SpeechService.this);
                discardContentSize = 0;
                // 本章节未买、解锁
                if (chapter.getPayInfo() != null) {
                    if (chapter.unlockCfg == null) {
                        startSpeaking("请购买本章");
                    } else {
                        startSpeaking("请解锁本章");
                    }
                } else {
                    // Resume here uses only the display offset, unlike reBuildContentList, which
                    // honours offset type 2; an offset of 26 with a 5-character title skips 20
                    // content characters and leaves out the title.
                    mBook = BookShelfManager.getInstance().getBook(bookId);
                    // 从上次阅读位置开始
                    if (mBook.getChapterIndex() == chapter.getChapterId() && mBook.getDisplayOffset() > 0) {
                        alreadyReadCount = mBook.getDisplayOffset() - chapter.getChapterName().length() - 1;
                        if (alreadyReadCount < 0) {
                            alreadyReadCount = 0;
                        }
                        String content = chapter.getContent().substring(alreadyReadCount);
                        contentList = DateUtils.splitContent(content, 300);
                    } else {
                        alreadyReadCount = 0;
                        contentList = DateUtils.splitContent(chapter.getChapterName() + "  " + chapter.getContent(), 300);
                    }
                    // An empty chapter returns before playState changes and before
                    // ChapterLoadedEvent is posted.
                    if (contentList == null || contentList.size() == 0) {
                        return;
                    }
                    // The end marker is a separate last segment, so finishing it is what sends
                    // onSpeechFinish to gotoNextChapter.
                    contentList.add("本章完");
                    EvveZaApplication.playState = "iflyPlaying";
                    index = 0;
                    startSpeaking(contentList.get(0), changeType);
                }
                // Posted for locked and playable chapters alike, after speech has been started or
                // the prompt queued.
                EventBus.getDefault().post(new ChapterLoadedEvent(chapter));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    
}
