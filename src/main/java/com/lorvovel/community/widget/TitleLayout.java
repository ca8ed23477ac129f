/*
 * Builds a title bar from layout_title with optional left text, a back image, a centre title,
 * right text and a right image. Either constructor first fills the configuration fields, from code
 * defaults or from XML attributes. After that, initView applies those fields to the inflated
 * children, so it must run last. The back image and the left text can finish the hosting Activity.
 * Later calls to the setters change the children directly.
 */
package com.lorvovel.community.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvovel.community.R;

public class TitleLayout extends RelativeLayout {

    public TitleLayout(Context context) {
        super(context);
        // If the context is not an Activity, activity stays null, and taps on back or left text
        // then do nothing.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        // These defaults match the XML fallbacks below: back visible, other extras gone, no custom
        // images, back and left taps enabled.
        backImgVisibility = Visibility.visibility.getStatus();
        showRightImg = Visibility.gone.getStatus();
        showRightText = Visibility.gone.getStatus();
        showLeftText = Visibility.gone.getStatus();
        rightImgSrc = -1;
        leftImgSrc = -1;
        backImgOnClick = true;
        leftTextOnClick = true;
        rightTextOnClick = true;
        initView(context);
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        // The numeric indexes are positions in the R.styleable.TitleLayout array, so each one must
        // match that styleable's attribute order.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleLayout);
        titleStr = ta.getString(7);
        backImgVisibility = ta.getInt(0,
                Visibility.visibility.getStatus());
        showRightImg = ta.getInt(8,
                Visibility.gone.getStatus());
        showRightText = ta.getInt(10,
                Visibility.gone.getStatus());
        showLeftText = ta.getInt(1,
                Visibility.gone.getStatus());
        rightImgSrc = ta.getResourceId(9, -1);
        leftImgSrc = ta.getResourceId(3, -1);
        backImgOnClick = ta.getBoolean(4, true);
        leftTextOnClick = ta.getBoolean(5, true);
        rightTextOnClick = ta.getBoolean(6, true);
        rightStr = ta.getString(11);
        leftStr = ta.getString(2);
        // All reads happen before recycle, because the TypedArray must not be used after it.
        ta.recycle();
        initView(context);
    }

    Activity activity;
    /**
     * menu的资源
     */
    int rightImgSrc;
    /**
     * -1 means no resource was given, so the image from the layout is kept.
     */
    int leftImgSrc;

    /**
     * These fields hold the Visibility codes 0, 1 or 2, not View constants, and setViewVisibility
     * translates them.
     */
    int backImgVisibility;
    int showRightImg;
    int showRightText;
    int showLeftText;

    /**
     * 左右按钮click事件
     */
    boolean backImgOnClick;
    boolean leftTextOnClick;
    boolean rightTextOnClick;

    /**
     * 標題及左右文字
     */
    String titleStr;
    String rightStr;
    String leftStr;

    /**
     * 标题
     */
    TextView title;
    /**
     * back按钮
     */
    ImageView backImg;
    /**
     * 搜索按钮
     */
    ImageView rightImg;

    TextView tvLeft;
    TextView tvRight;

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_title, null, false);
        tvLeft = (TextView) view.findViewById(R.id.tv_left);
        backImg = (ImageView) view.findViewById(R.id.back);
        title = (TextView) view.findViewById(R.id.title);
        rightImg = (ImageView) view.findViewById(R.id.search);
        tvRight = (TextView) view.findViewById(R.id.tv_right);

        setViewVisibility(tvLeft, showLeftText);
        setViewVisibility(backImg, backImgVisibility);
        setViewVisibility(tvRight, showRightText);
        setViewVisibility(rightImg, showRightImg);

        setLeftText(leftStr);
        setTitle(titleStr);
        setRightText(rightStr);
        setImageSource(rightImgSrc);
        // Only a real resource id replaces the layout's default back icon.
        if (leftImgSrc != -1) {
            backImg.setImageResource(leftImgSrc);
        }
        // When the flag is false, no listener is attached, so a tap has no effect.
        if (backImgOnClick) {
            backImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (activity != null)
                        activity.finish();
                }
            });
        }

        if (leftTextOnClick) {
            tvLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (activity != null)
                        activity.finish();
                }
            });
        }
        addView(view);
    }

    public void setTitle(String titleStr) {
        title.setText(titleStr);
    }

    public void setRightText(String rightStr) {
        tvRight.setText(rightStr);
    }

    /**
     * Despite the parameter name, this sets the left text.
     */
    public void setLeftText(String rightStr) {
        tvLeft.setText(rightStr);
    }

    public String getTitleStr() {
        // Reads back from the TextView, so it reflects the latest setTitle call. A null title
        // shows, and returns, an empty string.
        return title.getText().toString();
    }

    /**
     * Returns the live child view, so any change made through it shows on the bar at once.
     */
    public TextView getTvRight() {
        return tvRight;
    }
    public void setImageSource(int source) {
        // A source of -1 leaves the current right image unchanged.
        if (source != -1)
            rightImg.setImageResource(source);
    }


    public void setViewVisibility(View view, int state) {
        // For example, showRightImg defaults to 2, which makes the right image GONE. Codes outside
        // 0 to 2 leave the view's visibility unchanged.
        switch (state) {
            case 0:
                view.setVisibility(View.VISIBLE);
                break;
            case 1:
                view.setVisibility(View.INVISIBLE);
                break;
            case 2:
                view.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Its codes 0 to 2 are the same values the XML integer attributes use and the cases that
     * setViewVisibility switches on.
     */
    private enum Visibility {
        visibility(0), invisibility(1), gone(2);

        private Visibility(int state) {
            this.state = state;
        }

        private int state;

        public int getStatus() {
            return state;
        }
    }

}
