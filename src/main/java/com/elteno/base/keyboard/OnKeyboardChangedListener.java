/*
 * Callback contract that reports the keyboard's open state along with keyboard height, visible
 * height and offset.
 */
package com.elteno.base.keyboard;

public interface OnKeyboardChangedListener {

    void onChange(boolean isOpen, int keyboardHeight, int visibleHeight, int offset);

}
