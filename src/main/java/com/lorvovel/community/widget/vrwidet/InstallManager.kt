/*
 * Binds a list of Apply items into a four-column grid of InstallHoverItem views through
 * BaseRecyclerViewManager. Every bind hands the item the manager's current Handler and MarkerView
 * list, so setMarkerViews and setHandler must be called before data is bound or the adapter
 * refreshed. scalePosition flags one entry as scaled and rebinds the grid to show it.
 */
package com.lorvovel.community.widget.vrwidet

import android.os.Handler
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorvovel.community.R
import com.lorvovel.community.entity.apply.Apply
import com.lorvovel.community.util.BaseRecyclerViewManager
import com.lorvovel.community.util.DensityUtil
import com.lorvovel.community.util.GridSpacingItemDecoration
import com.lorvovel.community.widget.MarkerView

class InstallManager(view:View):BaseRecyclerViewManager<Apply,BaseViewHolder>(view) {
    internal var markerViews: List<MarkerView> = emptyList()
    /**
     * The default Handler is created during construction and bound to that thread's Looper.
     */
    internal var handler = Handler()
    fun setMarkerViews(markerViews: List<MarkerView>) {
        this.markerViews = markerViews
    }
    fun setHandler(handler:Handler){
        this.handler=handler
    }
    override fun getItenDecoration(): RecyclerView.ItemDecoration {
        // The first argument 4 must match the span count given to GridLayoutManager below.
        return GridSpacingItemDecoration(4, DensityUtil.dip2px(context, 40f), false)
    }
    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(context,4)
    }
    /**
     * Only the entry whose index equals position is flagged; for five items and position 2, items
     * 0, 1, 3 and 4 get false and item 2 gets true, while an out-of-range position clears them
     * all.
     */
    fun scalePosition(position:Int){
        val adapter=getAdapter()
        val datas=adapter.data
        val size=datas.size
        for(i in 0..size-1)
        {
            val apply=datas.get(i)
            if(apply is Apply)
            {
                if(i == position)
                  apply.setScale(true)
                else
                  apply.setScale(false)
            }
        }
        // A full rebind lets convert reapply each item's isScale through setScale.
        adapter.notifyDataSetChanged()
    }

    override fun initAdapter(): BaseQuickAdapter<Apply, BaseViewHolder> {
        val adapter = object : BaseQuickAdapter<Apply, BaseViewHolder>(R.layout.layout_install_hovew_item, ArrayList<Apply>()) {
            override fun convert(helper: BaseViewHolder, item: Apply) {
                helper.itemView.setFocusable(true)
                val hoverItem = helper.getView<InstallHoverItem>(R.id.hover_item)
                 hoverItem.setHandler(handler)
                 // markerViews starts as a non-null empty list, so on hover enter the item always
                 // takes its marker branch, scaling up and posting message 0 even with no markers.
                 hoverItem.setMarkViewControl(markerViews)
                 hoverItem.setData(item)
                 hoverItem.setScale(item.isScale)
            }
        }
        return adapter
    }
}
