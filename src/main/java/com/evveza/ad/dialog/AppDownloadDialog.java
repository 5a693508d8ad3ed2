/*
 * Shows a download confirmation dialog for an app, built from an AppInfo2 and optional button text
 * that newInstance stores in the fragment arguments. onCreate reads those arguments back and
 * onCreateView inflates the layout. onViewCreated then fills the app fields, wires the click
 * handlers and finally calls bindLayout, which switches to a more compact layout when little app
 * data is present. Download, privacy and permission clicks go to the DownloadActionListener given
 * through setListener, and any dismissal reports onDialogDismissed. The listener is cleared in
 * onDetach.
 */
package com.evveza.ad.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.DialogFragment;

import com.evveza.ad.AdSdk;
import com.evveza.ad.R;
import com.evveza.ad.core.model.appinfo.AppInfo2;
import com.evveza.common.ClickUtil;
import com.evveza.common.YYScreenUtil;
import com.evveza.common.YYUtils;
import com.evveza.common.util.ScreenUtils;

import java.util.Map;

/**
 * @Description 应用下载对话框
 */
public class AppDownloadDialog extends DialogFragment {

    /**
     * Restored from the "app" argument in onCreate; when null, every detail row is hidden and the
     * bare download layout is used.
     */
    private AppInfo2 appInfo;
    /**
     * When null or empty, the layout's own button text stays, except in the bare download layout,
     * which falls back to "立即下载".
     */
    private String buttonText;
    /**
     * Held only in this field, never in the arguments, and cleared in onDetach, so every callback
     * checks it for null first.
     */
    private DownloadActionListener listener;

    /**
     * These three views are assigned in onViewCreated and stay null before it, which is why the
     * hide methods check them for null.
     */
    private View divider;
    private TextView privacyView;
    private TextView permissionView;

    /**
     * The permission section is hidden only when permissionUrl is empty and the permissions map is
     * null or empty, and the privacy section when privacyUrl is empty. Example: permissionUrl "",
     * permissions {}, privacyUrl "", developer "", versionName "", appName "X" hides both sections
     * and picks bindNameLayout; with appName "" too it picks bindDownloadLayout.
     */
    private void bindLayout(View view) {
        if (appInfo != null) {
            boolean hideMore = false;
            if (TextUtils.isEmpty(appInfo.permissionUrl)) {
                Map<String, String> permissions = appInfo.permissions;
                if (permissions == null || permissions.isEmpty()) {
                    hideMore = true;
                }
            }
            boolean hidePrivacy = TextUtils.isEmpty(appInfo.privacyUrl);
            if (hideMore) {
                hidePermissionSection();
            }
            if (hidePrivacy) {
                hidePrivacySection();
            }
            // If any section or detail row is still shown, the margins from the XML layout are
            // kept unchanged.
            if (hideMore && hidePrivacy) {
                if (TextUtils.isEmpty(appInfo.developer) && TextUtils.isEmpty(appInfo.versionName)) {
                    if (TextUtils.isEmpty(appInfo.appName)) {
                        bindDownloadLayout(view);
                    } else {
                        bindNameLayout(view);
                    }
                }
            }
        } else {
            // AppInfo为null情况下, 显示下载布局
            bindDownloadLayout(view);
        }
    }

    /**
     * Both hide methods remove the single shared divider, so it disappears as soon as either
     * section is hidden.
     */
    private void hidePermissionSection() {
        if (divider != null) {
            divider.setVisibility(View.GONE);
        }
        if (permissionView != null) {
            permissionView.setVisibility(View.GONE);
        }
    }

    private void hidePrivacySection() {
        if (divider != null) {
            divider.setVisibility(View.GONE);
        }
        if (privacyView != null) {
            privacyView.setVisibility(View.GONE);
        }
    }

