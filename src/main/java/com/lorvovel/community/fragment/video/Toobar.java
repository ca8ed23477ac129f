/*
 * A horizontal title bar that inflates layout_toobar into itself during construction. The left
 * image, right text and centre title are public fields with setters. Clicks on the left image and
 * right text go to optional listener interfaces; until one is set, clicks do nothing.
 */
package com.lorvovel.community.fragment.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvovel.community.R;
import com.lorvovel.community.util.DensityUtil;

/**
 * 标题栏
 */
public class Toobar extends LinearLayout   {
    public ImageView leftImageV;
    public TextView righTextV;
    public TextView barText;
    private onLeftBarBtnClickListener onLeftListener;
    /**
     * Holds the listener for the right text, not the left one.
     */
    private onRightBarBtnClickListener onReftListener;
    public Toobar(Context context) {
        // Chains to the two-argument constructor with null attributes, so both paths run init.
        this(context,null);
    }

    public Toobar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Passing this as root attaches the layout's views directly under the bar.
        View view = View.inflate(context,R.layout.layout_toobar, this);
        leftImageV =(ImageView) view.findViewById(R.id.leftbarimage);
        righTextV = (TextView) view.findViewById(R.id.rightbarimage);
        barText = (TextView) view.findViewById(R.id.bartext);
        // The click handlers read the listener fields at click time, so a listener set after
        // construction takes effect without installing new handlers.
        leftImageV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null!=onLeftListener){
                    onLeftListener.LeftBarBtnClickListener(v);
                }
            }
        });
        righTextV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onReftListener){
                    onReftListener.rightBarBtnClickListener(v);
                }

            }
        });
    }

    public void setTitle(String str){
        barText.setText(str);
    }
    public void setTitle(int id){
        // The int overload treats id as a string resource.
        barText.setText(id);
    }
    public void setLeftImage(int id){
        leftImageV.setImageResource(id);
    }
    public void setRightText(String str){
        righTextV.setText(str);
    }
    public void setRightText(int id){
        righTextV.setText(id);
    }
    public void setRighTextVImage(Context context,int drawableId){
        // setBounds is needed because setCompoundDrawables draws nothing without bounds; the
        // minimum size keeps the drawable at its own dimensions.
        Drawable img = context.getResources().getDrawable(drawableId);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        // A 9dp gap between icon and text, converted to pixels for this screen.
        righTextV.setCompoundDrawablePadding(DensityUtil.dip2px(context, 9));
        // The drawable goes in the left slot; any existing top, right or bottom drawables are
        // cleared.
        righTextV.setCompoundDrawables(img, null, null, null);
    }

    /**
     * ===============----------点击监听--------
     */
    public interface onLeftBarBtnClickListener{
        void LeftBarBtnClickListener(View view);
    }
    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setOnLeftBarBtnClickListener(onLeftBarBtnClickListener listener){
        this.onLeftListener = listener;
    }
    public interface onRightBarBtnClickListener{
        void rightBarBtnClickListener(View view);
    }
    /**
     * Replaces any earlier right-text listener; null stops forwarding.
     */
    public void setOnRightBarBtnClickListener(onRightBarBtnClickListener listener){
        this.onReftListener = listener;
    }



}
