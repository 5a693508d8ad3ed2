/*
 * Shows a full-screen upgrade dialog that cannot be cancelled by the user, built from the title,
 * description, force flag, night flag and code that newInstance packs into the arguments.
 * onViewCreated reads those arguments back, binds the views, and copies the force flag into the
 * selected state of the close and upgrade buttons so the click handler can hand it to the host.
 * One shared click listener routes every button to the OnDialogClickListener set through
 * addOnDialogClickListener, and reports a statistics event for each click. The host must register
 * that listener before any click, because clicks without it are only logged.
 */
package com.evveza.adreader.fragment.upgrade;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evveza.adreader.R;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.user.UserSaveInfo;
import com.evveza.common.util.ScreenUtils;
import com.evveza.adreader.util.DateUtils;
import com.evveza.adreader.util.RaffleDialogManager;
import com.evveza.adreader.util.config.ConfigManager;

import java.util.HashMap;

public class UpgradeForPrimaryFragment extends DialogFragment {
    public static String TAG_UPGRADE = "TAG_UPGRADE";
    public static String KEY_UPGRADE_TITLE = "KEY_UPGRADE_TITLE";
    public static String KEY_UPGRADE_DESC = "KEY_UPGRADE_DESC";
    public static String KEY_UPGRADE_IS_FORCE = "KEY_UPGRADE_IS_FORCE";
    public static String KEY_UPGRADE_IS_NIGHT_MODE = "KEY_UPGRADE_IS_NIGHT_MODE";
    public static String KEY_UPGRADE_CODE = "KEY_UPGRADE_CODE";

    private TextView btnUpgrade;
    private TextView btnLogin;
    /**
     * The isForce values come from v.isSelected(), which onViewCreated sets from
     * KEY_UPGRADE_IS_FORCE.
     */
    public interface OnDialogClickListener {
        void onClose(boolean isForce);
        void onLogin();
        void onUpgrade(boolean isForce);
    }

    /**
     * Kept from onCreateDialog, because copyCode reaches the clipboard service through this
     * dialog's context.
     */
    private Dialog dialog;
    private OnDialogClickListener mOnDialogClickListener;

    /**
     * Fetched in onViewCreated only when arguments exist; the close and upgrade handlers read
     * isBind from it to pick their event.
     */
    private UserSaveInfo userSaveInfo;

