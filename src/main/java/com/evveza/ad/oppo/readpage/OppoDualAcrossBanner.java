/*
 * Oppo variant of the read-page dual-across screen template. The constructor hands context, ad and
 * listener unchanged to ScreenDualAcrossBaseTemplate, and the overrides only supply resource ids
 * for the base template's layout, video layout, default icon and default logo hooks.
 */
package com.evveza.ad.oppo.readpage;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.mixscreen.ScreenDualAcrossBaseTemplate;

public class OppoDualAcrossBanner extends ScreenDualAcrossBaseTemplate<NativeAd2> {

  public OppoDualAcrossBanner(Context context, NativeAd2 feedAd, final TemplateAdListener listener) {
    super(context, feedAd, listener);
  }

  @Override
  public int layoutId() {
    return R.layout.ad_oppo_screen_dual_across;
  }

  @Override
  public int videoLayoutId() {
    // The other Oppo templates each return this same video layout id on their own, so changing it
    // here affects only this template.
    return R.layout.ad_oppo_video_height_wrap_layout;
  }

  @Override
  public int defaultIcon() {
    return R.mipmap.yyad_icon_oppo;
  }

  @Override
  public int defaultLogo() {
    return R.mipmap.yyad_logo_com_op;
  }
}
