/*
 * Center-crops a Glide bitmap to the target size, then paints it through a bitmap shader as a
 * rounded rectangle. It can optionally square the bottom corners so that only the top two stay
 * round.
 */
package com.evveza.common.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class GlideRoundTransform extends BitmapTransformation {
    private float radius = 0f;
    private boolean isTopRound = false;

    public GlideRoundTransform() {
        // Defaults to a 4 dp radius on all four corners.
        this(4, false);
    }

    public GlideRoundTransform(int dp, boolean isTopRound) {
        super();
        this.isTopRound = isTopRound;
        // Converts dp to pixels with the system display density; for example, 4 dp at density 3.0
        // gives 12 px.
        this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first makes the corners fall on the final output edges.
        Bitmap bitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return roundCrop(pool, bitmap);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }
        // Reuses a pooled bitmap of the source size, or else allocates one; ARGB_8888 keeps the
        // area outside the corners transparent.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // The square-off starts at the radius, in pixels, so only the top corners stay rounded.
        if (isTopRound) {
            // 从y=radius往下重新画直角矩形，只保留顶部圆角
            RectF rectF2 = new RectF(0f, radius, (float) source.getWidth(), (float) source.getHeight());
            // With a 12 px radius on a 200 px tall image, this covers y 12 to 200, squaring the
            // bottom corners while the top band keeps its curves.
            canvas.drawRect(rectF2, paint);
        }
        return result;
    }

}
