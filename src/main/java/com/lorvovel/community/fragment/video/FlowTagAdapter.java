/*
 * Each getView call binds a tag view to one list position, either reusing the recycled view or
 * inflating item_flow_tag. It puts the item's text into tv_tag and attaches a fresh click handler
 * that captures that text. Clicks reach whichever listener is set when they happen.
 */
package com.lorvovel.community.fragment.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvovel.community.R;

import java.util.List;

/**
 * Tags for a FlowTagLayout: one text tag per item of the caller's list (kept by reference, so
 * changes show after notifyDataSetChanged). A click on a tag hands its text to the listener.
 */
public class FlowTagAdapter<T> extends BaseAdapter {
    private final Context mContext;
    private final List<T> mDataList;
    private ItemCheckListener listener;

    public FlowTagAdapter(Context context, List<T> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it follows the slot rather than the item when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled view still carries the previous position's text and click handler, so both
        // are set again below.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_flow_tag, parent, false);
        }
        TextView textView = (TextView) view.findViewById(R.id.tv_tag);
        // String.valueOf shows a null item as "null" and any other item through its toString; the
        // click hands on this same string.
        final String text = String.valueOf(mDataList.get(position));
        textView.setText(text);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read when the click happens, so a listener set after the views were
                // built still gets clicks; with none set, clicks do nothing.
                if (listener != null) {
                    listener.gotoInfo(text);
                }
            }
        });
        return view;
    }

    public void setItemCheckListener(ItemCheckListener listener) {
        this.listener = listener;
    }

    public interface ItemCheckListener {
        void gotoInfo(String text);
    }
}
