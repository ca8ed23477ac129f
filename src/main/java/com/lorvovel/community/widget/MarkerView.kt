/*
 * Draws a dot at the view's centre with a small arc around it that a background thread grows one
 * degree per step while drawing is on. setDrawCircle starts or stops a run, mSweep lets only the
 * newest thread keep going, and onDraw reads mProgress for the sweep angle. When the arc passes a
 * full turn, the view can post a message to a Handler.
 */
package com.lorvovel.community.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import com.lorvovel.community.R
import com.lorvovel.community.util.DensityUtil

class MarkerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private var mPaint: Paint? = null
    lateinit var textPaint: Paint
    @Volatile private var mProgress: Int=0
    private var mCircleWidth: Int=2
    private var mSpeed: Int=8
    @Volatile private var isDrawCircle: Boolean=true
    /**
     * Generation counter: each drawCircle call raises it, and a thread whose captured value no
     * longer matches stops.
     */
    @Volatile private var mSweep: Int=0
    internal var handler: Handler?=null
    internal var dataObj: Any?=null
    private var hoverColor: Int
    private var isControl: Boolean=false
    var handlerwhat: Int=1

    init {
        hoverColor = ContextCompat.getColor(context, R.color.color_codecoclor)
        val ta = context.obtainStyledAttributes(attrs, R.styleable.InStallView)
        val indexCount = ta.indexCount
        for (i in 0 until indexCount) {
            // The cases match positions within R.styleable.InStallView, because getIndex returns
            // the attribute's index in that array.
            when (ta.getIndex(i)) {
                0//字体颜色属性
                -> hoverColor = ta.getColor(ta.getIndex(i), ContextCompat.getColor(context, R.color.color_codecoclor))
                1 -> {
                    val attrIndex = ta.getIndex(i)
                    val defaultWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 20f, resources.displayMetrics).toInt()
                    mCircleWidth = ta.getDimensionPixelOffset(attrIndex, defaultWidth)
                }
                2 -> mSpeed = ta.getInt(ta.getIndex(i), 20)//圆圈执行快慢
                3//是否控制控件
                -> isControl = ta.getBoolean(ta.getIndex(i), false)
            }
        }
        ta.recycle()

        // Must run after the attribute loop so the paints pick up the parsed colour and stroke
        // width.
        initView(context)
    }

    fun setControl(control: Boolean) {
        isControl = control
    }

    fun setHandler(handler: Handler) {
        this.handler = handler
    }

    fun setDataObj(dataObj: Any) {
        this.dataObj = dataObj
    }

    private fun initView(context: Context) {
        mPaint = Paint()
        mPaint!!.strokeWidth = mCircleWidth.toFloat()
        mPaint!!.isAntiAlias = true
        mPaint!!.style = Paint.Style.STROKE
        mPaint!!.color = hoverColor
        textPaint = Paint()
        textPaint!!.color = hoverColor
        textPaint!!.textSize = 20f
    }


    fun setDrawCircle(drawCircle: Boolean) {
        isDrawCircle = drawCircle
        // Turning off clears the arc at once, while turning on keeps the current progress.
        if (!drawCircle) {
            mProgress = 0
            postInvalidate()
        }
        // Runs for both values: with false the new thread exits at once, but raising mSweep still
        // stops any older thread.
        drawCircle()
    }

    fun setHandler_what(handler_what: Int) {
        this.handlerwhat = handler_what
    }

    private fun drawCircle() {
        // Example: a first call captures 1 and a second captures 2, so the first thread sees 1 !=
        // 2 and ends.
        val sweep = ++mSweep
        object : Thread() {
            override fun run() {
                while (isDrawCircle && sweep == mSweep) {
                    mProgress += 1
                    // Progress 360 is the last full circle drawn, and 361 ends the run. At the
                    // default 8 ms per step, a run takes about 2.9 seconds.
                    if (mProgress >= 361) {
                        isDrawCircle = false
                        // The message is sent only when control is on and a Handler is set, and
                        // obj is filled only when what is 3.
                        if (isControl && handler != null) {
                            val message = Message()
                            message.what = handlerwhat
                            if (handlerwhat == 3) {
                                if (dataObj != null) {
                                    message.obj = dataObj
                                }
                            }
                            handler!!.sendMessage(message)
                        }
                    } else {
                        postInvalidate()
                        try {
                            Thread.sleep(mSpeed.toLong())
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }

                    }
                }
            }
        }.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centerX = width / 2
        val centerY = height / 2
        /*画纯点*/
        val str = "."
        val rect = Rect()
        val paintTemp = Paint()
        // The bounds come from a fresh Paint at default text size, not textPaint.
        paintTemp.getTextBounds(str, 0, 1, rect)
        val strwid = rect.width()
        val strhei = rect.height()
        canvas.drawText(str, (centerX - strwid / 2).toFloat(), (centerY + strhei / 2).toFloat(), textPaint)
        val radius = 3
        val radiusPx = DensityUtil.dip2px(context, radius.toFloat())

        val oval = RectF((centerX - radiusPx).toFloat(), (centerY - radiusPx).toFloat(), (centerX + radiusPx).toFloat(), (centerY + radiusPx).toFloat())  // 用于定义的圆弧的形状和大小的界限

        // The arc starts at -90 degrees (the top) and sweeps clockwise on a 3 dp radius, so
        // progress 90 draws a quarter ring from top to right.
        canvas.drawArc(oval, -90f, mProgress.toFloat(), false, mPaint!!)  // 根据进度画圆弧
    }
}
