/*
 * Placeholder fragment that only inflates fragment_attention; its view setup and its network-error
 * retry callback do nothing.
 */
package com.lorvovel.community.fragment.community;

import android.view.View;

import com.lorvovel.community.R;
import com.lorvovel.community.fragment.BaseFragment;
import com.lorvovel.community.widget.NetErrorView;

public class AttentionFragment extends BaseFragment implements NetErrorView.NetErrorViewLisenter {
    public AttentionFragment() {
        super(R.layout.fragment_attention);
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public void netErrorViewRefresh() {

    }
}
