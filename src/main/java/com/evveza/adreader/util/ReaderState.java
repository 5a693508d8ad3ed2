package com.evveza.adreader.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.activity.ShortcutActivity;
import com.evveza.adreader.bean.app.ShortcutBean;

import java.util.ArrayList;
import java.util.List;

/**
 * What the app knows about the book being read in this run (set by the reader), the last book read
 * (kept by the reader in the default store under "shortcut_last_book..."), one-shot flags the main
 * screens hand each other, and the launcher shortcuts.
 */
public class ReaderState {
    private static final ReaderState instance = new ReaderState();

    /**
     * The book opened in the reader in this run, as its id text; "" before any.
     */
    public String bookId = "";
    public String bookName = "";
    /**
     * The display offset of a temporary book when the reader was left.
     */
    public int offset;
    /**
     * Launcher shortcuts are published only when the app info configured them.
     */
    public boolean shortcutEnabled;

    private boolean readPaused;
    private boolean flag;
    private boolean canRaffle;
    private List<ShortcutBean> shortcuts = new ArrayList<>();

    public static ReaderState getInstance() {
        return instance;
    }

    public String getBookId() {
        return bookId;
    }

    /**
     * True once a book was opened in the reader in this run.
     */
    public boolean isReading() {
        return !TextUtils.isEmpty(bookId);
    }

    public void setReadPaused(boolean readPaused) {
        this.readPaused = readPaused;
    }

    public String getLastBookId() {
        return ReaderAppUtils.getDefaultString("shortcut_last_book_id", "");
    }

    public boolean isLastBookInShelf() {
        return ReaderAppUtils.getBooleanSetting("shortcut_last_book_is_in_book_shelf", false);
    }

    public int getLastBookOffset() {
        return ReaderAppUtils.getDefaultInt("shortcut_last_book_Offset", 0);
    }

    /**
     * Set when the app was opened from the desktop widget; the main screen reads and clears it.
     */
    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean canRaffle() {
        return canRaffle;
    }

    public void setCanRaffle(boolean canRaffle) {
        this.canRaffle = canRaffle;
    }

    /**
     * Takes the shortcuts the app info asks for; apply publishes them.
     */
    public ReaderState setShortcuts(List<ShortcutBean> shortcuts) {
        this.shortcuts = shortcuts == null ? new ArrayList<ShortcutBean>() : shortcuts;
        shortcutEnabled = shortcuts != null;
        return this;
    }

    /**
     * Publishes the configured shortcuts as the app's dynamic shortcuts, each opening
     * ShortcutActivity with its type.
     */
    public void apply() {
        Context context = EvveZaApplication.getContext();
        List<ShortcutInfoCompat> infos = new ArrayList<>();
        for (ShortcutBean bean : shortcuts) {
            if (bean == null || TextUtils.isEmpty(bean.getId()) || TextUtils.isEmpty(bean.getDisplayName())) {
                continue;
            }
            Intent intent = new Intent(context, ShortcutActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra("shortcut_bundle_type", bean.getType());
            infos.add(new ShortcutInfoCompat.Builder(context, bean.getId())
                    .setShortLabel(bean.getDisplayName())
                    .setLongLabel(bean.getDisplayName())
                    .setIcon(IconCompat.createWithResource(context, context.getApplicationInfo().icon))
                    .setIntent(intent)
                    .build());
        }
        ShortcutManagerCompat.setDynamicShortcuts(context, infos);
    }

    /**
     * Adds or replaces one dynamic shortcut opening the given activity with the extras.
     */
    public void addShortcut(Class<?> target, Bundle extra, String id, String shortLabel, String longLabel, int iconRes) {
        Context context = EvveZaApplication.getContext();
        Intent intent = new Intent(context, target);
        intent.setAction(Intent.ACTION_VIEW);
        if (extra != null) {
            intent.putExtras(extra);
        }
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, id)
                .setShortLabel(shortLabel)
                .setLongLabel(longLabel)
                .setIcon(IconCompat.createWithResource(context, iconRes))
                .setIntent(intent)
                .build();
        ShortcutManagerCompat.pushDynamicShortcut(context, info);
    }
}
