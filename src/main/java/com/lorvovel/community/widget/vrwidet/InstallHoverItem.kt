/*
 * A hoverable LinearLayout that inflates an icon-and-title item and fills it either from styled
 * attributes or from an Apply's installed-package icon and title. On hover enter it posts message
 * 0 to an optional Handler, scales itself to 1.15 and pushes the Apply, the code held in what and
 * a draw-circle flag to each attached MarkerView. On hover exit it always resets the scale, and
 * when markers are attached it also posts message 1 and clears their circles. Markers react only
 * after setMarkViewControl supplies a list, and they receive an Apply only once setData has run.
 */
package com.lorvovel.community.widget.vrwidet

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lorvovel.community.R
import com.lorvovel.community.entity.apply.Apply
import com.lorvovel.community.widget.MarkerView

class InstallHoverItem : LinearLayout {
    internal var titleStr: String? = null
    internal var imageId: Int = -1
    lateinit var icon: ImageView
    lateinit var name: TextView
    lateinit var animat: Animation
    lateinit var installLayout: View
    internal var markerViews: List<MarkerView>? = null
    lateinit var theApply: Apply

    /**
     * Defaults to 3 and is handed to every MarkerView through setHandler_what on hover enter, so
     * setWhat must be called before hovering to change it.
     */
    internal var what = 3

    internal var handler: Handler? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // initAttributeSet runs before initView so titleStr and imageId are already set when the
        // layout is inflated; the one-argument constructor skips it, leaving null and -1, so no
        // attribute title or icon is applied.
        initAttributeSet(context, attrs)
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributeSet(context, attrs)
        initView(context)
    }

    internal fun initAttributeSet(context: Context, attrs: AttributeSet) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.InstallHoverItem)
        // index 1: title text, index 0: icon resource
        titleStr = ta.getString(1)
        imageId = ta.getResourceId(0, -1)
        // The TypedArray is recycled only after both values have been read out of it.
        ta.recycle()
    }

    private fun initView(context: Context) {
        animat = AnimationUtils.loadAnimation(getContext(), R.anim.image_scale)
        // fillAfter keeps the scale animation's final transformation after it ends instead of
        // snapping back.
        animat.setFillAfter(true)
        // Inflated without a parent, so the root's XML layout params are dropped and replaced by
        // the centered wrap-content params passed to addView below.
        val view: View = LayoutInflater.from(context).inflate(R.layout.layout_install_view_item, null, false)
        icon = view.findViewById(R.id.app_icon) as ImageView
        name = view.findViewById(R.id.app_name) as TextView
        if (!TextUtils.isEmpty(titleStr)) {
            name.setText(titleStr)
        }
        // -1 is the fallback given to getResourceId, meaning the icon attribute was absent.
        if (imageId != -1) {
            icon.setImageResource(imageId)
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            icon.setLayoutParams(lp)
        }

        installLayout = view.findViewById<View>(R.id.instll_item)
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.CENTER
        addView(view, lp)
    }

    /**
     * Toggles selected state on both children so selector drawables or color state lists on them
     * switch together.
     */
    fun setSelect(select: kotlin.Boolean) {
        icon.setSelected(select)
        name.setSelected(select)
    }

    /**
     * Gives the item its app; a hover enter hands it to the marker views (the tab items have none).
     */
    fun setData(apply:Apply) {
        theApply=apply
        val packname=apply.packname
        // Null here means the package is not installed, which falls back to the default list icon.
        val appIcon=getAppIcon(packname)
        if(appIcon!=null)
        {
            icon.setImageDrawable(appIcon)
        }else{
            icon.setImageResource(R.mipmap.defaul_list_icon)
        }
        name.setText(apply.title)
    }

    fun getAppIcon(packname:String):Drawable? {
        var icon:Drawable? = null
        try {
            val context = getContext()
            val pm = context.getPackageManager()
            // An unknown package throws NameNotFoundException, which is swallowed so the method
            // returns null.
            val info = pm.getApplicationInfo(packname, 0)
            icon = info.loadIcon(pm)
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return icon
    }

    fun setHandler(handler:Handler){
        this.handler=handler
    }

    fun setMarkViewControl(markerView:List<MarkerView>){
        this.markerViews=markerView
    }

    fun setWhat(what:Int){
        this.what=what
    }

    override fun onHoverEvent(event: MotionEvent):Boolean {
        // The result of the default handling is ignored; this method always returns true, marking
        // every hover event as consumed.
        super.onHoverEvent(event)
        val action=event.getActionMasked()
        when(action)
        {
            MotionEvent.ACTION_HOVER_ENTER -> {
                if(markerViews!=null)
                {
                  if(handler!=null)
                   handler!!.sendEmptyMessage(0)
                  setScaleX(1.15f)
                  setScaleY(1.15f)
                 for( markerView in markerViews!!)
                 {
                     // The guard is needed because reading a lateinit property before setData
                     // would throw UninitializedPropertyAccessException.
                     if (::theApply.isInitialized) markerView.setDataObj(theApply)
                     markerView.setHandler_what(what)
                     markerView.setDrawCircle(true)
                 }
                }
            }
            MotionEvent.ACTION_HOVER_EXIT ->
            {
                // Scale is reset even when no markers are attached, although only the marker
                // branch of hover enter scales up.
                setScaleX(1f)
                setScaleY(1f)
                if(markerViews!=null)
                {
                    if(handler!=null)
                    handler!!.sendEmptyMessage(1)
                    for( markerView in markerViews!!)
                    {
                        markerView.setDrawCircle(false)
                    }
                }
            }
            else ->{

            }
        }
        return true
    }

    /**
     * Used by the adapter to mirror Apply.isScale, with the same 1.15 factor as hover enter.
     */
    public fun setScale(scale:Boolean){
        if(scale == true)
        {
            setScaleY(1.15f)
            setScaleX(1.15f)
        }else{
            setScaleX(1f)
            setScaleY(1f)
        }
    }
}
