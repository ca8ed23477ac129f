/*
 * Reacts to hover over an image. On enter it enlarges the view by 15%, sends empty message 0 to
 * its Handler and starts each attached MarkerView's arc with this view's what code. On exit it
 * restores the scale, sends 1 and stops the arcs.
 */
package com.lorvovel.community.widget.vrwidet

import android.content.Context
import android.os.Handler
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.MotionEvent

import com.lorvovel.community.widget.MarkerView

class HoverImageView : AppCompatImageView {
    internal var handler: Handler?=null
    internal var markerViews: List<MarkerView>?=null
    /**
     * This is the code handed to each marker on enter, and markers report it through their own
     * Handler, not this one.
     */
    internal var what: Int=4

    constructor(context: Context) : super(context)

    constructor(context: Context,attrs: AttributeSet): super(context, attrs)

    constructor(context: Context,attrs: AttributeSet, defStyle:Int): super(context, attrs, defStyle)



    fun setHandler(handler: Handler) {
        this.handler = handler
    }

    fun setWhat(what: Int) {
        this.what = what
    }

    fun setMarkViewControl(markerView: List<MarkerView>) {
        markerViews = markerView
    }

    /**
     * Returns true for every hover action, so this view claims all hover events.
     */
    override fun onHoverEvent(event: MotionEvent): Boolean {
        super.onHoverEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_HOVER_ENTER -> {
                if (handler != null) {
                    handler!!.sendEmptyMessage(0)
                }
                scaleX = 1.15f
                scaleY = 1.15f
                if (markerViews != null) {
                    for (markerView in markerViews!!) {
                        // The code is set before starting so the run's completion message carries
                        // it.
                        markerView.setHandler_what(what)
                        markerView.setDrawCircle(true)
                    }
                }
            }
            MotionEvent.ACTION_HOVER_MOVE -> {
            }
            MotionEvent.ACTION_HOVER_EXIT -> {
                if (handler != null) {
                    handler!!.sendEmptyMessage(1)
                }
                scaleX = 1f
                scaleY = 1f
                if (markerViews != null) {
                    for (markerView in markerViews!!) {
                        markerView.setDrawCircle(false)
                    }
                }
            }
        }
        return true
    }

    /**
     * Applies the same 1.15 or 1 scale as hover enter and exit, without messaging the handler or
     * touching markers.
     */
    fun setScale(scale: Boolean) {
        if (scale) {
            scaleY = 1.15f
            scaleX = 1.15f
        } else {
            scaleX = 1f
            scaleY = 1f
        }
    }
}
