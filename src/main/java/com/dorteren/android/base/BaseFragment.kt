/*
 * Builds the common fragment base: onCreate creates and attaches the presenter, onCreateView
 * inflates the layout from getLayoutId, and onViewCreated then calls the subclass's init. A
 * loading flag is kept alongside a lazily built LoadingDialog, and toasts and alert dialogs can be
 * posted from any thread, with dialogs closed by an optional Handler timer. Fragments are swapped
 * either through the child manager by replacement or through the activity's manager by hiding the
 * current one and showing or adding one tagged with its class name. Both view and fragment
 * teardown hide and dismiss the loading dialog.
 */
package com.dorteren.android.base

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.dorteren.android.DorteRen
import com.dorteren.android.R
import com.dorteren.android.constants.Constants
import com.dorteren.android.utils.Utilities

/** Base Fragment for all Fragments */
abstract class BaseFragment<T : BasePresenter> : Fragment(), LoadableView, IOnBackPressed {

    /**
     * Assigned only in onCreate, so reading presenter or getPresenter() earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mPresenter: T
    /**
     * The JvmName keeps this getter from clashing on the JVM with the explicit getPresenter()
     * below; both return the same instance.
     */
    protected val presenter: T @JvmName("presenterValue") get() = mPresenter
    protected fun getPresenter(): T = mPresenter

    /**
     * Set by showLoading and cleared by hideLoading whether or not a dialog actually appears.
     */
    private var loadingData = false
    fun isLoadingData() = loadingData

    /** get LAYOUT XML ID for UI */
    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * setFragment hides this fragment, if it is added, before showing the next one.
     */
    protected var currentFragment: BaseFragment<BasePresenter>? = null
        set(value) {
            field = value
        }

    /** Init any fragment UI in this function */
    abstract fun init()

    /** Get Title for Fragment */
    abstract fun getTitleFragment(): String

    /** Function for BackPressed Fragment */
    override fun onBackPressed(): Boolean {
        // Subclasses that do not override this answer true.
        return true
    }

    /** provide instance of Presenter to fragment */
    abstract fun providePresenter(): T

