/*
 * Keeps one encrypted configuration string per site id in a file under the app context and reads
 * it back decrypted. Saving encrypts on the calling thread, then replaces the file on a
 * high-priority background task. Loading reads and decrypts synchronously, so a load issued right
 * after a save may still see the previous file or none. Both directions derive the file from the
 * same site id.
 */
package com.evveza.ad.cache;

import android.text.TextUtils;

import com.evveza.ad.AdSdk;
import com.evveza.common.encrypt.YYEncrypt;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.common.io.YYFileUtils;

import java.io.File;

public class AdConfigCache {
    private static final AdConfigCache instance = new AdConfigCache();

    private AdConfigCache() {
    }

    /**
     * Relative path resolved by the file helper against the app context; siteId 7 gives
     * ".yyreader/cache/config/site_7.yy".
     */
    private String getConfigPath(int siteId) {
        return ".yyreader/cache/config/site_" + siteId + ".yy";
    }

    public static AdConfigCache getInstance() {
        return instance;
    }

    /**
     * Returns null when no file can be obtained or its content is empty; otherwise whatever the
     * decryptor returns.
     */
    public String loadConfig(int siteId) {
        File file = YYFileUtils.getFile(AdSdk.getAppContext(), getConfigPath(siteId));
        if (file == null) {
            return null;
        }
        String content = YYFileUtils.readFileContent(file);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        return YYEncrypt.decryptAdConfig(AdSdk.getAppContext(), content);
    }

    public void saveConfig(int siteId, String content) {
        // Encryption runs before the task is queued, so a null result returns early and leaves the
        // existing file untouched.
        String encrypted = YYEncrypt.encryptAdConfig(AdSdk.getAppContext(), content);
        if (encrypted == null) {
            return;
        }

        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.HIGH) {
            @Override
            public void run() {
                // The old file is deleted before a new handle is requested, so the site's previous
                // config is gone even when no new file can be obtained.
                YYFileUtils.deleteFile(AdSdk.getAppContext(), getConfigPath(siteId));
                File file = YYFileUtils.getFile(AdSdk.getAppContext(), getConfigPath(siteId));
                if (file == null) {
                    return;
                }
                YYFileUtils.writeStrFile(file, encrypted);
            }
        });
    }

}
