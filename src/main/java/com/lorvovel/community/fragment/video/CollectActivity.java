/*
 * Shows the user's collected videos as a paged list and lets the user select and delete entries.
 * Pages are fetched with request code 2 and appended in onTaskResult. The next page is asked for
 * when scrolling stops on the last row: page and loading control this, and pageFailed rolls page
 * back after a failure. The right title button toggles an edit mode in which row taps select rows
 * in the adapter's deleteList instead of opening VideoDetailActivity. The delete dialog sends the
 * chosen video ids with request code 3; on success the rows are dropped and edit mode ends, while
 * EventBus events from other screens remove rows by title.
 */
package com.lorvovel.community.fragment.video;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ViewStubCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvovel.community.R;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.entity.ResultError;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.ui.user.LoginActivity;
import com.lorvovel.community.ui.user.LoginActivityEN;
import com.lorvovel.community.util.NetWorkUtil;
import com.lorvovel.community.util.SPUtil;
import com.lorvovel.community.widget.NetErrorView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收藏列表
 */

public class CollectActivity extends BaseActivity implements NetErrorView.NetErrorViewLisenter {
    /**
     * Adapter over collectBeanList; its deleteFlag and deleteList hold the edit-mode state and the
     * selected positions that the handlers below read and reset.
     */
    public RecordAdapter recordAdapter;
    /**
     * Rows in load order; page results are appended here, and the event handlers and the delete
     * request index into it by position.
     */
    public List<CollectBean> collectBeanList = new ArrayList<>();
    /**
     * Number of the last page asked for, starting at 1; raised before each scroll-triggered
     * request and lowered again by pageFailed.
     */
    public int page = 1;
    /**
     * True while a scroll-triggered page request is pending, so repeated idle scrolls at the end
     * do not start a second one; cleared by any list result or list failure.
     */
    private boolean loading;
    @BindView(R.id.null_ll)
    LinearLayout mNullLl;
    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.activity_collect_rv)
    RecyclerView mActivityCollectRv;
    @BindView(R.id.op_menu)
    LinearLayout mOpMenu;
    @BindView(R.id.btn_sel_tv)
    TextView mBtnSelTv;
    @BindView(R.id.btn_del_tv)
    TextView mBtnDelTv;
    private TextView mPopCancle;
    private TextView mPopDel;
    NetErrorView errorView;
    ViewStubCompat mStubError;
    /**
     * Overwritten with the v_type of each parsed item, so after a page it holds the last item's
     * value.
     */
    int vType;

    /**
     * Registering at construction means events can arrive even before initView runs; onDestroy
     * holds the matching unregister.
     */
    public CollectActivity() {
        super(R.layout.activity_collect);
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mActivityCollectRv.setLayoutManager(new LinearLayoutManager(this));
        recordAdapter = new RecordAdapter(this, collectBeanList);
        mActivityCollectRv.setAdapter(recordAdapter);
        // initEvent needs recordAdapter already built, because it attaches the item listener to
        // it.
        initEvent();
        // Online, loading starts at once; offline, the error view is inflated and its refresh
        // callback later asks for page 1.
        if (NetWorkUtil.isNetworkConnected(this)) {
            getTime(1);
            // net_error is set while offline; the first online start afterwards logs one
            // network_error analytics event and clears the flag, so each offline spell is reported
            // once.
            if (SPUtil.getBoolean("net_error")) {
                MobclickAgent.onEvent(this, "network_error");
                SPUtil.saveboolean("net_error", false);
            }
        } else {
            mStubError = (ViewStubCompat) findViewById(R.id.stub_error);
            errorView = (NetErrorView) mStubError.inflate();
            mStubError.setVisibility(View.VISIBLE);
            errorView.setNetErrorViewLisenter(this);

            SPUtil.saveboolean("net_error", true);

        }
    }

    public void initEvent() {
        // With no rows yet the edit button is disabled; onTaskResult enables it once a page brings
        // rows.
        if (collectBeanList.size() == 0) {
            mTvRight.setEnabled(false);
        } else {
            mTvRight.setVisibility(View.VISIBLE);
            mTvRight.setEnabled(true);
        }
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's own text is the mode flag: the edit label means edit mode is off,
                // so a tap enters it; any other label leaves it, resets the select-all and delete
                // buttons and clears the selection.
                if (mTvRight.getText().equals(getString(R.string.edit))) {
                    mTvRight.setText(getString(R.string.cancel));
                    mOpMenu.setVisibility(View.VISIBLE);
                    recordAdapter.deleteFlag = true;
                    recordAdapter.notifyDataSetChanged();
                    // Nothing is selected on entering edit mode, so delete starts disabled.
                    mBtnDelTv.setEnabled(false);
                } else {
                    mTvRight.setText(getString(R.string.edit));
                    mOpMenu.setVisibility(View.GONE);
                    mBtnSelTv.setText(getString(R.string.Total_selection));
                    mBtnDelTv.setTextColor(Color.parseColor("#80000000"));
                    mBtnDelTv.setText(getString(R.string.delete));
                    mBtnDelTv.setEnabled(false);
                    recordAdapter.deleteList.clear();
                    recordAdapter.deleteFlag = false;
                    recordAdapter.notifyDataSetChanged();
                }
            }
        });
        recordAdapter.setItemClickListener(new RecordAdapter.ItemClickListener() {
            @Override
            public void gotoInfo(CollectBean collectBean) {
                // In edit mode this callback only refreshes the bottom buttons from the deleteList
                // size: all rows selected shows the cancel-selection label, none disables delete,
                // otherwise delete shows the count, e.g. 3 selected reads as delete_left followed
                // by "3)".
                if (recordAdapter.deleteFlag) {
                    if (recordAdapter.deleteList.size() == collectBeanList.size()) {
                        mBtnSelTv.setText(R.string.cancel_the_election);
                        mBtnDelTv.setTextColor(Color.parseColor("#ff900e"));
                        mBtnDelTv.setEnabled(true);
                        mBtnDelTv.setText(getString(R.string.delete_left) + recordAdapter.deleteList.size() + ")");
                    } else {
                        mBtnSelTv.setText(getString(R.string.Total_selection));
                        if (recordAdapter.deleteList.size() == 0) {
                            mBtnDelTv.setText(getString(R.string.delete));
                            mBtnDelTv.setTextColor(Color.parseColor("#80000000"));
                            mBtnDelTv.setEnabled(false);
                        } else {
                            mBtnDelTv.setText(getString(R.string.delete_left) + recordAdapter.deleteList.size() + ")");
                            mBtnDelTv.setTextColor(Color.parseColor("#ff900e"));
                            mBtnDelTv.setEnabled(true);
                        }
                    }
                } else {
                    Intent intent = new Intent(CollectActivity.this, VideoDetailActivity.class);
                    intent.putExtra("video_id", collectBean.getVideoId());
                    intent.putExtra("video_poster", collectBean.getPoster());
                    startActivity(intent);
                }
            }
        });
        mBtnSelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Select-all also toggles by its label: the cancel-selection label clears
                // deleteList, any other label selects every row.
                if (mBtnSelTv.getText().equals(getString(R.string.cancel_the_election))) {
                    mBtnSelTv.setText(getString(R.string.Total_selection));
                    mBtnDelTv.setTextColor(Color.parseColor("#80000000"));
                    mBtnDelTv.setText(getString(R.string.delete));
                    mBtnDelTv.setEnabled(false);
                    recordAdapter.deleteList.clear();
                    recordAdapter.notifyDataSetChanged();

                } else {
                    mBtnSelTv.setText(getString(R.string.cancel_the_election));
                    mBtnDelTv.setEnabled(true);
                    mBtnDelTv.setTextColor(Color.parseColor("#ff900e"));
                    // Adds positions 0 to size-1, skipping ones already present, so each position
                    // appears once; with 5 rows and 2 already picked, deleteList ends with 5
                    // entries and delete shows 5.
                    for (int i = 0; i < collectBeanList.size(); i++) {
                        if (!recordAdapter.deleteList.contains(i)) {
                            recordAdapter.deleteList.add(i);
                        }
                    }
                    mBtnDelTv.setText(getString(R.string.delete_left) + recordAdapter.deleteList.size() + ")");
                    recordAdapter.notifyDataSetChanged();
                }
            }
        });
        mBtnDelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopDlg();
            }
        });
        mActivityCollectRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Stays -1 when the layout manager is not a LinearLayoutManager.
                int lastPosition = -1;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        lastPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    }
                    // Loads the next page only when scrolling stops with the last row visible and
                    // no request pending; e.g. with 20 rows, last visible position 19 raises page
                    // from 1 to 2 and requests it.
                    if (!loading && lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                        loading = true;
                        page++;
                        getCollectProcess(page);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
    }

    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);
        // A result with request code 1 starts loading the first page of the list.
        if (1 == result.getRequestCode()) {
            getCollectProcess(1);
        }
        // Code 2 is a list page; loading is released first so later scrolls may request again even
        // if this reply fails to parse.
        if (2 == result.getRequestCode()) {
            loading = false;
            // The first page replaces the list, as after a login or an error-view refresh; later
            // pages append.
            if (page == 1) {
                collectBeanList.clear();
                recordAdapter.notifyDataSetChanged();
            }
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result.getResult());
                // ret 0 is success; any other ret counts as a failed page, and -1 also opens the
                // login screen chosen by isChina().
                if (jsonObject.optInt("ret") == 0) {
                    JSONArray data = jsonObject.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        //解析json
                        String id = item.optString("id");
                        String title = item.optString("title");
                        String poster = item.optString("poster");
                        item.optString("star");
                        String videoId = item.optString("video_id");
                        vType = item.optInt("v_type");
                        int play_times = item.optInt("play_times");
                        CollectBean collectBean = new CollectBean(id, title, poster, videoId, vType, play_times);
                        collectBeanList.add(collectBean);
                    }
                    // Empty view and edit button follow the list size after appending, so an empty
                    // first page shows the empty view.
                    if (collectBeanList.size() != 0) {
                        mNullLl.setVisibility(View.GONE);
                        mTvRight.setEnabled(true);
                    } else {
                        mNullLl.setVisibility(View.VISIBLE);
                        mTvRight.setEnabled(false);
                    }
                    recordAdapter.notifyDataSetChanged();
                } else {
                    pageFailed();
                    if (jsonObject.optInt("ret") == -1) {
                        startActivity(new Intent(this, isChina()?LoginActivity.class:LoginActivityEN.class));
                    }
                }
            } catch (Exception e) {
                // A malformed body is handled as a failed page, so the page number rolls back.
                e.printStackTrace();
                pageFailed();
            }
        } else if (3 == result.getRequestCode()) {
            try {
                JSONObject jsonObject = new JSONObject(result.getResult());
                if (jsonObject.optInt("ret") == 0) {
                    dialog.dismiss();
                    mTvRight.setText(getString(R.string.edit));
                    mOpMenu.setVisibility(View.GONE);
                    mBtnSelTv.setText(getString(R.string.Total_selection));
                    mBtnDelTv.setTextColor(Color.parseColor("#80000000"));
                    mBtnDelTv.setText(getString(R.string.delete));
                    mBtnDelTv.setEnabled(false);
                    // delSelIndex runs while deleteList still holds the selection; the clear comes
                    // after it.
                    recordAdapter.delSelIndex();
                    recordAdapter.deleteList.clear();
                    recordAdapter.deleteFlag = false;
                    recordAdapter.notifyDataSetChanged();
                    // Once the adapter's list is empty there is nothing left to edit, so the edit
                    // button is disabled.
                    if (recordAdapter.mList.size() == 0) {
                        mTvRight.setEnabled(false);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onTaskFail(ResultError resultError) {
        super.onTaskFail(resultError);
        // Only failures of the list request (code 2) roll the page back; other failures are left
        // to the base class.
        if (2 == resultError.getCode()) {
            pageFailed();
        }
    }

    @Override
    public void onNetWorkError(int netState) {
        super.onNetWorkError(netState);
        // A network error with state 2 is handled like a failed list page.
        if (2 == netState) {
            pageFailed();
        }
    }

    /** A failed page request is asked again on the next scroll to the end. */
    private void pageFailed() {
        // Page 1 is never lowered; e.g. a failed page 3 sets page to 2, and the next scroll to the
        // end asks for 3 again.
        loading = false;
        if (page > 1) {
            page--;
        }
    }

    public void getCollectProcess(int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("access_token", SPUtil.getString("access_token"));
        // Request code 2 routes the reply to the list branches of onTaskResult, onTaskFail and
        // onNetWorkError; the last argument is true only for page 1.
        postProcess(2, "api/play/videocollectlist ", params, page == 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on resultCode, not requestCode: result code 2 carries login_state, where true
        // reloads page 1 and false closes this screen; data must be non-null for that code.
        switch (resultCode) {
            case 2:
                boolean state = data.getBooleanExtra("login_state", false);
                if (state) {
                    getCollectProcess(1);
                } else {
                    finish();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCollectList(ClickCollectEvent event) {
        // Rows are matched by title; an unknown title removes nothing, but the empty view is still
        // shown whenever the list is empty.
        int position = getItemPositionById(event.mClipVideoBean.getTitle());
        if (position >= 0) {
            collectBeanList.remove(position);
            recordAdapter.notifyDataSetChanged();
        }
        if (collectBeanList.size() == 0) {
            mNullLl.setVisibility(View.VISIBLE);
            mTvRight.setEnabled(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCollectList(VideoDetailClickZanEvent event) {
        // Same handling as the other event, keyed on the event's title field.
        int position = getItemPositionById(event.title);
        if (position >= 0) {
            collectBeanList.remove(position);
            recordAdapter.notifyDataSetChanged();
        }
        if (collectBeanList.size() == 0) {
            mNullLl.setVisibility(View.VISIBLE);
            mTvRight.setEnabled(false);
        }
    }

    /**
     * Linear scan comparing each row's title with the argument; returns the first matching index,
     * or -1 when none matches.
     */
    private int getItemPositionById(String clipVideoItemId) {
        int position = -1;
        for (int i = 0; i < collectBeanList.size(); i++) {
            CollectBean collectBean = collectBeanList.get(i);
            if (collectBean.getTitle().equals(clipVideoItemId)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Holds the latest delete dialog so the code-3 success branch of onTaskResult can dismiss it;
     * each showPopDlg call replaces it.
     */
    Dialog dialog;

    private void showPopDlg() {
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.popup_dlg_delete, null);
        mPopCancle = (TextView) view.findViewById(R.id.pop_cancel);
        mPopDel = (TextView) view.findViewById(R.id.pop_del);
        mPopCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mPopCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mPopDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开始删除
                HashMap<String, String> params = new HashMap<>();
                params.put("op", "del");
                //拼接id
                String videoIds = "";
                // Joins the selected rows' video ids with "-" and then strips the trailing one:
                // positions 0 and 2 with ids a and b give "a-b". At least one position must be
                // selected, since an empty string gives a substring end of -1.
                for (int i : recordAdapter.deleteList) {
                    videoIds += collectBeanList.get(i).getVideoId() + "-";
                }
                videoIds = videoIds.substring(0, videoIds.length() - 1);
                params.put("video_id", videoIds);
                params.put("access_token", SPUtil.getString("access_token"));
                postProcess(3, "api/play/videocollect ", params, true);
            }
        });
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom-left gravity with x and y offsets of 40 and a width of display minus 80 leaves a
        // 40 px margin on each side; a 1080 px display gives a 1000 px dialog.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.y = 40;
        p.x = 40;
        p.width = d.getWidth() - 80;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(p);
        dialog.show();
    }

    @Override
    public void netErrorViewRefresh() {
        // Retry after an offline start: hides the error view and asks for page 1, which clears and
        // refills the list.
        errorView.setVisibility(View.GONE);
        getCollectProcess(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the constructor's register, so the bus stops delivering to this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
