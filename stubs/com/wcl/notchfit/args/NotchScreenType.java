// Replacement for NotchFit's screen type (com.wcl.notchfit, not served): the one type its callers use.
package com.wcl.notchfit.args;

public enum NotchScreenType {
    /** The caller adapts its own layout to the notch. */
    CUSTOM
}
