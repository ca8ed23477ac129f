/*
 * Hosts a hover-driven list of installed items: it inflates a layout with up/next arrows, two
 * category items, an exit item, a tip text and a RecyclerView run by InstallManager, then fills
 * the adapter through setData. Each of those hover views, and InstallManager, receives the shared
 * childeHandler, whose INTER and EXIT messages set or clear isHandlerChild. An outside Handler set
 * through setHandler gets 8 when the pointer enters this view. On exit it gets 9 only if, after a
 * 100 ms wait, isHandlerChild is still false.
 */
package com.lorvovel.community.widget.vrwidet;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorvovel.community.R;
import com.lorvovel.community.entity.apply.Apply;
import com.lorvovel.community.widget.MarkerView;

import java.util.List;

public class InstallListView extends LinearLayout {
    /**
     * INTER and EXIT are the two what values childeHandler acts on; any other value leaves
     * isHandlerChild unchanged.
     */
    public static final int INTER = 0;
    public static final int EXIT = 1;
    View view;
    InstallManager installManager;

    View noData;

    InstallHoverItem gameHoverItem;
    InstallHoverItem appHoverItem;
    InstallHoverItem exitHoverItem;
    HoverImageView up;
    HoverImageView next;
    TextView tip;
    /**
     * Outside receiver for hover messages 8 and 9; while null, hover events are still consumed but
     * nothing is sent.
     */
    Handler handler;

    public InstallListView(Context context) {
        super(context);
        initView(context);
    }

    public InstallListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InstallListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs after super() and after field initializers, so childeHandler already exists when it is
     * handed to every child here.
     */
    private void initView(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.layout_vr_list, null, false);
        noData = view.findViewById(R.id.no_data);
        up = (HoverImageView) view.findViewById(R.id.up);
        up.setWhat(4);
        up.setHandler(childeHandler);
        next = (HoverImageView) view.findViewById(R.id.next);
        gameHoverItem = (InstallHoverItem) view.findViewById(R.id.game_hover_item);
        appHoverItem = (InstallHoverItem) view.findViewById(R.id.app_hover_item);
        exitHoverItem = (InstallHoverItem) view.findViewById(R.id.exit_hover_item);
        tip = (TextView) view.findViewById(R.id.tip);
        gameHoverItem.setWhat(2);
        gameHoverItem.setHandler(childeHandler);
        appHoverItem.setWhat(1);
        appHoverItem.setHandler(childeHandler);
        exitHoverItem.setWhat(6);
        exitHoverItem.setHandler(childeHandler);
        next.setWhat(5);
        next.setHandler(childeHandler);
        noData.setVisibility(GONE);

        // InstallManager takes the inflated tree and looks up its own RecyclerView and adapter in
        // it, so it must be built after inflation.
        installManager = new InstallManager(view);
        installManager.setHandler(childeHandler);
        addView(view);
        setBackgroundColor(Color.TRANSPARENT);
        RecyclerView recycleview = installManager.getRecyclerView();
        recycleview.setFocusable(true);
        recycleview.requestLayout();
        // When the RecyclerView itself gains focus, focus moves to its first row; with no rows,
        // focus stays on the RecyclerView.
        recycleview.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    if(recycleview.getChildCount() > 0) {
                        recycleview.getChildAt(0).requestFocus();
                    }
                }
            }
        });
        installManager.setOnItemClick(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

    }

    /**
     * -1 and any value of 6 or more are ignored; for example 3 is forwarded to InstallManager and
     * 6 is not.
     */
    public void setScalePosition(int position) {
        if(position != -1
                && position < 6) {
            installManager.scalePosition(position);
        }
    }
    /**
     * appSelect and gameSelect keep the two category items mutually exclusive and swap the
     * empty-list tip to match.
     */
    public void appSelect() {
        appHoverItem.setSelected(true);
        gameHoverItem.setSelected(false);
        tip.setText(R.string.no_insatll_vr_app);
    }

    public void gameSelect() {
        gameHoverItem.setSelected(true);
        appHoverItem.setSelected(false);
        tip.setText(R.string.no_insatll_vr_game);
    }
    /**
     * The same list instance is shared by InstallManager and all five hover views.
     */
    public void setMarkerViews(List<MarkerView> markerViews) {
        installManager.setMarkerViews(markerViews);
        up.setMarkViewControl(markerViews);
        next.setMarkViewControl(markerViews);
        gameHoverItem.setMarkViewControl(markerViews);
        appHoverItem.setMarkViewControl(markerViews);
        exitHoverItem.setMarkViewControl(markerViews);

    }

    /**
     * Set and cleared only by childeHandler and read by the delayed exit runnable in onHoverEvent.
     */
    boolean isHandlerChild;
    public void setData(List<Apply> applys) {
        // Null or empty input shows noData and empties the adapter's current items.
        if(applys == null || applys.size() == 0) {
            noData.setVisibility(VISIBLE);
            installManager.getAdapter().getData().clear();
            installManager.getAdapter().notifyDataSetChanged();
            return;
        }
        // Clears and refills the adapter's own list rather than replacing it, so the adapter keeps
        // the same backing list.
        noData.setVisibility(GONE);
        BaseQuickAdapter adapter = installManager.getAdapter();
        List<Apply> datas = adapter.getData();
        datas.clear();
        datas.addAll(applys);
        adapter.notifyDataSetChanged();
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that builds this view, so
     * messages are handled on that thread.
     */
    Handler childeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case INTER:
                    isHandlerChild = true;
                    break;
                case EXIT:
                    isHandlerChild = false;
                    break;
            }
        }
    };

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        return super.dispatchHoverEvent(event);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // Always returns true, so this view consumes every hover event it receives.
        super.onHoverEvent(event);
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_HOVER_ENTER:
                if(handler != null){
                    handler.sendEmptyMessage(8);
                }
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                if(handler != null) {
                    // Moving from this view onto a child that sends INTER within 100 ms suppresses
                    // message 9; a child that has sent EXIT leaves the flag false, so 9 is still
                    // sent.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(!isHandlerChild) {
                                handler.sendEmptyMessage(9);
                            }
                        }
                    },100);

                }

        }
        return true;

    }
}
