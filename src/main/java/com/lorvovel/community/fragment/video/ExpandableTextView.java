package com.lorvovel.community.fragment.video;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text that shows its first COLLAPSED_LINES lines with an ellipsis and opens to its full
 * length when clicked; a second click closes it again. setString gives the label (such as
 * "Description：") that heads the text when the text does not already start with it.
 */
public class ExpandableTextView extends TextView {
    public static final int COLLAPSED = 0;
    public static final int EXPANDED = 1;
    private static final int COLLAPSED_LINES = 3;

    private int mExpandState = COLLAPSED;
    private String mLabel;

    public ExpandableTextView(Context context) {
        super(context);
        applyState();
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyState();
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyState();
    }

    public void setString(String label) {
        mLabel = label;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // TextView's own constructor calls this before mLabel is set.
        if (!TextUtils.isEmpty(mLabel) && text != null && !text.toString().startsWith(mLabel)) {
            text = new SpannableStringBuilder(mLabel).append(text);
        }
        super.setText(text, type);
    }

    public int getExpandState() {
        return mExpandState;
    }

    /**
     * A click switches the state first, so a click listener already reads the new state.
     */
    @Override
    public boolean performClick() {
        mExpandState = mExpandState == COLLAPSED ? EXPANDED : COLLAPSED;
        applyState();
        return super.performClick();
    }

    private void applyState() {
        if (mExpandState == COLLAPSED) {
            setMaxLines(COLLAPSED_LINES);
            setEllipsize(TextUtils.TruncateAt.END);
        } else {
            setMaxLines(Integer.MAX_VALUE);
            setEllipsize(null);
        }
    }
}
