/*
 * Runs a search screen that shows a default hint keyword and hot keywords fetched from the server,
 * keeps a local search history, and opens SearchResultActivity for the chosen keyword. Requests go
 * out through postProcess and come back in onTaskResult, told apart by request code 2 (hint) or 3
 * (hot list). History is one comma-joined string under "history" in the "search_history"
 * preferences, with the search_no_his string meaning empty. saveSearchHistory appends to it,
 * getHistoryData reads it newest first into historyDataList, and cleanHistory resets it. After
 * history changes, the history panel's visibility is recomputed and its adapter notified.
 */
package com.lorvovel.community.fragment.video;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.hhl.library.FlowTagLayout;
import com.lorvovel.community.R;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {
    @BindView(R.id.clear)
    TextView mClear;
    @BindView(R.id.editView)
    EditText mEditView;
    @BindView(R.id.ll_history)
    LinearLayout mLlHistory;
    @BindView(R.id.search_history_gridview)
    FlowTagLayout mSearchHistoryGridview;
    @BindView(R.id.ll_hot)
    LinearLayout mLlHot;
    @BindView(R.id.progress)
    ProgressBar mProgress;
    @BindView(R.id.loading)
    TextView mLoading;
    @BindView(R.id.ll_down)
    LinearLayout mLlDown;
    @BindView(R.id.search_hot_gridview)
    FlowTagLayout mSearchHotGridview;


    public SearchActivity() {
        super(R.layout.activity_search);
    }

    private TitleBar titleBar;
    private FlowTagAdapter<String> mHotTagAdapter;
    private FlowTagAdapter<String> mHistoryTagAdapter;
    //默认请求码
    private final static int REQUEST_CODE = 1;
    /**
     * Reset to 1 on each tag pick; the intents themselves always pass a literal 1.
     */
    private int page = 1;
    /**
     * Current search keyword. It is null until a search is made, so initData's setText leaves the
     * field empty on first show.
     */
    private String key;
    private List<String> hotDataList = new ArrayList<>();
    private List<String> historyDataList = new ArrayList<>();

    //防止多次点击多次请求数据的时间
    private static final int MIN_CLICK_DELAY_TIME = 2000;
    /**
     * Time of the last accepted keyboard submit. A second submit within MIN_CLICK_DELAY_TIME (2000
     * ms) of it is ignored.
     */
    private long lastClickTime = 0;

    @Override
    public void initView() {
        initTitleBar();

        // Both adapters must exist before initEvent registers their listeners and before initData
        // refreshes them.
        mHistoryTagAdapter = new FlowTagAdapter<>(this, historyDataList);
        mSearchHistoryGridview.setAdapter(mHistoryTagAdapter);
        mHotTagAdapter = new FlowTagAdapter<>(this, hotDataList);
        mSearchHotGridview.setAdapter(mHotTagAdapter);

        //加载默认搜索词
        loadSearchTextProcess();
        initEvent();
        initData();
    }

    protected void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.search_titlebar);
        titleBar.display(6);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.getTitleText().setText(R.string.search);
        titleBar.getTitleText().setTextColor(Color.BLACK);
        titleBar.getLeftIcon().setImageResource(R.drawable.back_normal);
        titleBar.getLeftText().setText(R.string.video_back);
        titleBar.getLeftText().setTextColor(Color.BLACK);
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before finishing, so it does not stay open after the
                // screen closes.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                finish();
            }
        });
    }

    /**
     * Puts the last key in the field and requests the hot list, whose reply lands later in
     * onTaskResult. History is read synchronously, so only the history panel is updated here.
     */
    protected void initData() {
        mEditView.setText(key);
        //热门列表
        getHotListProcess();
        //历史数据
        getHistoryData();
        if (historyDataList.size() > 0) {
            mLlHistory.setVisibility(View.VISIBLE);
            mClear.setVisibility(View.VISIBLE);
        } else {
            mLlHistory.setVisibility(View.GONE);
        }
        mHistoryTagAdapter.notifyDataSetChanged();
    }

    private void loadSearchTextProcess(){
        postProcess(2, "api/play/searchtips", null, true);
    }

    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);
        // Code 2 answers loadSearchTextProcess. When ret is 0, data.keyword becomes the field's
        // hint rather than its text.
        if (2 == result.getRequestCode()) {
            try {
                JSONObject jsonObject = new JSONObject(result.getResult());
                int ret = jsonObject.optInt("ret");
                //默认搜索词
                if (ret == 0) {
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    String text = dataObject.optString("keyword");
                    mEditView.setHint(text);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if(3 == result.getRequestCode()){
            try{
                JSONObject jsonObject = new JSONObject(result.getResult());
                int ret = jsonObject.optInt("ret");
                //热搜词
                if (ret == 0) {
                    mLlDown.setVisibility(View.GONE);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    hotDataList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject data = jsonArray.getJSONObject(i);
                        data.optString("type");
                        String kw = data.optString("kw");
                        hotDataList.add(kw);
                    }
                    // An empty reply leaves the hot panel's visibility as it was.
                    if (hotDataList.size() > 0){
                        mLlHot.setVisibility(View.VISIBLE);
                    }


                    mHotTagAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    protected void initEvent() {
        // Tapping the reload bar shows progress and reruns initData, which requests the hot list
        // again. onTaskResult hides the bar once a successful reply arrives.
        mLlDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgress.setVisibility(View.VISIBLE);
                mLoading.setText("正在加载中。。。");
                initData();
            }
        });
        // The tag goes into the field first, because saveSearchHistory reads the field. Results
        // then open for a result, so history reloads on return.
        mHotTagAdapter.setItemCheckListener(new FlowTagAdapter.ItemCheckListener() {
            @Override
            public void gotoInfo(String string) {
                mEditView.setText(string);
                page = 1;
                key = string;
                saveSearchHistory();
                Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                intent.putExtra("search_string", key);
                intent.putExtra("page", 1);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        // Same as the hot tag path, but uses startActivity, so onActivityResult does not run when
        // the results screen closes.
        mHistoryTagAdapter.setItemCheckListener(new FlowTagAdapter.ItemCheckListener() {
            @Override
            public void gotoInfo(String string) {
                mEditView.setText(string);
                page = 1;
                key = string;
                saveSearchHistory();
                Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                intent.putExtra("search_string", key);
                intent.putExtra("page", 1);
                startActivity(intent);
            }
        });
        // Resets the stored history, then rereads it. getHistoryData meets the placeholder and
        // adds nothing, so the emptied list hides the panel.
        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanHistory();
                historyDataList.clear();
                getHistoryData();
                //历史数据
                if (historyDataList.size() > 0) {
                    mLlHistory.setVisibility(View.VISIBLE);
                    mClear.setVisibility(View.VISIBLE);
                } else {
                    mLlHistory.setVisibility(View.GONE);
                }
                mHistoryTagAdapter.notifyDataSetChanged();
            }
        });
        mEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Any edit shows the search icon on the left and a cancel icon on the right.
            // afterTextChanged then drops the right icon when the field ends up empty.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Drawable drawableLeft = getResources().getDrawable(
                        R.drawable.search_btn);
                Drawable drawableRight = getResources().getDrawable(
                        R.drawable.cancel_image);
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());//设置边界
                drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());//设置边界
                mEditView.setCompoundDrawables(drawableLeft, null, drawableRight, null);//画到左右两侧
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(mEditView.getText())) {
                    Drawable drawableLeft = getResources().getDrawable(
                            R.drawable.search_btn);
                    drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                    mEditView.setCompoundDrawables(drawableLeft, null, null, null);
                }
            }
        });
        //为输入框的右部图标设置点击事件，
        mEditView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final Drawable drawable = mEditView.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null)
                    return false;
                //如果不是抬起事件，不再处理
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // The touch counts as a tap on the right icon when x lies within the icon's width
                // left of the right padding edge; e.g. width 600, padding 20 and icon 40 give x >
                // 540.
                if (event.getX() > mEditView.getWidth()
                        - mEditView.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                    // Emptying the text also fires afterTextChanged, which removes the cancel
                    // icon.
                    mEditView.setText("");
                    if (historyDataList.size() > 0) {
                        mLlHistory.setVisibility(View.VISIBLE);
                        mClear.setVisibility(View.VISIBLE);
                    } else {
                        mLlHistory.setVisibility(View.GONE);
                    }

                    mLlHot.setVisibility(View.VISIBLE);
                }
                // Returning false lets the EditText handle the touch as usual, so focus and cursor
                // placement still work.
                return false;
            }
        });
        mEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the send, done or search IME actions, or a hardware Enter key-down.
                // event may be null for IME actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    Calendar calendar = Calendar.getInstance();
                    long currentTime = calendar.getTimeInMillis();
                    // The time is recorded even when the field then turns out to be blank, so a
                    // blank submit also starts the 2000 ms wait.
                    if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                        lastClickTime = currentTime;

                        // trim only guards against blank input; both the saved history entry and
                        // key keep any surrounding spaces.
                        if (!TextUtils.isEmpty(mEditView.getText().toString().trim())) {
                            // historyDataList is emptied here and refilled by onActivityResult
                            // when the results screen returns.
                            historyDataList.clear();
                            saveSearchHistory();
                            key = mEditView.getText().toString();
                            Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                            intent.putExtra("search_string", key);
                            intent.putExtra("page", 1);
                            startActivityForResult(intent, REQUEST_CODE);
                        } else {
                            ToastUtil.toastShortShow(SearchActivity.this, getString(R.string.search_null));
                        }
                    }
                }
                return false;
            }
        });
    }


    /**
     * 请求返回的回掉
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Rereads history and refreshes the panel whenever a screen started for a result returns,
        // for any code or result.
        super.onActivityResult(requestCode, resultCode, data);
        getHistoryData();
        if (historyDataList.size() > 0) {
            mLlHistory.setVisibility(View.VISIBLE);
            mClear.setVisibility(View.VISIBLE);
        } else {
            mLlHistory.setVisibility(View.GONE);
        }
        mHistoryTagAdapter.notifyDataSetChanged();
    }

    public void getHistoryData() {
        // 创建一个SharedPreferences对象
        SharedPreferences sp = getSharedPreferences("search_history", Context.MODE_PRIVATE);
        // search_no_his serves both as the default when nothing is stored and as the cleared
        // marker. Finding it as the first piece means no history, and the list is left untouched.
        String text = sp.getString("history", getString(R.string.search_no_his));
        String[] history_arr = text.split(",");
        if (!history_arr[0].equals(getString(R.string.search_no_his))) {
            historyDataList.clear();
            // Walks the pieces backwards so the newest search comes first; e.g. stored "a,b,c"
            // gives [c, b, a].
            for (int i = history_arr.length - 1; i >= 0; i--) {
                historyDataList.add(history_arr[i]);
            }
        }
    }

    /**
     * 判断是否重复
     *
     * @param text 本次搜索的文字
     * @return true: 重复, false 反之
     */
    public boolean compareEquals(String text) {
        // Splits the stored string and checks every piece for an exact, case-sensitive match. With
        // nothing stored, the only piece compared is the search_no_his string.
        boolean isEquals = false;

        SharedPreferences sp = getSharedPreferences("search_history", Context.MODE_PRIVATE);
        String historyText = sp.getString("history", getString(R.string.search_no_his));
        String[] history_arr = historyText.split(",");
        for (int i = 0; i < history_arr.length; i++) {
            if (history_arr[i].equals(text)) {
                isEquals = true;
            }
        }

        return isEquals;
    }

    private void getHotListProcess() {
        // Asks for the rec operation on page 1; the reply arrives in onTaskResult under code 3.
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("op","rec");
        param.put("page", 1 + "");
        postProcess(3, "api/play/search", param, true);
    }


    public void saveSearchHistory() {
        // 步骤1：获取输入值
        final String text = this.mEditView.getText().toString();
        // 步骤2：创建一个SharedPreferences对象
        SharedPreferences mysp = getSharedPreferences("search_history", Context.MODE_PRIVATE);
        String old_text = mysp.getString("history", getString(R.string.search_no_his));
        // The first saved search replaces the placeholder outright. Later ones are appended after
        // a comma unless already present, so the newest sits last and a repeat keeps its old
        // place; e.g. "a,b" plus "c" gives "a,b,c", while "a" again leaves it unchanged.
        if (old_text.equals(getString(R.string.search_no_his))) {
            SharedPreferences sp = getSharedPreferences("search_history", Context.MODE_PRIVATE);
            // 步骤3：将获取过来的值放入文件
            Editor editor = sp.edit();
            editor.clear();
            editor.putString("history", text);
            // 步骤4：提交
            editor.commit();
        } else {
            if (!compareEquals(text)) {
                StringBuilder builder = new StringBuilder(old_text);

                builder.append("," + text);
                SharedPreferences.Editor myeditor = mysp.edit();
                myeditor.putString("history", builder.toString());
                myeditor.commit();
            }

        }


    }

    public void cleanHistory() {
        // 创建一个SharedPreferences对象
        SharedPreferences sp = getSharedPreferences("search_history", Context.MODE_PRIVATE);

        // 将默认值放入文件
        Editor editor = sp.edit();
        // Clearing and then storing the placeholder makes later reads treat history as empty, the
        // same as when nothing was ever saved.
        editor.clear();

        editor.putString("history", getString(R.string.search_no_his));
        // 提交
        editor.commit();
    }

}
