/*
 * Clips an image view's drawing to a rounded rectangle or an oval. The corner radius comes from
 * the styled attribute when the view is inflated. onDraw builds the clip path from the current
 * size each time, so the shape follows resizing.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.eltavel.fitup.R;

/**
 * An image clipped to rounded corners (attribute cornerRadius), or to a circle when no radius is
 * given (the avatar).
 */
public class RoundedImageView extends AppCompatImageView {

    private final Path clip = new Path();
    private final RectF rect = new RectF();
    /**
     * -1 means no radius, which selects the oval. A view built from code keeps -1 and so draws as
     * an oval.
     */
    private float cornerRadius = -1;

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
        // Falls back to -1, meaning an oval, when the layout gives no radius.
        cornerRadius = arr.getDimension(R.styleable.RoundedImageView_cornerRadius, -1);
        arr.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        clip.reset();
        // Any negative radius selects the oval, which is a circle only if the view is square.
        if (cornerRadius < 0) {
            clip.addOval(rect, Path.Direction.CW);
        } else {
            clip.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        // Save and restore limit the clip to the image's own drawing.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
