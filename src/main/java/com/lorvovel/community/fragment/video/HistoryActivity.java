/*
 * Shows the locally stored viewing history, newest first, and lets the user select entries and
 * delete them. initView connects the list to a HistoryAdapter that shares historyBeanList.
 * initData then fills that list from the LitePal table, and initEvent installs the handlers. The
 * edit button switches the adapter's deleteFlag on and off. A row tap updates the adapter's
 * deleteList before this activity's callback refreshes the select-all and delete buttons.
 * Confirming the bottom dialog removes the selected rows from storage and from the list.
 */
package com.lorvovel.community.fragment.video;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvovel.community.R;
import com.lorvovel.community.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.crud.DataSupport;

public class HistoryActivity extends BaseActivity {
    /**
     * Created in initView with historyBeanList passed as its list, so rows added to or removed
     * from either are seen by both.
     */
    public HistoryAdapter historyAdapter;
    public List<HistoryInfo> historyBeanList = new ArrayList<>();
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.btn_sel_tv)
    TextView mBtnSelTv;
    @BindView(R.id.btn_del_tv)
    TextView mBtnDelTv;
    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.activity_history_rv)
    RecyclerView mActivityCollectRv;
    @BindView(R.id.op_menu)
    LinearLayout mOpMenu;
    @BindView(R.id.null_ll)
    public LinearLayout nullLl;
    /**
     * Starts at 1 and goes up by one each time scrolling stops with the last row visible.
     */
    public int page = 1;

    public HistoryActivity() {
        super(R.layout.activity_history);
    }

    @Override
    public void initView() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mActivityCollectRv.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter = new HistoryAdapter(this, historyBeanList);
        mActivityCollectRv.setAdapter(historyAdapter);

        // initData must run before initEvent, because initEvent enables or disables the edit
        // button from the loaded count.
        initData();
        initEvent();
    }

    public void initData() {
        // Reversed so that the last row in storage order is shown first.
        List<HistoryInfo> historyInfos = DataSupport.findAll(HistoryInfo.class);
        Collections.reverse(historyInfos);
        historyBeanList.addAll(historyInfos);
        // When nothing is stored, the empty-state layout stays visible and the adapter is not
        // notified.
        if (historyBeanList.size() > 0) {
            nullLl.setVisibility(View.GONE);
            historyAdapter.notifyDataSetChanged();
        }
    }

    public void initEvent() {
        // With no history the edit button is disabled; it is made visible only when entries exist.
        if (historyBeanList.size() == 0) {
            mTvRight.setEnabled(false);
        } else {
            mTvRight.setVisibility(View.VISIBLE);
            mTvRight.setEnabled(true);
        }
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's own text tells the mode. If it reads "edit", the click enters
                // selection mode; otherwise it leaves selection mode and drops any selection.
                if (mTvRight.getText().equals(getString(R.string.edit))) {
                    mTvRight.setText(getString(R.string.cancel));
                    mOpMenu.setVisibility(View.VISIBLE);
                    historyAdapter.deleteFlag = true;
                    historyAdapter.notifyDataSetChanged();
                    // Delete stays disabled until at least one row is picked.
                    mBtnDelTv.setEnabled(false);
                } else {
                    mTvRight.setText(getString(R.string.edit));
                    mOpMenu.setVisibility(View.GONE);
                    mBtnSelTv.setText(getString(R.string.Total_selection));
                    mBtnDelTv.setTextColor(Color.parseColor("#80000000"));
                    mBtnDelTv.setText(getString(R.string.delete));
                    mBtnDelTv.setEnabled(false);
                    // Clearing the selection and deleteFlag before notifying makes every row
                    // rebind without checkboxes.
                    historyAdapter.deleteList.clear();
                    historyAdapter.deleteFlag = false;
                    historyAdapter.notifyDataSetChanged();
                }
            }
        });

        historyAdapter.setItemClickListener(new HistoryAdapter.ItemClickListener() {

            @Override
            public void gotoInfo(HistoryInfo historyBean) {
                // The adapter has already added or removed the tapped position, so the counts here
                // reflect the new selection. Example: with 3 entries and 2 selected, tapping the
                // third makes the size 3. The select-all button then shows its cancel text, and
                // the delete label becomes the delete_left prefix plus "3)".
                if (historyAdapter.deleteFlag) {
                    if (historyAdapter.deleteList.size() == historyBeanList.size()) {
                        mBtnSelTv.setText(R.string.cancel_the_election);
                        mBtnDelTv.setTextColor(Color.parseColor("#ff900e"));
                        mBtnDelTv.setEnabled(true);
                        mBtnDelTv.setText(getString(R.string.delete_left) + historyAdapter.deleteList.size() + ")");
                    } else {
                        mBtnSelTv.setText(getString(R.string.Total_selection));
                        if (historyAdapter.deleteList.size() == 0) {
                            mBtnDelTv.setText(getString(R.string.delete));
                            mBtnDelTv.setTextColor(Color.parseColor("#80000000"));
                            mBtnDelTv.setEnabled(false);
                        } else {
                            mBtnDelTv.setText(getString(R.string.delete_left) + historyAdapter.deleteList.size() + ")");
                            mBtnDelTv.setTextColor(Color.parseColor("#ff900e"));
                            mBtnDelTv.setEnabled(true);
                        }
                    }
                } else if (historyBean.getVideoType() == 2) {
                    // Outside selection mode only entries of video type 2 open the detail screen,
                    // with their video id and poster; taps on other types do nothing.
                    Intent intent = new Intent(HistoryActivity.this, VideoDetailActivity.class);
                    intent.putExtra("video_id", historyBean.getVideoId());
                    intent.putExtra("video_poster", historyBean.getPoster());
                    startActivity(intent);
                }
            }
        });

        mBtnSelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button text again decides the action: when everything is selected it clears
                // the selection, otherwise it selects every position.
                if (mBtnSelTv.getText().equals(getString(R.string.cancel_the_election))) {
                    mBtnSelTv.setText(getString(R.string.Total_selection));
                    mBtnDelTv.setTextColor(Color.parseColor("#80000000"));
                    mBtnDelTv.setText(getString(R.string.delete));
                    mBtnDelTv.setEnabled(false);
                    historyAdapter.deleteList.clear();
                    historyAdapter.notifyDataSetChanged();
                } else {
                    mBtnSelTv.setText(R.string.cancel_the_election);
                    mBtnDelTv.setEnabled(true);
                    mBtnDelTv.setTextColor(Color.parseColor("#ff900e"));
                    // The selection holds list positions, so 0 to size-1 are added. The contains
                    // check stops a position that is already selected from being added twice.
                    for (int i = 0; i < historyBeanList.size(); i++) {
                        if (!historyAdapter.deleteList.contains(i)) {
                            historyAdapter.deleteList.add(i);
                        }
                    }
                    mBtnDelTv.setText(getString(R.string.delete_left) + historyAdapter.deleteList.size() + ")");
                    historyAdapter.notifyDataSetChanged();

                }
            }
        });


        mBtnDelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entries are deleted only after the user confirms in the bottom dialog.
                showPopDlg();
            }
        });

        mActivityCollectRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int lastVisibleItem;
                // When scrolling stops with the final item as the last visible row, page is
                // advanced. Example: with 10 items, the last visible position is 9, which equals
                // 10-1, so page goes from 1 to 2.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                    lastVisibleItem = -1;
                    if (manager instanceof LinearLayoutManager) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
                        lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    }
                    if (lastVisibleItem == recyclerView.getLayoutManager().getItemCount() - 1) {
                        page++;
                    }
                }
            }
        });
    }

    /**
     * Reassigned on every showPopDlg call from a newly inflated view.
     */
    private TextView pop_cancel, pop_del;

    /**
     * Builds a new confirmation dialog, anchored at the bottom, on every call.
     */
    private void showPopDlg() {
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.popup_dlg_delete, null);

        pop_cancel = (TextView) view.findViewById(R.id.pop_cancel);
        pop_del = (TextView) view.findViewById(R.id.pop_del);

        pop_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        pop_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the toolbar to normal mode first. delSelIndex must run before the
                // selection is cleared, because it reads the selected positions from that list.
                dialog.dismiss();
                mTvRight.setText(R.string.edit);
                mOpMenu.setVisibility(View.GONE);
                mBtnSelTv.setText(getString(R.string.Total_selection));
                mBtnDelTv.setTextColor(Color.parseColor("#80000000"));
                mBtnDelTv.setText(getString(R.string.delete));
                mBtnDelTv.setEnabled(false);
                historyAdapter.delSelIndex();
                historyAdapter.deleteList.clear();
                historyAdapter.deleteFlag = false;
                historyAdapter.notifyDataSetChanged();
                // Once the last entries are removed, the edit button is hidden and disabled.
                if(historyAdapter.mList.size() == 0) {
                    mTvRight.setVisibility(View.GONE);
                    mTvRight.setEnabled(false);
                }
            }
        });

        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // With BOTTOM|LEFT gravity, the dialog sits 40 px in from the bottom-left corner and is 80
        // px narrower than the display, leaving a 40 px margin on each side. On a 1080 px screen
        // it is 1000 px wide.
        lp.y = 40;
        lp.x = 40;
        lp.width = (int) (display.getWidth() - 80);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the calls in onResume, so page tracking covers the time the screen is
        // visible.
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("HistoryActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("HistoryActivity");
    }
}
