/*
 * Binds a list of CircleBena items to list rows inflated from item_circle, showing the title,
 * info, publish time, and read and comment counts formatted by DateUtil.getNumShow. Rows are
 * recycled through a ViewHolder kept in each view's tag. A click on a row's layout_circle area is
 * forwarded, with that row's item, to the listener set through setOnItemClick.
 */
package com.lorvovel.community.fragment.community;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvovel.community.R;
import com.lorvovel.community.util.DateUtil;

import java.util.List;

class CircleListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list is held by reference, so changes the caller makes to it appear here once
     * the adapter is told the data changed.
     */
    private List<CircleBena> mList;

    public CircleListAdapter(FragmentActivity activity, List<CircleBena> list) {
        mContext = activity;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not stay with an item when items are inserted
        // or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means no recycled row is available, so a new row is inflated and its holder
        // stored in the tag; otherwise the holder from the earlier inflation is reused and
        // findViewById is skipped.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_circle, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final CircleBena circleBena = mList.get(i);
        holder.mTitle.setText(circleBena.getTitle());
        holder.mDesc.setText(circleBena.getInfo());
        holder.mTime.setText(circleBena.getPublicTime());

        holder.mBrowsingTv.setText(DateUtil.getNumShow(circleBena.getReadNum()));
        holder.mCommentLv.setText(DateUtil.getNumShow(circleBena.getCommentNum()));

        // A new listener is attached on every bind, so a click reports the item at the current
        // position rather than the item the recycled row first showed; mItemClick is read at click
        // time, so a listener set later still applies.
        holder.mLayoutCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClick != null)
                    mItemClick.onItemClick(circleBena);
            }
        });
        return view;
    }

    class ViewHolder {
        RelativeLayout mLayoutCircle;
        TextView mTitle;
        TextView mDesc;
        LinearLayout mLayoutTime;
        TextView mTime;
        LinearLayout mLayoutBrowsing;
        TextView mBrowsingTv;
        LinearLayout mLayoutComment;
        TextView mCommentLv;

        public ViewHolder(View view) {
            mLayoutCircle =  view.findViewById(R.id.layout_circle);
            mTitle =  view.findViewById(R.id.title);
            mDesc =  view.findViewById(R.id.desc);
            mLayoutTime =  view.findViewById(R.id.layout_time);
            mTime =  view.findViewById(R.id.time);
            mLayoutBrowsing =  view.findViewById(R.id.layout_browsing);
            mBrowsingTv =  view.findViewById(R.id.browsing_tv);
            mLayoutComment =  view.findViewById(R.id.layout_comment);
            mCommentLv =  view.findViewById(R.id.comment_lv);
        }
    }

    /**
     * Optional; while it is null, row clicks do nothing.
     */
    ItemClick mItemClick;

    interface ItemClick {
        void onItemClick(CircleBena bean);
    }

    public void setOnItemClick(ItemClick itemClick) {
        mItemClick = itemClick;
    }
}
