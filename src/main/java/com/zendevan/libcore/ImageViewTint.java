package com.zendevan.libcore;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

import androidx.core.content.ContextCompat;

public abstract class ImageViewTint {

    // Tint an image with an overlay effect
    public static void tintWithOverlay(ImageView view, int sourceId, int colorId) {
        int tintColor = ContextCompat.getColor(view.getContext(), colorId);

        //Initialize a new Bitmap object
        Bitmap bitmap = Bitmap.createBitmap(
                view.getDrawable().getIntrinsicWidth(),
                view.getDrawable().getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888
        );

        //Initialize a new Drawable instance from the source resource
        Drawable drawable = ContextCompat.getDrawable(view.getContext(), sourceId);

        //Initialize a new Canvas instance
        Canvas canvas = new Canvas(bitmap);

        // The source drawable is stretched to the size of the current drawable.
        drawable.setBounds(
                0,
                0,
                canvas.getWidth(),
                canvas.getHeight()
        );
        drawable.draw(canvas);

        //Initialize a new Bitmap object
        Bitmap overlayBitmap = Bitmap.createBitmap(
                view.getDrawable().getIntrinsicWidth(),
                view.getDrawable().getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888
        );
        Canvas paintCanvas = new Canvas(overlayBitmap);

        Paint paint = new Paint();
        // ADD sums the tint with every pixel, so areas that were transparent pick up the tint as
        // well.
        paint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.ADD));
        paintCanvas.drawBitmap(bitmap, 0f, 0f, paint);

        paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        // Drawing the original again with DST_IN keeps the tinted pixels only where the source has
        // alpha, trimming the result back to the source's shape.
        paintCanvas.drawBitmap(bitmap, 0, 0, paint);

        // Set a new Drawable as ImageView source
        view.setImageDrawable(new BitmapDrawable(view.getResources(), overlayBitmap));
    }


    // Easy way to tint an image without overlay effects
    public static void tintImage(ImageView view, final int colorResId) {
        // The view must already hold a drawable, because it is wrapped and tinted in place.
        final int color = ContextCompat.getColor(view.getContext(), colorResId);
        final Drawable wrapped = DrawableCompat.wrap(view.getDrawable());
        DrawableCompat.setTint(wrapped, color);
        view.setImageDrawable(wrapped);
    }

    // Easy way to tint an image without overlay effects (mutating the drawable first)
    public static void tintMutableImage(ImageView view, int colorResId) {
        int color = ContextCompat.getColor(view.getContext(), colorResId);
        // mutate gives this drawable its own state, so the tint does not reach other drawables
        // loaded from the same resource.
        final Drawable wrapped = DrawableCompat.wrap(view.getDrawable().mutate());
        DrawableCompat.setTint(wrapped, color);
        view.setImageDrawable(wrapped);
    }
}
