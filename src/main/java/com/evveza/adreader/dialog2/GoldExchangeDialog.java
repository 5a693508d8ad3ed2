/*
 * Bottom-sheet dialog offering a gold-for-VIP exchange, with a tier name passed in through
 * newInstance. The host context must implement GoldExchangeListener or onAttach throws, and the
 * confirm button calls that listener before dismissing. onViewCreated reads the reading settings
 * to choose status and navigation bar colors and, for skin 5 or night mode, swaps icons, text
 * colors and backgrounds. It also reports a show event, and the close and confirm buttons report
 * click events. onStart clears the sheet container's background so the layout's own background
 * shows.
 */
package com.evveza.adreader.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.common.base.YYBottomSheetDialogFragment;

import java.util.HashMap;
import java.util.Map;

public class GoldExchangeDialog extends YYBottomSheetDialogFragment {
	/**
	 * Set in onAttach and cleared in onDetach, so it is null while the fragment is detached.
	 */
	GoldExchangeListener listener;
	
	public GoldExchangeDialog() {

	}
	
	@Override
	public void dismiss(){
		super.dismissDialog();
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		// Only the Context passed to onAttach is checked, so the host Activity itself must
		// implement the listener.
		if (context instanceof GoldExchangeListener) {
			listener = (GoldExchangeListener) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement ReadGoldVipListener");
		}
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.YYDialog1);
	}
	
	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return View.inflate(getContext(), R.layout.dialog_gold_exchange_vip, null);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}
	
	@Override
	public void onDismiss(@NonNull DialogInterface dialogInterface) {
		super.onDismiss(dialogInterface);
	}
	
	@Override
	@RequiresApi(api = Build.VERSION_CODES.M)
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
		if (dialog == null) {
			return;
		}
		// design_bottom_sheet is the Material bottom sheet container; making it transparent lets
		// the inflated layout's background show.
		View view = dialog.getDelegate().findViewById(R.id.design_bottom_sheet);
		if (view != null && getActivity() != null) {
			view.setBackgroundColor(Color.TRANSPARENT);
		}
	}
	
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Without an activity, nothing can be styled or reported, so the dialog closes at once.
		if (getActivity() == null) {
			dismiss();
			return;
		}
		//需要外部传进来的，提供展示的梯度名字
		String gearName = "";
		Bundle args = getArguments();
		if (args != null) {
			// If the key is missing from the arguments, getString returns null.
			gearName = args.getString("gear_name");
			TextView tvGearName = view.findViewById(R.id.read_award_gold_tv);
			tvGearName.setText(gearName);
		}
		
		// Any exception from reading settings or from ImmersionBar is caught so that the rest of
		// setup still runs; for the bars, night mode is checked before skin 5.
		try {
			ReadSettingInfo readSet = ReadSettingManager.getInstance().getReadSettingInfo();
			if (readSet != null && readSet.isNight()) {
				ImmersionBar.with(this)
						.statusBarDarkFont(false)
						.navigationBarColor(R.color.color_night)
						.init();
			}else if (readSet != null && readSet.getSkin() == 5){
				ImmersionBar.with(this)
						.statusBarDarkFont(false)
						.navigationBarColor(R.color.color_brown)
						.init();
			}else{
				ImmersionBar.with(this)
						.statusBarDarkFont(true)
						.navigationBarColor(R.color.color_white)
						.init();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		view.findViewById(R.id.read_award_closd_img).setOnClickListener(this::onCloseClick);
		view.findViewById(R.id.read_award_btn_confirm).setOnClickListener(this::onConfirmClick);
		
		// Here skin 5 is checked before night mode, the reverse of the bar styling above, so a
		// night setting with skin 5 gets night bars but gray content.
		ReadSettingInfo set = ReadSettingManager.getInstance().getReadSettingInfo();
		if (getActivity() != null && set != null) {
			if (set.getSkin() == 5) {
				ImageView icon = view.findViewById(R.id.read_award_title_img);
				icon.setImageResource(R.drawable.read_gold_vip_title_img_gray);
				
				TextView title = view.findViewById(R.id.read_award_title_tv);
				title.setTextColor(getActivity().getResources().getColor(R.color.color_DCDBDA));
				
				TextView grade = view.findViewById(R.id.read_award_gold_tv);
				grade.setTextColor(getActivity().getResources().getColor(R.color.color_FFA782));

				// 确定按钮
				TextView confirm = view.findViewById(R.id.read_award_btn_confirm);
				confirm.setBackgroundResource(R.drawable.read_award_btn_confirm_bg_gray);
				// 主界面背景
				View root = view.findViewById(R.id.read_award_root);
				root.setBackgroundResource(R.drawable.shape_left_top_gray_12);
				
			} else if (set.isNight()) {
				ImageView icon = view.findViewById(R.id.read_award_title_img);
				icon.setImageResource(R.drawable.read_gold_vip_title_img_night);
				
				TextView title = view.findViewById(R.id.read_award_title_tv);
				title.setTextColor(getActivity().getResources().getColor(R.color.color_484848));
				
				TextView grade = view.findViewById(R.id.read_award_gold_tv);
				grade.setTextColor(getActivity().getResources().getColor(R.color.color_8D4A2E));

				// 确定按钮
				TextView confirm = view.findViewById(R.id.read_award_btn_confirm);
				confirm.setTextColor(getActivity().getResources().getColor(R.color.color_C27878));
				confirm.setBackgroundResource(R.drawable.read_award_btn_confirm_bg_night);
				// 主界面背景
				View root = view.findViewById(R.id.read_award_root);
				root.setBackgroundResource(R.drawable.shape_left_top_292929_12);
				
				// 关闭按钮
				ImageView close = view.findViewById(R.id.read_award_closd_img);
				close.setImageResource(R.drawable.vector_close_night);
			}
		}
		
		//上报
		Map<String, String> map = new HashMap<>();
		// Sent with an empty parameter map each time the view is created.
		StatisticsManager.getInstance().reportEvent("12-40-2", "show", map);
	}

	/**
	 * 点击关闭按钮，结束该页面并上报
	 * @param view 按钮View
	 */
	private void onCloseClick(View view) {
		dismiss();
		Map<String, String> map = new HashMap<>();
		StatisticsManager.getInstance().reportEvent("12-40-1", "click", map);
	}

	private void onConfirmClick(View view) {
		// Without an attached listener, the click does nothing: no dismiss and no report.
		if (listener != null) {
			listener.GoldExchange();
			dismiss();
			Map<String, String> map = new HashMap<>();
			StatisticsManager.getInstance().reportEvent("12-40-3", "click", map);
		}
	}
	
	/**
	 * Storing the tier name in the arguments keeps it available when the fragment is recreated.
	 */
	public static GoldExchangeDialog newInstance(String gearName) {
		GoldExchangeDialog fragment = new GoldExchangeDialog();
		
		Bundle args = new Bundle();
		args.putString("gear_name", gearName);
		fragment.setArguments(args);
		
		return fragment;
	}
	
	public interface GoldExchangeListener {
		void GoldExchange();
	}
	
}
