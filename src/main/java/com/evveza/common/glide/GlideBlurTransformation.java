/*
 * Blurs Glide images by shrinking the bitmap to the target size divided by a scale factor, then
 * running RenderScript's intrinsic Gaussian blur over that small copy. The small blurred copy is
 * returned without enlarging it, and the fewer pixels make the blur cheaper.
 */
package com.evveza.common.glide;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.security.MessageDigest;

public class GlideBlurTransformation extends CenterCrop {

    //默认模糊半径
    private int BlurRadius = 25;
    //图片默认缩小倍数
    private int BitmapScale = 16;
    private Context context;

    /**
     * 构造方法，模糊半径最大为25
     */
    public GlideBlurTransformation(Context context, int blurRadius, int bitmapScale) {
        this.context = context;
        this.BlurRadius = blurRadius;
        // ScriptIntrinsicBlur accepts radii only up to 25, so larger requests are capped; for
        // example, 40 becomes 25.
        if (blurRadius >= 25) {
            BlurRadius = 25;
        }
        // The scale divides the output size: 1080 by 1920 with scale 16 gives 67 by 120. A scale
        // of 0, or one above either side, leaves no valid size.
        this.BitmapScale = bitmapScale;
    }

    @TargetApi(17)
    public Bitmap blurBitmap(Context context, Bitmap bitmap, int outWidth, int outHeight) {
        //目的是要压缩背景图片
        //压缩图片大小，消耗高斯模糊过程中的绘制时间
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                outWidth / BitmapScale, outHeight / BitmapScale, false);

        Bitmap blurBitmap = Bitmap.createBitmap(scaledBitmap);

        RenderScript rs = RenderScript.create(context);

        //构建一个ScriptIntrinsicBlur对象
        final ScriptIntrinsicBlur input = ScriptIntrinsicBlur
                .create(rs, Element.U8_4(rs));

        //创建具有Bitmap信息的Allocation
        Allocation inputAllocation = Allocation.createFromBitmap(rs, scaledBitmap);
        Allocation outputAllocation = Allocation.createFromBitmap(rs, blurBitmap);

        //设置模糊半径
        input.setRadius(BlurRadius);
        //绘制输入的ALLocation,并保存到输出的ALLocation
        input.setInput(inputAllocation);
        input.forEach(outputAllocation);

        //将Output的data保存到blurBitmap的bitmap
        outputAllocation.copyTo(blurBitmap);

        // The native RenderScript objects are released once the pixels have been copied out.
        inputAllocation.destroy();
        outputAllocation.destroy();
        input.destroy();
        rs.destroy();

        return blurBitmap;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Bypasses CenterCrop's crop and the pool, so the source is stretched to the target aspect
        // ratio.
        return blurBitmap(context,toTransform, outWidth, outHeight);
    }

    /**
     * Writes nothing, so radius and scale are not part of the cache key.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