    /**
     * The values go into the arguments bundle rather than fields, so they survive re-creation of
     * the fragment; only title and desc are marked non-null.
     */
    public static UpgradeForPrimaryFragment newInstance(@NonNull String title, @NonNull String desc, boolean isForce, boolean isNightMode, String code) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_UPGRADE_TITLE, title);
        bundle.putString(KEY_UPGRADE_DESC, desc);
        bundle.putBoolean(KEY_UPGRADE_IS_FORCE, isForce);
        bundle.putBoolean(KEY_UPGRADE_IS_NIGHT_MODE, isNightMode);
        bundle.putString(KEY_UPGRADE_CODE, code);

        UpgradeForPrimaryFragment fragment = new UpgradeForPrimaryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Replaces any earlier listener. It is held only in a field and not in the arguments, so a
     * re-created fragment has none until this is called again.
     */
    public void addOnDialogClickListener(@NonNull OnDialogClickListener listener) {
        this.mOnDialogClickListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Show our own custom style,
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // A transparent window background leaves only the inflated layout visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Both cancel paths are off, so the dialog closes only through dialogDismiss on the close
        // button or through the host.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Prevent dialogs from canceling when backKey is pressed.
        // return true: Prevent cancellation; return false: Allow cancellation
        dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        });

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_upgrade_primary, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        DisplayMetrics dm = new DisplayMetrics();
        if (getActivity()!=null) {
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        // Without arguments nothing is bound: no listeners are set and btnLogin and btnUpgrade
        // stay null, so setLoginStatus returns early.
        if (args != null) {
            TextView title = view.findViewById(R.id.tv_upgrade_title);
            TextView code = view.findViewById(R.id.tv_redeem_code);
            TextView desc = view.findViewById(R.id.tv_update_desc);
            btnLogin = view.findViewById(R.id.btn_login);
            btnUpgrade = view.findViewById(R.id.btn_upgrade);
            LinearLayout rootLayout = view.findViewById(R.id.rl_root);
            RelativeLayout dialogRoot = view.findViewById(R.id.dialog_root);
            ImageView btnClose = view.findViewById(R.id.btn_close);

            // Defaults to false when the key is absent.
            boolean isForce = args.getBoolean(KEY_UPGRADE_IS_FORCE);

            btnClose.setSelected(isForce);
            btnClose.setOnClickListener(onClickListener);
            code.setOnClickListener(onClickListener);

            btnLogin.setOnClickListener(onClickListener);

            btnUpgrade.setSelected(isForce);
            btnUpgrade.setOnClickListener(onClickListener);

            title.setText(args.getString(KEY_UPGRADE_TITLE));
            desc.setText(args.getString(KEY_UPGRADE_DESC));
            // The local TextView named code shadows the field, hence this.code; the field keeps
            // the text for copyCode.
            this.code = args.getString(KEY_UPGRADE_CODE);
            code.setText(this.code);

            // The mask shows only when the night flag is true; a missing flag counts as false.
            view.findViewById(R.id.night_mask)
                    .setVisibility(args.getBoolean(KEY_UPGRADE_IS_NIGHT_MODE, false)?View.VISIBLE:View.GONE);

            userSaveInfo = ConfigManager.getInstance().getUserInfo();

            // Button layout and the show event follow AppPrefs.isUserBind, while the click events
            // follow userSaveInfo.isBind, a separate source.
            if(AppPrefs.isUserBind()){
                setLoginStatus();
                StatisticsManager.getInstance().reportEvent("30-5-1", "show", new HashMap<>());
            } else {
                StatisticsManager.getInstance().reportEvent("30-4-4", "show", new HashMap<>());
            }

            // Places the root slightly above centre: 80% of the centring offset. For example, a
            // 2000 px screen and a 600 px root give (1000 - 300) * 0.8 = 560 px top margin. The
            // height must be a fixed size, because the wrap and match constants are negative. The
            // cast requires rootLayout's parent to be a RelativeLayout.
            int screenHeight = ScreenUtils.getScreenHeight(getActivity());
            int offset = screenHeight/2;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
            offset -= layoutParams.height/2;
            layoutParams.topMargin = (int) (offset*0.8);
            rootLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * A single listener for all buttons that dispatches on the view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no listener the click is logged and dropped: no callback, no event and no
            // dismiss.
            if (mOnDialogClickListener == null) {
                DateUtils.log("UpgradeFragment","onClick: mOnDialogClickListener is null");
                return;
            }

            switch (v.getId()) {
                case R.id.btn_close:
                    // The host is called before the dialog is dismissed, and receives the force
                    // flag that was stored as the selected state.
                    mOnDialogClickListener.onClose(v.isSelected());
                    if(userSaveInfo.isBind == 1){
                        StatisticsManager.getInstance().reportEvent("30-5-3", "click", new HashMap<>());
                    } else {
                        StatisticsManager.getInstance().reportEvent("30-4-3", "click", new HashMap<>());
                    }
                    // Only the close button dismisses; login and upgrade leave the dialog open for
                    // the host to handle.
                    dialogDismiss();
                    break;
                case R.id.btn_login:
                    // The code is copied first, so it is already on the clipboard when the host
                    // reacts.
                    copyCode(code);
                    mOnDialogClickListener.onLogin();
                    StatisticsManager.getInstance().reportEvent("30-4-1", "click", new HashMap<>());
                    break;
                case R.id.btn_upgrade:
                    copyCode(code);
                    mOnDialogClickListener.onUpgrade(v.isSelected());
                    if(userSaveInfo.isBind == 1){
                        StatisticsManager.getInstance().reportEvent("30-5-2", "click", new HashMap<>());
                    } else {
                        StatisticsManager.getInstance().reportEvent("30-4-2", "click", new HashMap<>());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private String code;
    private void copyCode(String code){
        // The clip has an empty label and replaces the current primary clip.
        ClipData clipData = ClipData.newPlainText("", code);
        ClipboardManager clipboardManager = (ClipboardManager) dialog.getContext().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(clipData);
    }

    /**
     * Raffle dialogs are re-enabled only when a dialog actually existed to dismiss.
     */
    private void dialogDismiss() {
        if(getDialog() != null){
            getDialog().dismiss();
            RaffleDialogManager.getInstance().setRaffleDisabled(false);
        }
    }

    /**
     * Public so the host can switch to the bound layout later. It returns early until
     * onViewCreated has bound both buttons. It hides login, restyles upgrade as the only button,
     * and needs upgrade's parent to be a LinearLayout for the cast.
     */
    public void setLoginStatus(){
        if(btnLogin == null || btnUpgrade == null){
            return;
        }
        btnLogin.setVisibility(View.GONE);

        btnUpgrade.setTextColor(Color.WHITE);
        btnUpgrade.setBackgroundResource(R.drawable.bg_red_rectangle_button_175);
        // Both side margins take the pixel size of this dimension resource.
        int margin = getActivity().getResources().getDimensionPixelSize(R.dimen.font_size_big__);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnUpgrade.getLayoutParams();
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;
        btnUpgrade.setLayoutParams(layoutParams);
    }
}
