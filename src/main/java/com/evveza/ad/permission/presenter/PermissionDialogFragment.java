/*
 * A bottom sheet that lists permission items in a RecyclerView backed by the shared items list.
 * When the arguments hold a non-empty "privacy_url", a presenter posts to that URL and fills items
 * through onPermissionsLoaded. Otherwise every argument key and value becomes one item.
 * onViewCreated drives setup: creating the presenter must come before loadPermissions, because its
 * constructor hands itself back through setPresenter. onStart then sizes the sheet to almost the
 * full screen.
 */
package com.evveza.ad.permission.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.evveza.ad.AdSdk;
import com.evveza.ad.R;
import com.evveza.ad.permission.holder.PermissionViewHolder;
import com.evveza.ad.permission.model.PermissionItem;
import com.evveza.common.YYUtils;
import com.evveza.common.base.YYBottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionDialogFragment extends YYBottomSheetDialogFragment implements PermissionView {

    private final List<PermissionItem> items = new ArrayList();
    private PermissionAdapter adapter;
    private PermissionPresenter presenter;

    /**
     * Goes through runOnUiThread so that callers on any thread, such as the presenter's HTTP
     * callbacks, dismiss on the UI thread; with no activity attached it does nothing.
     */
    private void dismissSafely() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(this::dismiss);
    }

    /**
     * Must run on the UI thread because the adapter reads items directly. The order follows
     * HashMap iteration, not the server's order, and level is ignored.
     */
    private void showPermissions(HashMap<String, PermissionItem> permissions) {
        this.items.clear();
        for (Map.Entry<String, PermissionItem> item : permissions.entrySet()) {
            PermissionItem it = item.getValue();
            // An entry such as {"title":"Camera","desc":""} is dropped, as is a null entry.
            if (it == null || TextUtils.isEmpty(it.title) || TextUtils.isEmpty(it.description)) {
                continue;
            }
            this.items.add(item.getValue());
        }
        this.adapter.notifyDataSetChanged();
    }

    private void onCreate(View root) {
        new PermissionPresenterImpl(this);
        try {
            // status bar text and navigation bar follow night mode
            boolean night = AdSdk.isNightModeEnabled();
            if (night) {
                ImmersionBar.with(this).statusBarDarkFont(false).navigationBarColor(R.color.yyad_color_night).init();
            } else {
                ImmersionBar.with(this).statusBarDarkFont(true).navigationBarColor(R.color.yyad_color_white).init();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String privacyUrl = null;
        Bundle args = getArguments();
        if (args != null) {
            privacyUrl = args.getString("privacy_url");
            if (TextUtils.isEmpty(privacyUrl)) {
                // Keys come in the Bundle's own order and are not filtered. If the bundle held an
                // empty privacy_url, that key becomes an item too, and a non-string value gives a
                // null description.
                for (String key : args.keySet()) {
                    PermissionItem item = new PermissionItem();
                    item.title = key;
                    item.description = args.getString(key);
                    items.add(item);
                }
            }
        }

        View close = root.findViewById(R.id.permission_close);
        close.setOnClickListener(this::onCloseClick);

        RecyclerView recyclerView = root.findViewById(R.id.permission_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        RecyclerView.ItemAnimator ani = recyclerView.getItemAnimator();
        if (ani != null) {
            ((DefaultItemAnimator) ani).setSupportsChangeAnimations(false);
        }
        this.adapter = new PermissionAdapter();
        recyclerView.setAdapter(this.adapter);

        // In URL mode the list stays empty until the response arrives; a failure closes the sheet
        // through loadError.
        if (!TextUtils.isEmpty(privacyUrl)) {
            this.presenter.loadPermissions(getContext(), privacyUrl);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void onCloseClick(View view) {
        dismissSafely();
    }

    public static PermissionDialogFragment newPrivacyInstance(String privacyUrl) {
        PermissionDialogFragment fragment = new PermissionDialogFragment();
        Bundle args = new Bundle();
        args.putString("privacy_url", privacyUrl);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each map entry becomes a string argument. A key equal to "privacy_url" would switch the
     * fragment into URL mode.
     */
    public static PermissionDialogFragment newPermissionInstance(Map<String, String> permissions) {
        PermissionDialogFragment fragment = new PermissionDialogFragment();
        Bundle args = new Bundle();
        for (Map.Entry<String, String> item : permissions.entrySet()) {
            String key = item.getKey();
            String value = item.getValue();
            args.putString(key, value);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onPermissionsLoaded(HashMap<String, PermissionItem> permissions) {
        if (getActivity() == null) {
            return;
        }
        // Results that arrive after the activity has gone are dropped; the list is swapped only on
        // the UI thread.
        getActivity().runOnUiThread(() -> {
            showPermissions(permissions);

        });
    }

    @Override
    public void loadError(int code, String msg) {
        // Any load failure, whether from the network or from parsing, simply closes the sheet.
        dismissSafely();
    }

    @Override
    public void setPresenter(PermissionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int style, theme = 0;
        style = R.style.YYAdDialogNotTranslucent;
        // DialogFragment.setStyle takes the style first, so 0 (STYLE_NORMAL) is the style and the
        // resource is the theme.
        this.setStyle(theme, style);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_ attributes from the XML are not
        // applied.
        return View.inflate(this.getContext(), R.layout.yyad_fragment_bottom_sheet_permission, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        BottomSheetDialog dialog = (BottomSheetDialog) this.getDialog();
        if (null == dialog) {
            return;
        }

        View bottomSheet = dialog.getDelegate().findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (bottomSheet == null) {
            return;
        }
        Activity activity = this.getActivity();
        if (activity != null) {
            try {
                if (AdSdk.isNightModeEnabled()) {
                    // If the mask view is missing, the resulting exception is caught and printed,
                    // and sizing still goes ahead.
                    bottomSheet.findViewById(R.id.permission_mask).setVisibility(View.VISIBLE);
                } else {
                    bottomSheet.findViewById(R.id.permission_mask).setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            bottomSheet.setBackgroundColor(Color.TRANSPARENT);
            // The height is the screen height minus 108 dp converted by dip2px. If that converts
            // to 324 px on a 2400 px screen, the sheet is 2076 px tall, and the peek height is the
            // same, so it opens fully expanded.
            int screenHeight = this.getResources().getDisplayMetrics().heightPixels;
            int statusBarHeight = YYUtils.dip2px(AdSdk.getAppContext(), 108.0F);

            int peekHeight = screenHeight - statusBarHeight;
            ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
            layoutParams.height = peekHeight;
            bottomSheet.setLayoutParams(layoutParams);
            BottomSheetBehavior<View> bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
            bottomSheetBehavior.setPeekHeight(peekHeight);
        }
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.onCreate(view);
    }

    /**
     * Rows come from items. Every holder is created as ui.holder.PermissionViewHolder, and the cast
     * in onBindViewHolder needs that type to be a PermissionViewHolder.
     */
    public class PermissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // The count is read live from items, so every change to that list must be followed by
            // a notify on the UI thread.
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            PermissionViewHolder viewHolder = (PermissionViewHolder) holder;
            // Each row gets an empty ItemCallback, because the interface declares no methods.
            viewHolder.bind(items.get(position),
                    new PermissionViewHolder.ItemCallback() {
                    });
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FragmentActivity activity = getActivity();
            LayoutInflater inflater = LayoutInflater.from(activity);
            View root = inflater.inflate(R.layout.yyad_view_holder_permission, parent, false);
            com.evveza.ad.ui.holder.PermissionViewHolder holder = new com.evveza.ad.ui.holder.PermissionViewHolder(root, activity);
            return holder;
        }
    }
}
