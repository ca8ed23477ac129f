/*
 * Shows the user's collected articles in a ListView, with paging, an offline fallback and an edit
 * mode for deleting several articles at once. initView registers with EventBus and attaches the
 * adapter. If the device is online, it starts loading with getTime(1); a result under request code
 * 1 then triggers the first page request under code 2. If the device is offline, the list is
 * rebuilt from the last response cached in shared preferences. Page results are parsed by
 * parseArticleList, and scrolling to the bottom requests the next page. The edit mode shares its
 * state with FavArtListAdapter through deleteFlag and deleteList, and a DeleteFav event sends the
 * server delete under code 3.
 */
package com.lorvovel.community.ui.user;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.ViewStubCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvovel.community.R;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.entity.ResultError;
import com.lorvovel.community.fragment.community.ArticleCollectEvent;
import com.lorvovel.community.fragment.community.ArticleInfoCopyActivity;
import com.lorvovel.community.fragment.community.DeleteFav;
import com.lorvovel.community.fragment.community.FavArtListAdapter;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.util.NetWorkUtil;
import com.lorvovel.community.util.SPUtil;
import com.lorvovel.community.util.SharePreferenceUtil;
import com.lorvovel.community.util.ToastUtil;
import com.lorvovel.community.widget.NetErrorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavArticlesActivity extends BaseActivity implements NetErrorView.NetErrorViewLisenter {
    /**
     * Rows in display order. Page 1 results clear this list before they are parsed; later pages
     * are appended to it.
     */
    private List<FavartBean> mArticleBeanList;
    private FavArtListAdapter mFavArtListAdapter;
    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.btn_sel_tv)
    TextView mBtnSelTv;
    @BindView(R.id.btn_del_tv)
    TextView mBtnDelTv;
    @BindView(R.id.op_menu)
    LinearLayout mOpMenu;
    @BindView(R.id.favorite_lv)
    ListView mFavortieLv;

    @BindView(R.id.stub_error)
    ViewStubCompat mStubError;
    /**
     * Set only when the error stub is inflated, which happens when the device is offline and no
     * cached list exists. Otherwise it stays null, which is why onTaskResult checks it before use.
     */
    NetErrorView netErrorView;
    /**
     * The last requested page, counting from 1. It is increased before each load-more request and
     * put back when that request fails or adds no rows.
     */
    int page = 1;
    /**
     * True while a page request is pending. It stops the scroll listener from sending overlapping
     * requests.
     */
    private boolean loading;
    /**
     * Becomes false once a page adds no rows, which stops load-more until a fresh load under code
     * 1 sets it to true again.
     */
    private boolean hasMore = true;
    private TextView pop_cancel, pop_del;

    @Override
    public void initView() {

        EventBus.getDefault().register(this);
        mArticleBeanList = new ArrayList<>();
        mFavArtListAdapter = new FavArtListAdapter(this, mArticleBeanList);
        mFavortieLv.setAdapter(mFavArtListAdapter);
        // Online, the request chain starts. Offline, the cached response is used if there is one,
        // and the error view is shown if there is none.
        if (NetWorkUtil.isNetworkConnected(FavArticlesActivity.this)) {
            getTime(1);
        } else {
            String articleList = SharePreferenceUtil.getString(FavArticlesActivity.this, "FavArticleList", "");
            if (articleList.isEmpty()) {
                // Inflating the stub replaces it with the NetErrorView, which is kept in a field
                // so that a later result can hide it.
                netErrorView = (NetErrorView) mStubError.inflate();
                mStubError.setVisibility(View.VISIBLE);
                netErrorView.setNetErrorViewLisenter(this);
                SPUtil.saveboolean("net_error", true);
            } else {
                initIndex();
            }
        }
        initEvent();

    }

    public FavArticlesActivity() {
        super(R.layout.activity_fav);
    }

    public void initEvent() {
        // On the online path the results have not arrived yet, so the list is empty and the edit
        // button is only disabled. parseArticleList shows and enables the button once rows exist.
        if (mArticleBeanList.size() == 0) {
            mTvRight.setEnabled(false);
        } else {
            mTvRight.setVisibility(View.VISIBLE);
            mTvRight.setEnabled(true);
        }
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mFavortieLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //判断是否滚动至底部
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Loads the next page only when scrolling has stopped, no request is pending,
                    // more pages are expected and the last item is visible. Example: with 20 rows
                    // (positions 0 to 19), a last visible position of 19 equals 20 - 1, so page 2
                    // is requested.
                    if (!loading && hasMore && view.getLastVisiblePosition() == view.getCount() - 1) {
                        //加载更多功能的代码
                        page++;
                        loading = true;
                        HashMap<String, String> params = new HashMap<>();
                        params.put("page", page + "");
                        params.put("access_token", SPUtil.getString("access_token"));
                        postProcess(2, "api/community/articlecollectlist", params, page == 1);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's current text holds the mode. Text equal to the edit string means
                // the user is entering edit mode, where the delete button stays disabled until
                // something is selected.
                if (mTvRight.getText().equals(getString(R.string.edit))) {
                    mTvRight.setText(getString(R.string.cancel));
                    mOpMenu.setVisibility(View.VISIBLE);
                    mFavArtListAdapter.deleteFlag = true;
                    mFavArtListAdapter.notifyDataSetChanged();
                    mBtnDelTv.setEnabled(false);
                } else {
                    //点击了取消, 恢复所有操作
                    mTvRight.setText(getString(R.string.edit));
                    mOpMenu.setVisibility(View.GONE);
                    mBtnSelTv.setText(getString(R.string.Total_selection));
                    mBtnDelTv.setTextColor(Color.parseColor("#80000000"));
                    mBtnDelTv.setText(R.string.delete);
                    mBtnDelTv.setEnabled(false);
                    // Leaving edit mode clears the selection, so the next time edit mode is
                    // entered it starts with nothing selected.
                    mFavArtListAdapter.deleteList.clear();
                    mFavArtListAdapter.deleteFlag = false;
                    mFavArtListAdapter.notifyDataSetChanged();
                }

            }
        });
        mFavArtListAdapter.setOnItemClick(new FavArtListAdapter.ItemClick() {
            @Override
            public void onItemClick(FavartBean articleBean) {
                // In edit mode, a tap only refreshes the select-all and delete buttons from the
                // size of the adapter's deleteList. Outside edit mode, it opens the article.
                if (mFavArtListAdapter.deleteFlag) {
                    //判断是否要全部选中
                    if (mFavArtListAdapter.deleteList.size() == mArticleBeanList.size()) {
                        mBtnSelTv.setText(R.string.cancel_the_election);
                        //显示选中的数量
                        mBtnDelTv.setTextColor(Color.parseColor("#ff900e"));
                        mBtnDelTv.setEnabled(true);
                        mBtnDelTv.setText(getString(R.string.delete_left) + mFavArtListAdapter.deleteList.size() + ")");
                    } else {
                        //显示全部
                        mBtnSelTv.setText(getString(R.string.Total_selection));
                        // With nothing selected, the delete button goes back to its plain label
                        // and its disabled colour.
                        if (mFavArtListAdapter.deleteList.size() == 0) {
                            mBtnDelTv.setText(R.string.delete);
                            mBtnDelTv.setTextColor(Color.parseColor("#80000000"));
                            mBtnDelTv.setEnabled(false);

                        } else {
                            mBtnDelTv.setText(getString(R.string.delete_left) + mFavArtListAdapter.deleteList.size() + ")");
                            mBtnDelTv.setTextColor(Color.parseColor("#ff900e"));
                            mBtnDelTv.setEnabled(true);
                        }

                    }
                } else {
                    // Opens the article by its article_id, which differs from the row's id.
                    Intent intent = new Intent(FavArticlesActivity.this, ArticleInfoCopyActivity.class);
                    intent.putExtra("articleId", articleBean.getArticleId());
                    startActivity(intent);
                }
            }
        });
        mBtnSelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the edit button, the select-all button keeps its state in its own text.
                if (mBtnSelTv.getText().equals(getString(R.string.cancel_the_election))) {
                    //取消选择,点击全部清空
                    mBtnSelTv.setText(getString(R.string.Total_selection));
                    mBtnDelTv.setTextColor(Color.parseColor("#80000000"));
                    mBtnDelTv.setText(R.string.delete);
                    mBtnDelTv.setEnabled(false);
                    mFavArtListAdapter.deleteList.clear();
                    mFavArtListAdapter.notifyDataSetChanged();
                } else {
                    //点击全部，全部选中
                    mBtnSelTv.setText(R.string.cancel_the_election);
                    mBtnDelTv.setEnabled(true);
                    mBtnDelTv.setTextColor(Color.parseColor("#ff900e"));
                    // Adds each position from 0 to size - 1 and skips those already present, so
                    // deleteList never holds duplicates. Example: with 3 rows and position 1
                    // already chosen, positions 0 and 2 are added and the count becomes 3.
                    for (int i = 0; i < mArticleBeanList.size(); i++) {
                        if (!mFavArtListAdapter.deleteList.contains(i)) {
                            mFavArtListAdapter.deleteList.add(i);
                        }
                    }
                    mBtnDelTv.setText(getString(R.string.delete_left) + mFavArtListAdapter.deleteList.size() + ")");
                    mFavArtListAdapter.notifyDataSetChanged();
                }
            }
        });
        mBtnDelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopDlg();
            }
        });
    }

    private void showPopDlg() {
        // Builds a bottom confirmation dialog whose cancel button only dismisses it.
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.popup_dlg_delete, null);
        pop_cancel = (TextView) view.findViewById(R.id.pop_cancel);
        pop_del = (TextView) view.findViewById(R.id.pop_del);
        pop_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        pop_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                mTvRight.setText(getString(R.string.edit));
                mOpMenu.setVisibility(View.GONE);
                // delSelIndex is called while deleteList still holds the selection, and the
                // selection is cleared only after that call.
                mFavArtListAdapter.delSelIndex();
                mFavArtListAdapter.deleteList.clear();
                mFavArtListAdapter.deleteFlag = false;
                mFavArtListAdapter.notifyDataSetChanged();
                // Once no rows remain, the edit button is hidden and disabled.
                if (mFavArtListAdapter.mArticleBeanList.size() == 0) {
                    mTvRight.setVisibility(View.GONE);
                    mTvRight.setEnabled(false);
                }
            }
        });
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Pins the dialog to the bottom-left corner, offset 40 px from the left and the bottom.
        // Its width is the display width minus 80, which leaves 40 px on each side; for example, a
        // 1080 px display gives a 1000 px dialog.
        dialogWindow.setGravity(Gravity.BOTTOM|Gravity.LEFT);
        WindowManager m = getWindowManager();
        Display ds = m.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = 40;
        lp.x = 40;
        lp.width = ds.getWidth() - 80;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 窗口高度为包裹数据
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    private void initIndex() {
        // Rebuilds the list from the cached response. If the cached text is not valid JSON, the
        // exception is only logged and the list stays unchanged.
        String strCaraouse = SharePreferenceUtil.getString(FavArticlesActivity.this, "FavArticleList", "");
        if (!strCaraouse.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(strCaraouse);
                parseArticleList(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void parseArticleList(JSONObject jsonObject) {
        try {
            // A ret of 0 turns each item in data into a FavartBean and appends it. A ret of -1
            // shows resInfo as a toast. Any other value changes nothing. Missing string fields
            // become "" through optString. If ret or data is missing, the exception is caught and
            // logged, and no rows are added.
            if (jsonObject.getInt("ret") == 0) {
                JSONArray array = jsonObject.optJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    String id = object.optString("id");
                    String title = object.optString("title");
                    String info = object.optString("info");
                    String cover = object.optString("cover");
                    String publicTime = object.optString("public_time");
                    String author = object.optString("author");
                    String headimg = object.optString("headimg");
                    //atricle_id 和上面的ID不相同
                    String articleId = object.optString("article_id");
                    FavartBean favartBena = new FavartBean(id, title, info, cover, publicTime, author, headimg, articleId);
                    mArticleBeanList.add(favartBena);
                }
                if (mArticleBeanList.size() > 0) {
                    mTvRight.setVisibility(View.VISIBLE);
                    mTvRight.setEnabled(true);
                }
                mFavArtListAdapter.notifyDataSetChanged();
            } else if (jsonObject.getInt("ret") == -1) {
                ToastUtil.toastShortShow(this, jsonObject.optString("resInfo"));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskResult(ResultData resultData) {
        super.onTaskResult(resultData);
        // Any successful result hides the error view if it was shown.
        if (netErrorView != null) {
            netErrorView.setVisibility(View.GONE);
        }
        // A result under code 1 starts a fresh load: it resets the paging state, marks a request
        // as pending and asks for page 1 under code 2.
        if (1 == resultData.getRequestCode()) {
            HashMap<String, String> params = new HashMap<>();
            page = 1;
            hasMore = true;
            loading = true;
            params.put("page", page + "");
            params.put("access_token", SPUtil.getString("access_token"));
            postProcess(2, "api/community/articlecollectlist", params, true);
        } else if (2 == resultData.getRequestCode()) {
            loading = false;
            if (page == 1) {
                mArticleBeanList.clear();
            }
            // The size is recorded before parsing, so the growth shows whether this page brought
            // any rows.
            int before = mArticleBeanList.size();
            try {
                JSONObject jsonObject = new JSONObject(resultData.getResult());
                parseArticleList(jsonObject);
                // Example: page 3 that leaves the list at 40 rows sets hasMore to false and moves
                // page back to 2, the last page that returned rows.
                hasMore = mArticleBeanList.size() > before;
                if (!hasMore && page > 1) {
                    page--;
                }
                if (mArticleBeanList.size()>=0) {
                    // Stores only the most recent page's response and overwrites the previous one.
                    // initIndex later rebuilds the list from this single response.
                    SharePreferenceUtil.putString(FavArticlesActivity.this, "FavArticleList", jsonObject.toString());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (3 == resultData.getRequestCode()) {
        }
    }

    @Override
    public void onNetWorkError(int requestCode) {
        super.onNetWorkError(requestCode);
        // Only a failed page request that was still pending clears the flag and moves page back,
        // so the next scroll asks for the same page again.
        if (requestCode == 2 && loading) {
            loading = false;
            if (page > 1) {
                page--;
            }
        }
    }

    @Override
    public void onTaskFail(ResultError error) {
        super.onTaskFail(error);
        // Passes the error's code on as the request code, so the rollback above happens only when
        // that code is 2.
        onNetWorkError(error.getCode());
    }

    @Override
    public void netErrorViewRefresh() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in initView, so events are no longer delivered to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void deleteList(DeleteFav deleteFav) {
        List<String> mList = deleteFav.mList;
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < mList.size(); i++) {
            //添加 "-"
            if (mList.size() < 1 || i != (mList.size() - 1)) {
                stringBuilder.append(mList.get(i) + "-");
            }
            //最后一个不加
            else {
                stringBuilder.append(mList.get(i));
            }
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", SPUtil.getString("access_token"));
        //列表id分割
        params.put("id", stringBuilder.toString());
        params.put("op", "del");
        postProcess(3, "api/community/articlecollect", params, false);
    }

    /**
     * With no thread mode given, EventBus runs this on the posting thread. Online, the list
     * reloads through getTime(1). Offline, it is cleared and rebuilt from the cache, but only when
     * the cache is not empty.
     */
    @Subscribe
    public void loginedRefresh(ArticleCollectEvent collectEvent) {
        if (NetWorkUtil.isNetworkConnected(FavArticlesActivity.this)) {
            getTime(1);
        } else {
            String articleList = SharePreferenceUtil.getString(FavArticlesActivity.this, "FavArticleList", "");
            if (!articleList.isEmpty()) {
                mArticleBeanList.clear();
                initIndex();
            }
        }
    }
}
