/*
 * Shows a list of Package items as RecyclerView rows, each with a title, a description, a price
 * formatted as VND and an optional image. When isResizeItem is set, each row gets a fixed width
 * taken from the screen width, and the context must then be an Activity. Tapping a row's buy
 * button sends that package and its position to the EventRCVPackage listener given to the
 * constructor.
 */
package com.dorteren.android.function.payment

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorteren.android.R
import com.dorteren.android.base.BaseRVAdapter
import com.dorteren.android.base.BaseViewHolder
import com.dorteren.android.models.Package
import com.dorteren.android.utils.CommonUtils
import com.dorteren.android.utils.Utilities
import com.dorteren.android.utils.getWidthScreen

class Adapter_RCV_Packages(context: Context, val isResizeItem : Boolean = false ,
                           var listener: EventRCVPackage) :
        BaseRVAdapter<Package, Adapter_RCV_Packages.ItemViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.aurora_item_package, parent, false)
        if(isResizeItem) {
            // This cast throws ClassCastException if the adapter was built with a context that is
            // not an Activity.
            val widthScreen = (context as Activity).getWidthScreen()
            // The width is 88% of the screen width minus the value dpFromPx returns for 20,
            // truncated to Int. For example, a 1000px screen gives 880 minus that value. The
            // height wraps the content.
            val params = RecyclerView.LayoutParams((widthScreen * 0.88 - CommonUtils.dpFromPx(20F, context)).toInt(), RecyclerView.LayoutParams.WRAP_CONTENT)
            view.layoutParams = params
        }
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(viewholder: Adapter_RCV_Packages.ItemViewHolder, position: Int) {
        viewholder.onBind(position)
    }

    /**
     * itemView!! throws if a null view is passed, so callers must always supply an inflated view.
     */
    inner class ItemViewHolder(itemView: View?) : BaseViewHolder(itemView!!) {

        override fun onBind(position: Int) {
            super.onBind(position)
            val data : Package = getDataPosition(position)
            itemView.findViewById<TextView>(R.id.item_package_tv_title).text = data.title
            itemView.findViewById<TextView>(R.id.item_package_tv_desc).text = data.desc
            // The amount goes through formatVnCurrency as a string, and "VND" is put on its own
            // line below it.
            itemView.findViewById<TextView>(R.id.item_package_tv_money).text =  CommonUtils.formatVnCurrency(data.valueVND.toString()) + "\nVND"

            // Items with a null or empty image show none, not a recycled view's old image.
            if(!Utilities.isStringNullOrEmpty(data.image)){
                val uri = Uri.parse(data.image)
                if (uri != null) {
                    itemView.findViewById<ImageView>(R.id.item_package_iv).setImageURI(uri)
                }
            } else {
                itemView.findViewById<ImageView>(R.id.item_package_iv).setImageDrawable(null)
            }

            itemView.findViewById<TextView>(R.id.item_package_tv_buy).setOnClickListener {
                // The package is looked up again when the click happens, using the position
                // captured during this bind, not the data object read above.
                listener.onClickItem(getDataPosition(position), position)
            }
        }
    }

    /**
     * Implemented by the adapter's owner to receive buy taps along with the tapped package and its
     * row index.
     */
    interface  EventRCVPackage{
        fun onClickItem(data: Package, position: Int)
    }
}
