/*
 * Runs a full start-up and login step by step and prints what happens instead of asserting. A
 * local AccountServer with one account and one package entry listens on DEFAULT_PORT for the whole
 * run and is stopped in finally. MainActivity is launched and its configs are awaited; then
 * requestLogin starts GGameActivity, which is driven by clicks and typed text. Each waitFor gives
 * up silently after about 10 s, so a stalled step shows only in the printed output.
 */
package com.gg016.thuongco;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorteren.android.AccountManager;
import com.dorteren.android.GGameActivity;
import com.dorteren.android.R;
import com.dorteren.android.server.AccountServer;
import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.provider.FirebaseInitProvider;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * The README's start: the account server stand-in on the manifest's port, MainActivity launched as
 * the launcher does (with AuroraApplication), then the login Unity asks for, with the demo account.
 * Prints what the login screen shows; the Unity stand-in prints each message sent to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void start() throws Exception {
        AccountServer server = new AccountServer();
        server.addAccount("demo01", "123456", "demo01@example.com");
        server.addPackage("pack1", "com.gg016.thuongco.pack1", 20000);
        server.start(AccountServer.DEFAULT_PORT);
        try {
            Robolectric.setupContentProvider(FacebookInitProvider.class, "com.gg016.thuongco.FacebookInitProvider");
            Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.gg016.thuongco.firebaseinitprovider");
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
            MainActivity game = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
            // Configs arrive asynchronously; waiting makes the login start only after they are in.
            waitFor(() -> AccountManager.getInstance().getConfigs() != null);
            System.out.println("MainActivity started; SDK configs fetched from " + server.url());

            game.setUnityGameObjectName("GameManager");
            // Robolectric does not launch started activities itself, so the login intent is taken
            // from the shadow and built into a live GGameActivity.
            game.requestLogin();
            Intent next = shadowOf(game).getNextStartedActivity();
            GGameActivity login = Robolectric.buildActivity(GGameActivity.class, next).setup().get();
            // Waits until the login fragment's account field has been inflated before printing.
            waitFor(() -> login.findViewById(R.id.fragment_login_ed_account) != null);
            print("Login screen", login);
            // Clicking this entry switches to the account login form, which is printed next.
            login.findViewById(R.id.fragment_main_ll_ggame).performClick();
            ShadowLooper.idleMainLooper();
            print("Account login", login);

            ((EditText) login.findViewById(R.id.fragment_login_ed_account)).setText("demo01");
            ((EditText) login.findViewById(R.id.fragment_login_ed_pass)).setText("123456");
            login.findViewById(R.id.fragment_login_tv_login).performClick();
            // The first Unity message marks the end of the login attempt; isFinishing then shows
            // whether the login screen closed itself.
            waitFor(() -> !UnityPlayer.messages.isEmpty());
            System.out.println("Login screen closed: " + login.isFinishing() + "; user logged in: " + game.isUserLogged());
        } finally {
            server.stop();
        }
    }

    /**
     * Makes up to 500 checks 20 ms apart, about 10 s in all, idling the main looper each time.
     * Unlike MainActivityTest.waitFor, it returns quietly on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * A freshly built window has not been laid out, so the decor view is measured and laid out at
     * exactly 1080 by 1920 before it is walked; views of zero size have no visible rectangle and
     * would all be skipped.
     */
    private static void print(String title, Activity activity) {
        System.out.println("== " + title + " (" + activity.getClass().getSimpleName() + ")");
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        print(screen, "  ");
    }

    /**
     * Walks the tree depth first and prints each visible TextView, EditText included, as its text,
     * or as its hint in parentheses when the text is empty. Children are visited with the same
     * indent, so the output is a flat list in layout order.
     */
    private static void print(View view, String indent) {
        if (!view.getGlobalVisibleRect(new Rect())) return; // hidden, or off screen (the pager's other page)
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "(" + text.getHint() + ")";
            if (!shown.isEmpty()) System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
