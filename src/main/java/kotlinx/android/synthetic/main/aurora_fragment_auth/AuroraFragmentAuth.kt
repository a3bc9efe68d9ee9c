package kotlinx.android.synthetic.main.aurora_fragment_auth

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import android.widget.ProgressBar
import com.dorteren.android.R
import com.google.android.material.tabs.TabLayout

// The views of layout aurora_fragment_auth that AuthFragment reaches by id, looked up in the
// fragment's view (the accessors the Kotlin Android Extensions plugin used to generate).

val Fragment.aurora_fragment_auth: ConstraintLayout
    get() = requireView().findViewById(R.id.aurora_fragment_auth)

/**
 * requireView throws IllegalStateException before the fragment has a view and after onDestroyView.
 * Each read runs findViewById again, with no cache.
 */
val Fragment.aurora_fragment_auth_loading: ProgressBar
    get() = requireView().findViewById(R.id.aurora_fragment_auth_loading)

val Fragment.fragment_auth_tlAuth: TabLayout
    get() = requireView().findViewById(R.id.fragment_auth_tlAuth)

val Fragment.fragment_auth_vpAuth: ViewPager
    get() = requireView().findViewById(R.id.fragment_auth_vpAuth)