    /**
     * The fast double click guard stops a quick repeat tap from reaching the listener twice; the
     * dialog is dismissed even when no listener is set.
     */
    private void onDownloadClicked(View v) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (listener != null) {
            listener.onDownloadClick();
        }
        dismissDialog();
    }

    /**
     * Unlike download, the privacy and permission clicks leave the dialog open.
     */
    private void onPrivacyClicked(View v) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (listener != null) {
            listener.onPrivacyClick();
        }
    }

    private void onPermissionClicked(View v) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (listener != null) {
            listener.onPermissionClick();
        }
    }

    /**
     * Close has no double click guard, since dismissDialog can simply run again.
     */
    private void onCloseClicked(View v) {
        dismissDialog();
    }

    /**
     * AppInfo2 must be Serializable to go through putSerializable; the keys "app" and "btnText"
     * have to match the ones read in onCreate.
     */
    public static AppDownloadDialog newInstance(AppInfo2 appInfo, String buttonText) {
        AppDownloadDialog dialog = new AppDownloadDialog();
        Bundle args = new Bundle();
        args.putSerializable("app", appInfo);
        args.putString("btnText", buttonText);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Used when there is no app data at all: it hides the name group and the top line, sets a
     * generic title, and widens the margins to 44, 41 and 30 dp to fill the empty space.
     */
    @SuppressLint("SetTextI18n")
    private void bindDownloadLayout(View view) {
        view.findViewById(R.id.g_name).setVisibility(View.GONE);
        View line1View = view.findViewById(R.id.line1);
        line1View.setVisibility(View.GONE);
        TextView titleView = view.findViewById(R.id.title);
        titleView.setText("是否下载APP");
        ConstraintLayout.LayoutParams titleLayoutParams = (ConstraintLayout.LayoutParams) titleView.getLayoutParams();
        titleLayoutParams.topMargin = ScreenUtils.dpToPxInt(getContext(), 44);
        titleView.setLayoutParams(titleLayoutParams);
        TextView downloadView = view.findViewById(R.id.tv_download);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) downloadView.getLayoutParams();
        layoutParams.topMargin = ScreenUtils.dpToPxInt(getContext(), 41);
        layoutParams.bottomMargin = ScreenUtils.dpToPxInt(getContext(), 30);
        downloadView.setLayoutParams(layoutParams);

        // A non-empty buttonText was already applied in onViewCreated, so the fallback text is set
        // only when it is empty.
        if (TextUtils.isEmpty(buttonText)) {
            downloadView.setText("立即下载");
        }
    }

    /**
     * Keeps the name row but pushes the name tag and value down 32 dp and gives the button a top
     * margin of 34 dp and a bottom margin of 30 dp, because the rows below are hidden.
     */
    private void bindNameLayout(View view) {
        View line1View = view.findViewById(R.id.line1);
        line1View.setVisibility(View.GONE);
        TextView nameTagView = view.findViewById(R.id.tv_name_tag);
        ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) nameTagView.getLayoutParams();
        layoutParams1.topMargin = ScreenUtils.dpToPxInt(getContext(), 32);
        nameTagView.setLayoutParams(layoutParams1);
        TextView nameValueView = view.findViewById(R.id.tv_name_value);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) nameValueView.getLayoutParams();
        layoutParams.topMargin = ScreenUtils.dpToPxInt(getContext(), 32);
        nameValueView.setLayoutParams(layoutParams);
        TextView downloadView = view.findViewById(R.id.tv_download);
        layoutParams = (ConstraintLayout.LayoutParams) downloadView.getLayoutParams();
        layoutParams.topMargin = ScreenUtils.dpToPxInt(getContext(), 34);
        layoutParams.bottomMargin = ScreenUtils.dpToPxInt(getContext(), 30);
        downloadView.setLayoutParams(layoutParams);
    }

    /**
     * Skipped while the host activity is missing or finishing; dismissAllowingStateLoss avoids the
     * exception a plain dismiss throws after the state has been saved.
     */
    public void dismissDialog() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            super.dismissAllowingStateLoss();
        }
    }

    public int getResId() {
        return R.layout.ad_download_dialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            appInfo = (AppInfo2) getArguments().getSerializable("app");
            buttonText = getArguments().getString("btnText");
        }
        // The style has to be set here, before the dialog is created, or it has no effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The back key can still cancel the dialog, but taps outside it are ignored.
        setCancelable(true);
        Dialog dialog = getDialog();
        if (dialog != null)
            dialog.setCanceledOnTouchOutside(false);
        return inflater.inflate(getResId(), container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Runs for every way the dialog closes (download, close, back key), so onDialogDismissed fires
     * once for each of them.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDialogDismissed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = YYScreenUtil.getDisplayMetrics(getContext());
            // The dialog leaves a 60 dp margin across its width; for example, a 1080 px screen
            // where dp2px(60) returns 180 gives a 900 px wide window.
            int width = dm.widthPixels - YYUtils.dp2px(60);
            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any failure while binding, such as a missing view or a bad cast, is only logged, which
        // leaves the dialog partly bound instead of crashing.
        try {
            if (AdSdk.isNightModeEnabled()) {
                view.findViewById(R.id.permission_mask).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.permission_mask).setVisibility(View.GONE);
            }

            Group devGroup = view.findViewById(R.id.g_dev);
            Group verGroup = view.findViewById(R.id.g_ver);
            divider = view.findViewById(R.id.v_line);
            privacyView = view.findViewById(R.id.tv_privacy);
            permissionView = view.findViewById(R.id.tv_permission);
            if (appInfo == null) {
                devGroup.setVisibility(View.GONE);
                verGroup.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                privacyView.setVisibility(View.GONE);
                permissionView.setVisibility(View.GONE);
            } else {
                // An empty developer also hides the version group, so the version row shows only
                // together with a developer.
                if (TextUtils.isEmpty(appInfo.developer)) {
                    devGroup.setVisibility(View.GONE);
                    verGroup.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(appInfo.versionName)) {
                    verGroup.setVisibility(View.GONE);
                }
                ((TextView) view.findViewById(R.id.tv_name_value)).setText(appInfo.appName);
                ((TextView) view.findViewById(R.id.tv_dev_value)).setText(appInfo.developer);
                ((TextView) view.findViewById(R.id.tv_ver_value)).setText(appInfo.versionName);
            }
            TextView downloadView = view.findViewById(R.id.tv_download);
            if (!TextUtils.isEmpty(buttonText)) {
                downloadView.setText(buttonText);
            }
            // The listeners are attached before bindLayout, which changes only visibility and
            // margins, so the hidden views keep their handlers.
            downloadView.setOnClickListener(this::onDownloadClicked);
            privacyView.setOnClickListener(this::onPrivacyClicked);
            permissionView.setOnClickListener(this::onPermissionClicked);
            view.findViewById(R.id.close).setOnClickListener(this::onCloseClicked);

            // Runs last because it overrides the visibility that was set above.
            bindLayout(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns this so it can be chained straight after newInstance.
     */
    public AppDownloadDialog setListener(DownloadActionListener listener) {
        this.listener = listener;
        return this;
    }

    public interface DownloadActionListener {

        void onPermissionClick();

        void onPrivacyClick();

        void onDialogDismissed();

        void onDownloadClick();
    }

}
