/*
 * Finds the offline speech models on local storage and configures the shared SpeechSynthesizer for
 * offline synthesis. The constructor calls loadModels, which reads the offline flag from AppPrefs,
 * resolves one text model and eight voice models under app/baidu, keeps the paths of voice files
 * that exist, then calls initSynthesizer. Initialization uses the text model and the voice path
 * stored in AppPrefs and stops early when either is empty or unreadable. areModelsReady reports
 * whether all nine files exist and are readable, while ready is a flag set from outside through
 * setReady.
 */
package com.evveza.adreader.util.config;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.manager.BookShelfHelper;
import com.evveza.adreader.service.bdTts.util.BaiduTtsConfig;
import com.evveza.adreader.service.bdTts.util.BaiduTtsParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TtsManager {
    private static TtsManager instance = new TtsManager();
    /**
     * Absolute paths of the voice files that exist, in modelFiles order; selectModel indexes this
     * list.
     */
    private List<String> modelPaths;
    /**
     * All eight voice files in a fixed order as returned by getFile, including ones that do not
     * exist.
     */
    private List<File> modelFiles;
    private File textModelFile;
    /**
     * Written only by setReady; isReady and isInitialized both return it.
     */
    private boolean ready;
    private String selectedModelPath;
    private String textModelPath;
    private boolean offlineEnabled = false;
    private String downloadUrl = "https://cdn.reader.example/static/tts/baidu.tar.gz";

    public TtsManager() {
        loadModels();
    }

    private boolean canReadBoth(String textModelPath, String speechModelPath){
        for (String path: new String[]{textModelPath,speechModelPath}) {
            File modelFile = new File(path);
            // File.canRead is also false for a missing file, so the first absent or unreadable
            // path ends the check.
            if (!modelFile.canRead()) {//验证模型文件是否可读
                return false;
            }
        }
        return true;
    }

    private boolean allReadable(List<File> files){
        for (File file: files) {
            // An empty list gives true; any missing or unreadable file gives false.
            if (!file.exists() || !file.canRead()){
                return false;
            }
        }
        return true;
    }

    public static TtsManager getInstance(){
        return instance;
    }

    private void initSynthesizer(Context context) {
        String appId = BaiduTtsConfig.getInstance(context).getAppId();
        String appKey = BaiduTtsConfig.getInstance(context).getAppKey();
        String secretKey = BaiduTtsConfig.getInstance(context).getSecretKey();
        String sn = BaiduTtsConfig.getInstance(context).getSn();
        String textModelPath = getTextModelPath();
        String speechModelPath = AppPrefs.getTtsBdVoiceName();

        // Both paths must be non-empty and readable, otherwise the synthesizer is left
        // unconfigured.
        if (TextUtils.isEmpty(textModelPath) || TextUtils.isEmpty(speechModelPath)) {
            return;
        }

        LoggerProxy.printable(true); // 日志打印在logcat中

        if (!canReadBoth(textModelPath, speechModelPath)){
            return;
        }

        // The library's shared engine receives all settings below, so they apply wherever
        // SpeechSynthesizer is used.
        SpeechSynthesizer synthesizer = SpeechSynthesizer.getInstance();

        synthesizer.setContext(context);
        // All callbacks are empty, so synthesis progress and errors are not acted on here.
        synthesizer.setSpeechSynthesizerListener(new SpeechSynthesizerListener() {
            @Override
            public void onSynthesizeStart(String s) {
            }

            @Override
            public void onSynthesizeDataArrived(String s, byte[] bytes, int i, int i1) {

            }

            @Override
            public void onSynthesizeFinish(String s) {

            }

            @Override
            public void onSpeechStart(String s) {
            }

            @Override
            public void onSpeechProgressChanged(String s, int i) {

            }

            @Override
            public void onSpeechFinish(String s) {
            }

            @Override
            public void onError(String s, SpeechError speechError) {
            }
        });

        // appId appKey secretKey 为申请的应用信息
        int result;
        result = synthesizer.setAppId(appId);
        // logInitResult has an empty body, so the codes from setAppId, setApiKey and initTts are
        // not checked and setup continues regardless.
        logInitResult(result, "setAppId");

        result = synthesizer.setApiKey(appKey, secretKey);
        logInitResult(result, "setApiKey");

        // 设置离线合成使用的文本模型
        synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, textModelPath);
        // 设置语音合成使用的声音模型
        synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, speechModelPath);

        synthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);

        // 设置合成的音量
        synthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        // 设置合成的语速
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, AppPrefs.getTtsBfSpeed());
        // 设置合成的语调
        synthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");

        // The SN parameter is added only when the config supplies one.
        if (sn != null) {
            synthesizer.setParam(BaiduTtsParams.PARAM_SN, sn);
        }
        // initTts runs last, after the model files and voice parameters are set.
        result = synthesizer.initTts(TtsMode.OFFLINE);
        logInitResult(result, "initTts");
    }

    private void logInitResult(int resultCode, String action){
    }

    public boolean isReady() {
        return ready;
    }

    public List<String> getModelPaths() {
        return modelPaths;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getTextModelPath() {
        return textModelPath;
    }

    public void loadModels() {
        // Any exception, including one from initSynthesizer, is discarded, leaving the fields as
        // far as they were built.
        try {
            offlineEnabled = AppPrefs.isTtsCp();
            modelFiles = new ArrayList<>();
            textModelFile = BookShelfHelper.getFile(EvveZaApplication.getContext(), "app/baidu/" + "bd_etts_common_text_txt_all_mand_eng_middle_big_v3.4.2_20210319.dat");
            // When the text model is absent, textModelPath keeps its previous value.
            if (textModelFile != null && textModelFile.exists()){
                textModelPath = textModelFile.getAbsolutePath();
            }

            File m15File = BookShelfHelper.getFile(EvveZaApplication.getContext(), "app/baidu/" + "bd_etts_common_speech_m15_mand_eng_high_am-mgc_v3.6.0_20190117.dat");
            File f7File = BookShelfHelper.getFile(EvveZaApplication.getContext(), "app/baidu/" + "bd_etts_common_speech_f7_mand_eng_high_am-mgc_v3.6.0_20190117.dat");
            File yyjwFile = BookShelfHelper.getFile(EvveZaApplication.getContext(), "app/baidu/" + "bd_etts_common_speech_yyjw_mand_eng_high_am-mgc_v3.6.0_20190117.dat");
            File asFile = BookShelfHelper.getFile(EvveZaApplication.getContext(), "app/baidu/" + "bd_etts_common_speech_as_mand_eng_high_am-mgc_v3.6.0_20190117.dat");
            File cpFile = BookShelfHelper.getFile(EvveZaApplication.getContext(), "app/baidu/" + "bd_etts_common_speech_cp_mand_eng_high_am-sp_v3.6.0_20190612.dat");
            File f17File = BookShelfHelper.getFile(EvveZaApplication.getContext(), "app/baidu/" + "bd_etts_common_speech_f17_mand_eng_high_am-emph24k_v3.6.0_20191108.dat");
            File f8File = BookShelfHelper.getFile(EvveZaApplication.getContext(), "app/baidu/" + "bd_etts_common_speech_f8_mand_eng_high_am-sp_v3.6.0_20190722.dat");
            File f12File = BookShelfHelper.getFile(EvveZaApplication.getContext(), "app/baidu/" + "bd_etts_common_speech_f12_mand_eng_high_am-emph24k_v3.6.0_20191108.dat");
            // This insertion order, not the lookup order above, fixes the positions in modelPaths
            // used by selectModel.
            modelFiles.add(yyjwFile);
            modelFiles.add(cpFile);
            modelFiles.add(m15File);
            modelFiles.add(asFile);
            modelFiles.add(f17File);
            modelFiles.add(f7File);
            modelFiles.add(f8File);
            modelFiles.add(f12File);

            modelPaths = new ArrayList<>();
            for (File file: modelFiles) {
                // Only existing files add a path, so one missing voice shortens the list and
                // shifts the later positions.
                if (file != null && file.exists()){
                    String modelPath = file.getAbsolutePath();
                    modelPaths.add(modelPath);
                }
            }

            initSynthesizer(EvveZaApplication.getContext());
        }catch (Exception e){

        }
    }


    public boolean areModelsReady(Context context){
        // Needs all eight voice paths and a text model path; with seven voices present this fails
        // before any read check.
        if (modelPaths != null && modelPaths.size() == 8 && modelFiles != null && modelFiles.size() == 8 && !TextUtils.isEmpty(textModelPath)){
            List<File> files = new ArrayList<>();
            files.add(textModelFile);
            files.addAll(modelFiles);

            if (allReadable(files)){
                return true;
            }
        }
        return false;
    }
    public boolean isInitialized() {
        return ready;
    }

    public boolean isOfflineEnabled() {
        return offlineEnabled;
    }

    /**
     * The argument is unboxed, so passing null throws NullPointerException.
     */
    public void setReady(Boolean ready) {
        this.ready = ready;
    }

    public void selectModel(int position){
        // Positions at or beyond the list size are ignored and nothing is saved.
        if (modelPaths != null && modelPaths.size() > position){
            AppPrefs.setTtsBdVoiceName(position);
            selectedModelPath = modelPaths.get(position);
        }
    }

    public void setOfflineEnabled(boolean enabled) {
        // Updates the flag in memory and persists it, so the next loadModels reads the same value.
        offlineEnabled = enabled;
        AppPrefs.setTtsCp(enabled);
    }
}