    /**
     * The lazy value is computed once, so if it is first read while the fragment has no context it
     * stays null for the fragment's whole life.
     */
    private val loadingDialog: LoadingDialog? by lazy {
        context?.let { LoadingDialog(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter exists before any view, so init() can already use it.
        mPresenter = providePresenter()
        mPresenter.attachView(this)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs each time the view is recreated, for example when a fragment comes back from the
        // back stack, not just once per instance.
        init()
    }

    /**
     * Uses plain commit(), which throws if called after state is saved, unlike replaceFragment
     * below.
     */
    fun FragmentManager.inTransaction(func: FragmentTransaction.() -> Unit) {
        val fragmentTransaction = beginTransaction()
        fragmentTransaction.func()
        fragmentTransaction.commit()
    }

    protected fun replaceFragment(
            frameId: Int,
            fragment: Fragment,
            addToBackStack: Boolean
    ) {
        val fragmentTransaction = childFragmentManager.beginTransaction()
        // Only a transaction asked to be kept goes on the back stack, named after the fragment.
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(fragment.javaClass.simpleName)
        }
        // commitAllowingStateLoss does not throw after onSaveInstanceState, but the change can be
        // lost if the activity is restored.
        fragmentTransaction.replace(frameId, fragment).commitAllowingStateLoss()
    }

    protected fun showToast(message: String?) {
        if (context != null) {
            // Posting to the UI thread lets background callers use this; the context is checked
            // again inside because the fragment may detach before the runnable runs.
            activity?.runOnUiThread {
                context?.let {
                    Toast.makeText(
                            it,
                            Utilities.fromHtml(message),
                            Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
        // The message is logged even when no toast could be shown.
        DorteRen.showLog("Toast", message)
    }

    protected fun showToast(message: Int) {
        if (context != null) {
            activity?.runOnUiThread {
                context?.let {
                    Toast.makeText(
                            it,
                            Utilities.fromHtml(it.getString(message)),
                            Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
        // Read through the context, which a detached fragment no longer has.
        DorteRen.showLog("Toast", context?.getString(message))
    }

    fun isShowLoading(): Boolean {
        return if (null == loadingDialog) {
            false
        } else {
            // loadingDialog is a lazy val, so it cannot change between the null check and this
            // read.
            loadingDialog!!.isShowing
        }
    }

    override fun showLoading() {
        // The flag is set at once, before the dialog is shown on the UI thread.
        loadingData = true
        activity?.runOnUiThread {
            // Skipping an already showing dialog keeps repeated calls from showing it twice.
            if (loadingDialog != null && !loadingDialog!!.isShowing) {
                loadingDialog?.show()
            }
        }
    }

    override fun hideLoading() {
        // Only layouts that contain this ProgressBar id are affected; otherwise the lookup yields
        // null and nothing happens.
        view?.findViewById<ProgressBar>(R.id.aurora_fragment_auth_loading)?.visibility =
            View.GONE
        loadingData = false
        activity?.runOnUiThread {
            if (loadingDialog != null && loadingDialog!!.isShowing) {
                loadingDialog?.hide()
                loadingDialog?.dismiss()
            }
        }
    }

    /**
     * btn1 is the negative and btn2 the positive button; timer is in milliseconds, and the default
     * -1 means no automatic close, while 3000 closes the dialog after three seconds unless a
     * button closes it first.
     */
    fun showAskDialog(title: String, desc: String, btn1: String, btn2: String, listener1: DialogInterface.OnClickListener? = null, listener2: DialogInterface.OnClickListener? = null, timer: Long = -1) {
        if (context != null) {
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(Utilities.fromHtml(title))
            builder.setMessage(Utilities.fromHtml(desc))
            builder.setNegativeButton(btn1, listener1)
            builder.setPositiveButton(btn2, listener2)
            val dialog = builder.create()
            // Not cancelable, so only a button or the timer can close it.
            dialog.setCancelable(false)
            dialog.window?.attributes?.windowAnimations = R.style.AuroraDialogAnimation
            dialog.show()
            // The no-argument Handler binds to the calling thread's Looper, so this must run on a
            // thread that has one, such as the main thread.
            val handler = Handler()
            val runnable = Runnable {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }
            // Removing the pending runnable here stops the timer from firing after a button has
            // already closed the dialog.
            dialog.setOnDismissListener {
                handler.removeCallbacks(runnable)
            }
            if (timer > 0) {
                handler.postDelayed(runnable, timer)
            }
        }
    }

    /**
     * A dialog that popped up from DorteRen and closes itself after [timer]
     * milliseconds when [timer] is positive
     */
    fun showAutoDialog(title: String, desc: String?, listener: DialogListener? = null, timer: Long = Constants.TIMER_CLOSE_DIALOG) {
        if (context != null) {
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(Utilities.fromHtml(title))
            builder.setMessage(Utilities.fromHtml(desc))
            // A null listener means the OK button simply dismisses the dialog.
            builder.setNegativeButton("OK", null)
            val dialog = builder.create()
            // Cancelable, so back press or an outside tap also close it and reach the dismiss
            // listener.
            dialog.setCancelable(true)
            dialog.window?.attributes?.windowAnimations = R.style.AuroraDialogAnimation
            if (context != null) {
                dialog.show()
            }
            val handler = Handler()
            val runnable = Runnable {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }
            dialog.setOnDismissListener {
                handler.removeCallbacks(runnable)
                // Called on every way the dialog closes: OK, cancel, or the timer.
                listener?.onDimiss()
            }
            if (timer > 0) {
                handler.postDelayed(runnable, timer)
            }
        }
    }

    protected fun setFragment(
            fragment: BaseFragment<*>,
            container: Int,
            isForward: Boolean = false,
            allowAnimation: Boolean = true
    ) {
        // The fully qualified class name is the tag, so only one instance per class is looked up
        // and reused.
        val fragmentName = fragment.javaClass.name
        val newFragment: Fragment?
        val fragmentManager: FragmentManager?
        val fragmentTransaction: FragmentTransaction?
        fragmentManager = activity?.supportFragmentManager
        fragmentTransaction = fragmentManager?.beginTransaction()
        if (allowAnimation) {
            if (isForward) {
                fragmentTransaction?.setCustomAnimations(
                    R.anim.aurora_sdk_slide_right_to_center, R.anim.aurora_sdk_slide_center_to_left
                )
            } else {
                fragmentTransaction?.setCustomAnimations(
                    R.anim.aurora_sdk_slide_left_to_center, R.anim.aurora_sdk_slide_center_to_right
                )
            }
        }
        if (currentFragment != null && currentFragment?.isAdded!!) {
            fragmentTransaction?.hide(currentFragment!!)
        }
        // When a fragment with the same class tag exists it is shown instead of the passed one,
        // which is then never added.
        newFragment = fragmentManager?.findFragmentByTag(fragmentName)
        if (newFragment != null) {
            // The passed fragment's arguments replace the existing ones only when it has any;
            // otherwise the old arguments stay.
            newFragment.arguments = fragment.arguments ?: newFragment.arguments
            fragmentTransaction?.show(newFragment)
        }
        if (newFragment == null) {
            fragmentTransaction?.add(container, fragment, fragmentName)
        }
        fragmentTransaction?.commit()
    }

    /**
     * Removes this fragment from the activity's manager; isForward only picks the slide direction,
     * as in setFragment.
     */
    fun removeFragment(isForward: Boolean = true) {
        val fragmentManager: FragmentManager?
        val fragmentTransaction: FragmentTransaction?
        fragmentManager = activity?.supportFragmentManager
        fragmentTransaction = fragmentManager?.beginTransaction()
        if (isForward) {
            fragmentTransaction?.setCustomAnimations(
                R.anim.aurora_sdk_slide_right_to_center, R.anim.aurora_sdk_slide_center_to_left
            )
        } else {
            fragmentTransaction?.setCustomAnimations(
                R.anim.aurora_sdk_slide_left_to_center, R.anim.aurora_sdk_slide_center_to_right
            )
        }
        fragmentTransaction?.remove(this)?.commit()
    }

    override fun onDestroy() {
        super.onDestroy()
        // hideLoading checks isShowing first, so calling it from both onDestroyView and onDestroy
        // does nothing the second time.
        hideLoading()
        loadingDialog?.dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        hideLoading()
        loadingDialog?.dismiss()
    }
}
