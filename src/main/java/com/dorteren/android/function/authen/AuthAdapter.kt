package com.dorteren.android.function.authen

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dorteren.android.base.BaseFragment
import com.dorteren.android.function.authen.login.LoginFragment
import com.dorteren.android.function.authen.register.RegisterFragment

/**
 * The two tabs of AuthFragment's pager: page 0 is login, page 1 is register. Each tab is titled
 * by its fragment's title.
 */
class AuthAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Both pages are built once with the adapter, and getItem returns these same instances. List
     * order fixes the positions.
     */
    private val fragments: List<BaseFragment<*>> =
        listOf(LoginFragment.newInstance(), RegisterFragment.newInstance())

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getPageTitle(position: Int): CharSequence = fragments[position].getTitleFragment()
}
