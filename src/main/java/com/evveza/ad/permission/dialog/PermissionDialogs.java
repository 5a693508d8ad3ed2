/*
 * Static helpers that open three bottom sheets on a FragmentActivity's support fragment manager:
 * an app download dialog, a permission sheet and a privacy sheet. The download dialog's listener
 * sends privacy and permission taps to the other two helpers, and sends download and dismiss taps
 * to the caller's DialogCallback. Each helper uses a fixed tag to find a sheet that is already
 * showing. Each helper returns silently when the activity is not a FragmentActivity.
 */
package com.evveza.ad.permission.dialog;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.evveza.ad.R;
import com.evveza.ad.core.model.appinfo.AppInfo2;
import com.evveza.ad.dialog.AppDownloadDialog;
import com.evveza.ad.dialog.PrivacyBottomSheetFragment;
import com.evveza.ad.permission.presenter.PermissionDialogFragment;
import com.evveza.ad.util.AdHelper;
import com.evveza.common.base.YYBottomSheetDialogFragment;

public class PermissionDialogs {

    /**
     * Receives the download dialog's download tap and its dismissal; privacy and permission taps
     * are handled inside this class and never reach it.
     */
    public interface DialogCallback {
        void startDownLoad();
        void onDialogClose();
    }

    // 下载应用弹窗
    public static void showDownloadDialog(final Activity activity, final AppInfo2 info, final DialogCallback callback) {
        // Every helper needs the support fragment manager, so a plain Activity gets no dialog and
        // no callback.
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        String downloadTag = "POP_STYLE_DOWNLOAD";
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        // If a fragment already sits under this tag, the method does nothing and the new callback
        // is never attached.
        AppDownloadDialog downloadFragment = (AppDownloadDialog) manager.findFragmentByTag(downloadTag);
        if (downloadFragment == null) {
            downloadFragment = AppDownloadDialog.newInstance(info, null);
            final AppDownloadDialog dialog = downloadFragment;
            // The callback is called here without a null check, so a caller must pass a non-null
            // one.
            dialog.setListener(new AppDownloadDialog.DownloadActionListener() {
                @Override
                public void onPrivacyClick() {
                    showPrivacyDialog(activity, info);
                }

                @Override
                public void onPermissionClick() {
                    showPermissionDialog(activity, info);
                }

                @Override
                public void onDownloadClick() {
                    callback.startDownLoad();
                }

                @Override
                public void onDialogDismissed() {
                    callback.onDialogClose();
                }
            });
            try {
                // Skips showing when the new fragment reports saved state. Any exception from show
                // is printed and swallowed, so a failure never reaches the caller.
                if(dialog.isStateSaved()) {
                    return;
                }
                dialog.show(manager, downloadTag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void showPermissionDialog(final Activity activity, final AppInfo2 info) {
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        String permissionTag = "POP_STYLE_PERMISSION";
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        YYBottomSheetDialogFragment permFragment;
        // There are three outcomes. A URL from the one source name checked below opens
        // PermissionDialogFragment, which downloads and parses the list. Any other URL opens the
        // generic sheet titled with the permissions string. With no URL, a non-empty
        // name-to-description map is listed directly.
        if (info.permissionUrl != null) {
            if ("guangdiantong".equals(info.sourceName)) {
                permFragment = PermissionDialogFragment.newPrivacyInstance(info.permissionUrl);
            } else {
                String title = AdHelper.getStringById(activity, R.string.yyad_text_ad_permissions);
                permFragment = PrivacyBottomSheetFragment.newInstance(info.permissionUrl, title);
            }
        } else if (info.permissions != null && !info.permissions.isEmpty()) {
            permFragment = PermissionDialogFragment.newPermissionInstance(info.permissions);
        } else {
            // With neither a URL nor a non-empty map, the generic sheet is opened with
            // permissionUrl, which is null on this branch.
            String title = AdHelper.getStringById(activity, R.string.yyad_text_ad_permissions);
            permFragment = PrivacyBottomSheetFragment.newInstance(info.permissionUrl, title);
        }
        // The sheet is built before this check. The early return fires only when the tagged
        // fragment is a PermissionDialogFragment, so a generic sheet already under the tag does
        // not stop another one.
        if (manager.findFragmentByTag(permissionTag) instanceof PermissionDialogFragment) {
            return;
        }
        permFragment.show(manager, permissionTag);
    }

    public static void showPrivacyDialog(final Activity activity, final AppInfo2 info) {
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        String privacyTag = "POP_STYLE_PRIVACY";
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        String title = AdHelper.getStringById(activity, R.string.yyad_text_ad_privacy_agreement);
        YYBottomSheetDialogFragment popupFragment = PrivacyBottomSheetFragment.newInstance(info.privacyUrl, title);
        // Same pattern with privacyUrl and the privacy title: an existing
        // PrivacyBottomSheetFragment under the tag stops a second one, though the new fragment has
        // already been built.
        if (manager.findFragmentByTag(privacyTag) instanceof PrivacyBottomSheetFragment) {
            return;
        }
        popupFragment.show(manager, privacyTag);
    }
}
