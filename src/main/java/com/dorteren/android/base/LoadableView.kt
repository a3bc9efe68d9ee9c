package com.dorteren.android.base

interface LoadableView {
    /**
     * Need implement show loading or not
     */
    fun showLoading()

    /**
     * Must undo showLoading; callers expect the two to pair.
     */
    fun hideLoading()

}
