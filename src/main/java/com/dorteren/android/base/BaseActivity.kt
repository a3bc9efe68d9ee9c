package com.dorteren.android.base

import android.os.Bundle
import android.os.Handler
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.dorteren.android.DorteRen
import com.dorteren.android.R
import com.dorteren.android.constants.Constants
import com.dorteren.android.utils.Utilities

/** Base Activity for the SDK screens: sets the layout, makes the presenter, then runs init(). */
abstract class BaseActivity<T : BasePresenter> : AppCompatActivity() {

    /** Null when providePresenter() gives none. */
    protected var presenter: T? = null

    /** get LAYOUT XML ID for UI; called before the content view is set */
    @LayoutRes
    abstract fun layoutId(): Int

    /** Init any activity UI in this function; runs after the content view is set */
    abstract fun init()

    /** provide instance of Presenter to activity */
    abstract fun providePresenter(): T?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId())
        presenter = providePresenter()
        (this as? LoadableView)?.let { presenter?.attachView(it) }
        // Runs last, so the content view and presenter already exist when init() starts.
        init()
    }

    fun showToast(message: String?) {
        // The toast is posted to the UI thread, so this can be called from any thread. The log
        // below runs on the caller's thread, possibly before the toast appears.
        runOnUiThread {
            Toast.makeText(this, Utilities.fromHtml(message), Toast.LENGTH_SHORT).show()
        }
        DorteRen.showLog("Toast", message)
    }

    /**
     * A dialog that popped up from DorteRen and closes itself after [timer]
     * milliseconds when [timer] is positive
     */
    fun showAutoDialog(title: String, desc: String?, listener: DialogListener? = null, timer: Long = Constants.TIMER_CLOSE_DIALOG) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(Utilities.fromHtml(title))
        builder.setMessage(Utilities.fromHtml(desc))
        builder.setNegativeButton("OK", null)
        val dialog = builder.create()
        dialog.setCancelable(true)
        // Set before show() so the animation applies when the dialog opens.
        dialog.window?.attributes?.windowAnimations = R.style.AuroraDialogAnimation
        dialog.show()
        // Handler() binds to the calling thread's Looper. It throws on a thread without one, so
        // call this from the UI thread.
        val handler = Handler()
        val runnable = Runnable {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        // Runs for every dismissal: OK, back, outside tap or timer.
        dialog.setOnDismissListener {
            // Dropping the pending close means a hand-closed dialog is not touched by the timer
            // later.
            handler.removeCallbacks(runnable)
            listener?.onDimiss()
        }
        // A timer of 0 or less leaves the dialog open until the user closes it.
        if (timer > 0) {
            handler.postDelayed(runnable, timer)
        }
    }

    /**
     * Shows [fragment] in [container], tagged by its class name so each class has at most one
     * instance; an instance already added is shown again instead of added.
     */
    fun setFragment(
            fragment: BaseFragment<*>,
            container: Int,
            isForward: Boolean = false,
            allowAnimation: Boolean = true
    ) {
        val fragmentName = fragment.javaClass.name
        val fragmentManager: FragmentManager = supportFragmentManager
        val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
        // setCustomAnimations only affects operations added after it. It must come before the
        // show/add below.
        if (allowAnimation) {
            if (isForward) {
                fragmentTransaction.setCustomAnimations(
                    R.anim.aurora_sdk_slide_right_to_center, R.anim.aurora_sdk_slide_center_to_left
                )
            } else {
                fragmentTransaction.setCustomAnimations(
                    R.anim.aurora_sdk_slide_left_to_center, R.anim.aurora_sdk_slide_center_to_right
                )
            }
        }
        val newFragment: Fragment? = fragmentManager.findFragmentByTag(fragmentName)
        if (newFragment != null) {
            // The existing instance takes the new fragment's arguments if it has any, else keeps
            // its own. The passed-in fragment is then dropped.
            newFragment.arguments = fragment.arguments ?: newFragment.arguments
            // Other fragments in the container are neither hidden nor removed.
            fragmentTransaction.show(newFragment)
        } else {
            fragmentTransaction.add(container, fragment, fragmentName)
        }
        // commit() runs later, not at once. It throws IllegalStateException once the activity's
        // state has been saved.
        fragmentTransaction.commit()
    }
}
