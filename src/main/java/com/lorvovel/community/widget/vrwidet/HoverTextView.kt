/*
 * Starts and stops MarkerView arcs on hover over text, without a Handler or scaling. Hover enter
 * gives each attached marker this view's what code and starts its arc, and hover exit stops and
 * clears each arc.
 */
package com.lorvovel.community.widget.vrwidet

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.MotionEvent

import com.lorvovel.community.widget.MarkerView

class HoverTextView : AppCompatTextView {
    internal var markerViews: List<MarkerView>?=null
    /**
     * Default code 1, which markers send when their arc completes and control is on.
     */
    internal var what: Int=1

    constructor(context: Context) : super(context)

    constructor(context: Context,attrs: AttributeSet): super(context, attrs)

    constructor(context: Context,attrs: AttributeSet, defStyle:Int): super(context, attrs, defStyle)

    fun setMarkViewControl(markerView: List<MarkerView>) {
        markerViews = markerView
    }

    fun setWhat(what: Int) {
        this.what = what
    }

    /**
     * Returns true for every hover action, and ACTION_HOVER_MOVE is accepted but changes nothing.
     */
    override fun onHoverEvent(event: MotionEvent): Boolean {
        super.onHoverEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_HOVER_ENTER ->
                if (markerViews != null) {
                    for (markerView in markerViews!!) {
                        markerView.setHandler_what(what)
                        markerView.setDrawCircle(true)
                    }
                }
            MotionEvent.ACTION_HOVER_MOVE -> {
            }
            MotionEvent.ACTION_HOVER_EXIT -> if (markerViews != null) {
                for (view in markerViews!!) {
                    view.setDrawCircle(false)
                }
            }
        }
        return true
    }
}
