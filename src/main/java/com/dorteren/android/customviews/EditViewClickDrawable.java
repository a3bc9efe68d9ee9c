/*
 * Turns a tap on the text field's end icon into a listener call. onTouchEvent takes the end
 * drawable, or the right one when there is no end drawable. A lifted finger inside that icon's
 * strip counts as a click, and all other touches go to the normal EditText handling.
 */
package com.dorteren.android.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText whose end compound drawable is clickable: a tap on the drawable goes to the
 * listener instead of the text.
 */
public class EditViewClickDrawable extends AppCompatEditText {

    public interface OnDrawableClickListener {
        void onDrawableClick();
    }

    private OnDrawableClickListener onDrawableClickListener;

    public EditViewClickDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDrawableClickListener(OnDrawableClickListener listener) {
        onDrawableClickListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawablesRelative()[2];
        if (end == null) end = getCompoundDrawables()[2];
        if (end != null && onDrawableClickListener != null
                && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - end.getBounds().width()) {
            onDrawableClickListener.onDrawableClick();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
