// Replacement for NotchFit's notch description (com.wcl.notchfit, not served): the members its
// callers use.
package com.wcl.notchfit.args;

public class NotchProperty {
    private boolean notchEnable;
    private int notchHeight;

    public boolean isNotchEnable() {
        return notchEnable;
    }

    public void setNotchEnable(boolean notchEnable) {
        this.notchEnable = notchEnable;
    }

    public int getNotchHeight() {
        return notchHeight;
    }

    public void setNotchHeight(int notchHeight) {
        this.notchHeight = notchHeight;
    }

    @Override
    public String toString() {
        return "NotchProperty{notchEnable=" + notchEnable + ", notchHeight=" + notchHeight + "}";
    }
}
