/*
 * Shows a dialog whose body is a ListView of plain strings, one centered row per entry, and
 * reports row taps to a listener. The string array must be set, directly or through Builder,
 * before the dialog is first created, because onCreate decides then whether to build an adapter. A
 * null or empty array leaves the ListView with no adapter and so no rows. Taps pass the dialog,
 * the tapped row view and its position, not an item object.
 */
package com.lorvovel.community.fragment.community;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovel.community.R;

public class SimpleDialog extends BaseDialog {
    ListView mListView;
    private ListAdapter mAdapter;
    private OnListItemClickListener mOnListItemClickListener;
    protected String[] mList;
    public String[] getList() {
        return mList;
    }

    public void setList(String[] list) {
        this.mList = list;
    }

    Context context;

    public SimpleDialog(Context context) {
        super(context);
        this.context = context;
    }

    public SimpleDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alert_simple);
        mListView = (ListView) findViewById(R.id.dialog_action_alert);
        if (null != mList && mList.length > 0) {
            // The adapter reads the mList field on every call instead of copying it. getItem
            // returns null and getItemId returns 0 for every row, so listeners must work from the
            // position alone.
            mAdapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    return mList.length;
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Rows are recycled, and a new row is inflated only when none is offered. The
                    // text, the text_gray_dark color and the centering are applied on every bind,
                    // so a reused row never keeps old values.
                    if (null == convertView) {
                        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_list_item, null);
                    }
                    ((TextView) convertView.findViewById(R.id.text)).setText(mList[position]);
                    //自己设置字体的颜色
                    ((TextView) convertView.findViewById(R.id.text)).setTextColor(parent.getResources().getColor(R.color.text_gray_dark));
                    //设置字体剧中
                    ((TextView) convertView.findViewById(R.id.text)).setGravity(Gravity.CENTER);
                    return convertView;
                }
            };
        }
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap before any listener is set is ignored. The listener receives this dialog
                // so it can act on it, for example dismiss it.
                if (mOnListItemClickListener != null) {
                    mOnListItemClickListener.onSelection(SimpleDialog.this, view, position);
                }
            }
        });


    }

    public void setOnListItemClickListener(OnListItemClickListener mOnListItemClickListener) {
        this.mOnListItemClickListener = mOnListItemClickListener;
    }

    public interface OnListItemClickListener {
        void onSelection(Dialog dialog, View view, int position);
    }

    public static class Builder {
        protected String[] mList;
        public Builder list(String[] list) {
            this.mList = list;
            return this;
        }
        /**
         * Uses the one-argument constructor and hands over the array reference set by list().
         * Building without calling list() gives a dialog with no rows.
         */
        public SimpleDialog build(Context context) {
            SimpleDialog dialog = new SimpleDialog(context);
            dialog.setList(mList);
            return dialog;
        }
    }
}
