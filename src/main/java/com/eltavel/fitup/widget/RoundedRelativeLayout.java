/*
 * A RelativeLayout that paints a rounded, solid-colour background and, when the border width is
 * positive, strokes a rounded border on top of it. The constructors read four styled attributes
 * into fields. initView then builds the stroke paint from the width, and a state-list background
 * from the colour and radius. The setters update a field and redraw, and onDraw reads the fields
 * on each pass to place and colour the border.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.eltavel.fitup.R;

//圆角边框布局
public class RoundedRelativeLayout extends RelativeLayout {

    private int borderWidth;
    private int borderColor;
    private int contentBackColor;

    private Paint borderPaint = new Paint();

    private int cornerRadius;

    private RectF mRectF = new RectF();

    public RoundedRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundedRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        // Only the stroke paint depends on the width, so the background drawable is not rebuilt
        // here.
        borderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    public void setContentBackColor(int color) {
        contentBackColor = color;
        // The background drawable holds its own copy of the colour and radius, so it must be
        // rebuilt for a change to show.
        initView();
        invalidate();
    }

    public void setCornerRadius(int corner) {
        this.cornerRadius = corner;
        initView();
        invalidate();
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.RoundedRelativeLayout);
        // Attributes are read by index in styleable order (0 border colour, 1 width, 2 background,
        // 3 radius); width and radius default to 0, meaning no border and square corners.
        borderWidth = arr.getDimensionPixelSize(1, 0);
        contentBackColor = arr.getColor(2, getResources().getColor(R.color.style_up_img_bg));
        // border color defaults to the content background color
        borderColor = arr.getColor(0, contentBackColor);
        cornerRadius = arr.getDimensionPixelSize(3, 0);
        arr.recycle();
        initView();
    }

    private void initView() {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(borderWidth);
        // All three states get the same colour, so pressing or disabling the layout leaves its
        // look unchanged.
        setBackground(getPressedSelector(contentBackColor, contentBackColor,
                contentBackColor, cornerRadius));
    }

    private Drawable getPressedSelector(int normalColor, int enabledColor, int pressedColor, int cornerRadius) {
        GradientDrawable normal = createShape(normalColor, cornerRadius);
        GradientDrawable pressed = createShape(pressedColor, cornerRadius);
        GradientDrawable enabled = createShape(enabledColor, cornerRadius);
        StateListDrawable sl = new StateListDrawable();
        // A StateListDrawable uses the first entry whose states all match, so pressed wins over
        // enabled and the empty set catches a disabled view.
        sl.addState(new int[]{android.R.attr.state_pressed}, pressed);
        sl.addState(new int[]{android.R.attr.state_enabled}, enabled);
        sl.addState(new int[]{}, normal);
        return sl;
    }

    private GradientDrawable createShape(int color, int cornerRadius) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(cornerRadius);
        shape.setColor(color);
        return shape;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        borderPaint.setColor(borderColor);
        // A width of 0 or less skips the border; the background alone is drawn.
        if (borderWidth > 0) {
            int borderWidth = this.borderWidth;
            // inset by half the stroke so the border stays inside the view
            mRectF.left = mRectF.top = borderWidth * 0.5f;
            // For example, width 4 on a 100x50 view gives a rect from (2,2) to (98,48), so the
            // whole stroke stays inside the bounds.
            mRectF.right = getMeasuredWidth() - this.borderWidth * 0.5f;
            mRectF.bottom = getMeasuredHeight() - this.borderWidth * 0.5f;
            canvas.drawRoundRect(mRectF, cornerRadius, cornerRadius, borderPaint);
        }
    }
}
