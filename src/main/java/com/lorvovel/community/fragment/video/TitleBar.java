/*
 * A title-bar RelativeLayout that inflates action_bar1 into itself when XML inflation finishes,
 * caches its left, title and right child views, and exposes them through getters. display(type)
 * first hides every part through initView and then shows the set for one TYPE_ constant; any other
 * value leaves all parts hidden. hide() collapses the whole bar container. The child lookups
 * happen only in onFinishInflate, so display, initView and hide depend on the bar coming from a
 * layout file.
 */
package com.lorvovel.community.fragment.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvovel.community.R;

/**
 * 导航标题栏
 * <p>
 * 标题栏更换样式
 */

public class TitleBar extends RelativeLayout {
    /**
     * Values accepted by display; each selects which parts become visible.
     */
    public static final int TYPE_MAIN = 1;
    public static final int TYPE_HOT = 2;
    public static final int TYPE_SEARH = 3;
    public static final int TYPE_RECHARGE = 4;
    public static final int TYPE_DETAIL = 5;
    public static final int TYPE_BACK = 6;

    /**
     * The view fields below are filled in onFinishInflate and stay null until then.
     */
    private TextView mLeftText;
    private TextView mRightText;
    private ImageView mLeftIcon;
    private ImageView mRightIcon;
    private ImageView mRightIcon2;
    private View mLeftButton;
    private View mRightButton;
    private TextView mTitleText;
    private RelativeLayout titleBarLayout;

    public TextView getLeftText() {
        return mLeftText;
    }

    public TextView getRightText() {
        return mRightText;
    }

    public ImageView getLeftIcon() {
        return mLeftIcon;
    }

    public ImageView getRightIcon() {
        return mRightIcon;
    }

    public ImageView getRight2Icon() {
        return mRightIcon2;
    }

    public View getLeftButton() {
        return mLeftButton;
    }

    public View getRightButton() {
        return mRightButton;
    }

    public TextView getTitleText() {
        return mTitleText;
    }

    public TitleBar(Context context) {
        // Each constructor passes the given context's application context, not the context itself,
        // to RelativeLayout.
        super(context.getApplicationContext());
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context.getApplicationContext(), attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflating with this as root attaches action_bar1's views as children of the bar, so the
        // lookups below search this bar's own subtree.
        View root = View.inflate(getContext().getApplicationContext(),
                R.layout.action_bar1, this);

        titleBarLayout = (RelativeLayout) root.findViewById(R.id.title_bar);

        mLeftButton = root.findViewById(R.id.left_view);
        mLeftText = (TextView) root.findViewById(R.id.txt_left);
        mLeftIcon = (ImageView) root.findViewById(R.id.icon_left);

        mTitleText = (TextView) root.findViewById(R.id.txt_title);

        mRightButton = root.findViewById(R.id.right_view);
        mRightText = (TextView) root.findViewById(R.id.txt_right);
        mRightIcon = (ImageView) root.findViewById(R.id.icon_right);
        mRightIcon2 = (ImageView) root.findViewById(R.id.icon_right_2);

    }

    /**
     * @param type 显示样式
     * @see #TYPE_MAIN
     * @see #TYPE_DETAIL
     * @see #TYPE_HOT
     * @see #TYPE_RECHARGE
     * @see #TYPE_SEARH
     * @see #TYPE_BACK
     */
    public void display(int type) {
        // Resetting first means each case lists only what it shows; otherwise parts from an
        // earlier display call would stay visible.
        initView();
        switch (type) {
            // Main style: title plus the right button with both right icons.
            case TYPE_MAIN:
                mTitleText.setVisibility(View.VISIBLE);

                mRightButton.setVisibility(View.VISIBLE);
                mRightIcon.setVisibility(View.VISIBLE);
                mRightIcon2.setVisibility(View.VISIBLE);
                break;
            // Hot style: title and only the second right icon.
            case TYPE_HOT:
                mTitleText.setVisibility(View.VISIBLE);

                mRightButton.setVisibility(View.VISIBLE);
                mRightIcon2.setVisibility(View.VISIBLE);
                break;
            // Search style: title only.
            case TYPE_SEARH:
                mTitleText.setVisibility(View.VISIBLE);
                break;

            // Recharge style: left button with icon and text, title, and right button with text.
            case TYPE_RECHARGE:
                mLeftButton.setVisibility(View.VISIBLE);
                mLeftIcon.setVisibility(View.VISIBLE);
                mLeftText.setVisibility(View.VISIBLE);

                mTitleText.setVisibility(View.VISIBLE);

                mRightButton.setVisibility(View.VISIBLE);
                mRightText.setVisibility(View.VISIBLE);
                break;

            // Detail style: left parts and both right icons, with no title.
            case TYPE_DETAIL:
                mLeftButton.setVisibility(View.VISIBLE);
                mLeftIcon.setVisibility(View.VISIBLE);
                mLeftText.setVisibility(View.VISIBLE);

                mRightButton.setVisibility(View.VISIBLE);
                mRightIcon2.setVisibility(View.VISIBLE);
                mRightIcon.setVisibility(View.VISIBLE);

                break;

            // Back style: left parts and title, plus a fixed back_image icon and a fixed left
            // label that stay set on later display calls.
            case TYPE_BACK:
                mLeftButton.setVisibility(View.VISIBLE);
                mLeftIcon.setVisibility(View.VISIBLE);
                mLeftText.setVisibility(View.VISIBLE);

                mTitleText.setVisibility(View.VISIBLE);
                mLeftIcon.setImageResource(R.drawable.back_image);
                mLeftText.setText("返回");

            default:
                break;

        }
    }

    /**
     * Hides all eight parts but not titleBarLayout itself.
     */
    void initView() {
        mLeftButton.setVisibility(View.GONE);
        mLeftIcon.setVisibility(View.GONE);
        mLeftText.setVisibility(View.GONE);

        mTitleText.setVisibility(View.GONE);

        mRightButton.setVisibility(View.GONE);
        mRightIcon.setVisibility(View.GONE);
        mRightIcon2.setVisibility(View.GONE);
        mRightText.setVisibility(View.GONE);
    }

    public void hide() {
        // display and initView never touch titleBarLayout, so once it is hidden here it stays
        // hidden.
        titleBarLayout.setVisibility(View.GONE);
    }
}
