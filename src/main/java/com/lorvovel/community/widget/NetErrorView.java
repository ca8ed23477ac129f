/*
 * Shows a full-size network-error panel that works as a retry button. A tap checks connectivity
 * first. When the device is online, the registered listener is asked to refresh. When it is
 * offline, a toast shows one of five error strings picked at random. The listener is optional and
 * is set after construction.
 */
package com.lorvovel.community.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvovel.community.R;
import com.lorvovel.community.util.NetWorkUtil;
import com.lorvovel.community.util.ToastUtil;

import java.util.Random;

public class NetErrorView extends LinearLayout {

    public NetErrorView(Context context) {
        super(context);
        initView(context);
    }

    public NetErrorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NetErrorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    private void initView(final Context context) {
        // The layout is inflated with no parent and then added with explicit MATCH_PARENT params,
        // so the panel fills this view whatever its own root declares.
        View view = LayoutInflater.from(context).inflate(R.layout.view_net_error, null, false);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When online but no listener is set, the tap does nothing.
                if (NetWorkUtil.isNetworkConnected(v.getContext())) {
                    if (netErrorViewLisenter != null) {
                        netErrorViewLisenter.netErrorViewRefresh();
                    }
                } else {
                    Random random = new Random();
                    // nextInt(5) returns 0 to 4, one index per entry of error, so the bound must
                    // change with the array's length.
                    int ramdom = random.nextInt(5);
                    ToastUtil.toastShortShow(v.getContext(), error[ramdom]);
                }
            }
        });
    }

    int[] error = new int[]{R.string.net_error2,
            R.string.net_error3,
            R.string.net_error4,
            R.string.net_error5,
            R.string.net_error6};
    /**
     * Stays null until setNetErrorViewLisenter is called.
     */
    NetErrorViewLisenter netErrorViewLisenter;

    public void setNetErrorViewLisenter(NetErrorViewLisenter netErrorViewLisenter) {
        this.netErrorViewLisenter = netErrorViewLisenter;
    }

    public interface NetErrorViewLisenter {
        void netErrorViewRefresh();
    }

}
