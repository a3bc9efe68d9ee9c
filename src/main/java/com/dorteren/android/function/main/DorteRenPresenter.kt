/*
 * Presenter with no members of its own; it only extends BasePresenter.
 */
package com.dorteren.android.function.main

import com.dorteren.android.base.BasePresenter

class DorteRenPresenter() : BasePresenter() {

}
