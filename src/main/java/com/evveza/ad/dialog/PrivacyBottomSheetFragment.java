/*
 * Shows a web page, such as a privacy policy, inside a bottom sheet that is sized to almost the
 * full screen height. newInstance puts the URL and the title into the arguments. onViewCreated
 * reads them, colors the system bars for night or day mode, sets the title, wires the close button
 * and loads the URL into a YYWebView. onStart then sizes the sheet's container and sets its peek
 * height.
 */
package com.evveza.ad.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.evveza.ad.AdSdk;
import com.evveza.ad.R;
import com.evveza.common.YYUtils;
import com.evveza.common.base.YYBottomSheetDialogFragment;
import com.evveza.common.ui.YYWebView;

public class PrivacyBottomSheetFragment extends YYBottomSheetDialogFragment {

    /**
     * Just dismisses the sheet; the view argument exists only to fit the click listener signature.
     */
    private void bindCloseLayout(View view) {
        dismiss();
    }

    public static PrivacyBottomSheetFragment newInstance(String url, String name) {
        PrivacyBottomSheetFragment fragment = new PrivacyBottomSheetFragment();
        Bundle args = new Bundle();
        args.putString("privacy_url", url);
        args.putString("privacy_name", name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so that it applies when the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.YYAdDialogNotTranslucent);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.yyad_fragment_bottom_sheet_privacy, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        BottomSheetDialog dialog = ((BottomSheetDialog)getDialog());
        if (dialog == null) {
            return;
        }

        // The sheet container exists only once the dialog has its content set, so it is looked up
        // in onStart and not in onCreateView.
        View bottomSheet = dialog.getDelegate().findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (bottomSheet != null && getActivity() != null) {

            try {
                // The mask view is looked up inside the sheet; if it is missing, the error is
                // logged and the sizing below still runs.
                if (AdSdk.isNightModeEnabled()) {
                    bottomSheet.findViewById(R.id.privacy_mask).setVisibility(View.VISIBLE);
                } else {
                    bottomSheet.findViewById(R.id.privacy_mask).setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            bottomSheet.setBackgroundColor(Color.TRANSPARENT);
            // The height is the screen height minus 108 dp (24 + 84); for example, 2340 px minus
            // dip2px returning 324 gives 2016 px.
            int height = (int) getResources().getDisplayMetrics().heightPixels - YYUtils.dip2px(AdSdk.getAppContext(), 24 + 84);

            ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
            params.height = height;
            bottomSheet.setLayoutParams(params);
            // Setting the peek height to the full sheet height makes the sheet open at full size
            // instead of half collapsed.
            BottomSheetBehavior.from(bottomSheet)
                    .setPeekHeight(height);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These values stay in use only when the fragment has no arguments at all.
        String url = "";
        String name = "";
        Bundle args = getArguments();
        if (args != null) {
            url = args.getString("privacy_url");
            name = args.getString("privacy_name");
        }

        // System bar styling is wrapped in try so that a failure there does not stop the title and
        // the page from loading.
        try {
            if (AdSdk.isNightModeEnabled()) {
                ImmersionBar.with(this).statusBarDarkFont(false).navigationBarColor(R.color.yyad_color_night).init();
            } else {
                ImmersionBar.with(this).statusBarDarkFont(true).navigationBarColor(R.color.yyad_color_white).init();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((TextView)view.findViewById(R.id.privacy_title)).setText(name);
        view.findViewById(R.id.privacy_close).setOnClickListener(this::bindCloseLayout);
        YYWebView webView = view.findViewById(R.id.privacy_webview);
        // The web view is initialized before loadUrl so that the page loads with its settings
        // applied.
        webView.init();
        webView.loadUrl(url);
    }

}
