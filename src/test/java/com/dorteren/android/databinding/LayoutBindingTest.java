/*
 * Inflates each generated view binding for the library's layouts under Robolectric, with an
 * AppCompat theme. A layout whose ids or view classes no longer match its binding fails this test.
 * Two identity checks confirm where a root and an included layout's binding point. The two layouts
 * that have no binding are inflated directly, so their XML is still parsed.
 */
package com.dorteren.android.databinding;

import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.appcompat.view.ContextThemeWrapper;

import com.dorteren.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutBindingTest {

    /** Each bind throws on a missing id, and fails its cast on a view or root of another class. */
    @Test
    public void everyLayoutInflatesThroughItsBinding() {
        // The application context is wrapped in the AppCompat Light theme so that theme attributes
        // used by these layouts resolve during inflation.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                androidx.appcompat.R.style.Theme_AppCompat_Light);
        LayoutInflater inflater = LayoutInflater.from(context);

        ActivityGgameBinding ggame = ActivityGgameBinding.inflate(inflater);
        // getRoot() and this field must be the same view, which holds only while the layout's root
        // carries this id.
        assertSame(ggame.getRoot(), ggame.activityGgameRlParent);
        ActivityAdsSdkAuroraBinding.inflate(inflater);
        ActivityDeleteAccountRequestBinding.inflate(inflater);
        ActivityGgameNotificationBinding.inflate(inflater);
        AuroraDialogLoadingBlockBinding.inflate(inflater);
        AuroraDialogWebviewBinding.inflate(inflater);
        AuroraFragmentAuthBinding.inflate(inflater);
        AuroraFragmentForgetPassBinding.inflate(inflater);
        AuroraFragmentMainBinding.inflate(inflater);
        AuroraFragmentPaymentBinding.inflate(inflater);
        AuroraFragmentSyncAccountBinding.inflate(inflater);
        // fragmentLoginLayoutMain is itself a binding, for an included layout, and the check below
        // finds that include in the tree by its id.
        AuroraFragmentLoginBinding login = AuroraFragmentLoginBinding.inflate(inflater);
        // the include's id replaces the main layout's own root id
        assertSame(login.getRoot().findViewById(R.id.fragment_login_layout_main),
                login.fragmentLoginLayoutMain.getRoot());
        // the two layouts without a binding
        inflater.inflate(R.layout.layout_popup_change_account, null);
        // With a null parent the root gets no layout params from a parent, but the whole file is
        // still parsed, so a bad view class or attribute still throws.
        inflater.inflate(R.layout.aurora_item_package, null);
    }
}
