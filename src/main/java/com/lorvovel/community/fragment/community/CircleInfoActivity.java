/*
 * Shows one community discussion article with its paged comment list, and lets the signed-in user
 * post, reply to, upvote, copy and delete comments. Every server call goes through postProcess
 * with an integer request code, and onTaskResult dispatches on that code: 1 starts the article
 * load, 2 fills the header and caches the article JSON, 3 appends a comment page, 4 applies an
 * upvote, 6 inserts a new comment and 7 removes a deleted one. When offline, the cached article
 * JSON is shown if present, or an error view is inflated instead. The fields page, ids, mList,
 * toReplyUid, mCommentBean and longPressedComment carry state from the user action that sends a
 * request to the result handler that later reads it.
 */
package com.lorvovel.community.fragment.community;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.ViewStubCompat;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorvovel.community.R;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.entity.ResultError;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.ui.user.LoginActivity;
import com.lorvovel.community.ui.user.LoginActivityEN;
import com.lorvovel.community.ui.user.LoginedEvent;
import com.lorvovel.community.util.DensityUtil;
import com.lorvovel.community.util.FrescoUtils;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleInfoActivity extends BaseActivity implements NetErrorView.NetErrorViewLisenter, DialogFragmentDataCallback {

    /**
     * The comment list; its single header view, added in initView, holds the article, so adapter
     * index i is list position i + 1.
     */
    @BindView(R.id.comment_lv)
    ListView mCommentLv;
    /**
     * Stub for the network error view; it is inflated only when the device is offline and no
     * cached article exists.
     */
    @BindView(R.id.stub_error)
    ViewStubCompat mStubError;
    /**
     * Opens the dialog for a new top-level comment, or a login screen when no uid is stored.
     */
    @BindView(R.id.float_button)
    ImageView mFloatButton;
    TextView mTitle, mTime, mArticleDesc, mCommentView, mSquareBrowsing, mComment;
    SimpleDraweeView mUserIcon;
    TextView mUserName;
    View mView;
    WebView mWebView;
    String articleId = "";
    /**
     * Uid sent as to_reply_uid with the next comment; it is empty for a top-level comment and set
     * to the replied comment's reply_uid for a reply.
     */
    private String toReplyUid;
    /**
     * Hint text posted to the comment dialog, such as the reply_at string followed by the name of
     * the person being replied to.
     */
    private String toReplyString;
    String content;
    /**
     * Upvote state of the comment last tapped; 1 makes the next request use op "del", any other
     * value uses "add".
     */
    private int upvote;
    /**
     * Rebuilt on each load-more request to join the ids list into a single "-" separated string.
     */
    StringBuilder stringBuilder;
    /**
     * Comment chosen by long press; kept until request 7 returns, so that comment can then be
     * removed from mList.
     */
    private CommentBean longPressedComment;


    /**
     * Non-null only after the error stub is inflated in initView, which is why every use except
     * netErrorViewRefresh checks it for null.
     */
    NetErrorView netErrorView;
    /**
     * Adapter over mList; it reports reply, upvote and long-press events back through the
     * listeners set in initEvent.
     */
    ArticleCommentAdapter articleCommentAdapter;
    /**
     * Comment whose upvote request is pending; the code-4 result writes the new state and count
     * into this object.
     */
    private CommentBean mCommentBean;
    /**
     * Next comment page to request; onPageFinished and netErrorViewRefresh reset it to 1, and
     * scrolling to the bottom increments it.
     */
    int page = 1;
    /**
     * Backing list of the adapter; page 1 results replace it, later pages append, and new comments
     * go to index 0.
     */
    List<CommentBean> mList = new ArrayList<>();
    /**
     * "No comment" footer created when the first page comes back empty; posting a comment removes
     * it from the list again.
     */
    TextView footView;
    /**
     * Ids of comments posted in this screen, sent as the ids parameter on each load-more request.
     */
    List<String> ids = new ArrayList<>();
    /**
     * Lets the empty-list footer be added only once: it starts true and flips to false when the
     * footer is added.
     */
    Boolean tag = true;

    public CircleInfoActivity() {
        super(R.layout.activity_circle_info);
    }

    /**
     * Binds the header views, sets up the list and adapter, then either starts loading from the
     * server or falls back to the cached article when offline. The header is added before
     * setAdapter, the order older ListView versions require. Whichever branch is taken, initEvent
     * always runs last, so the listeners are in place before any result arrives. The EventBus
     * registration here is undone in onDestroy.
     */
    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        articleId = getIntent().getStringExtra("id");
        View head = View.inflate(this, R.layout.activity_circle_info_head, null);
        mTitle = (TextView) head.findViewById(R.id.article_title);
        mUserIcon = (SimpleDraweeView) head.findViewById(R.id.user_icon);
        mUserName = (TextView) head.findViewById(R.id.user_name);
        mTime = (TextView) head.findViewById(R.id.time);
        mComment = (TextView) head.findViewById(R.id.comment);
        mView = head.findViewById(R.id.view);
        mCommentView = (TextView) head.findViewById(R.id.comment_view);
        mSquareBrowsing = (TextView) head.findViewById(R.id.square_browsing);
        mArticleDesc = (TextView) head.findViewById(R.id.article_desc);
        mWebView = (WebView) head.findViewById(R.id.webview);
        // JavaScript is enabled for the article body, which is loaded as HTML from the server's
        // content field.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A fully transparent background lets the white article text from getHtmlData show over
        // the activity background.
        mWebView.setBackgroundColor(0x00);
        mCommentLv.addHeaderView(head);
        articleCommentAdapter = new ArticleCommentAdapter(this, mList);
        mCommentLv.setAdapter(articleCommentAdapter);

        // Online: onTaskResult treats request code 1 as the trigger that requests the article
        // details and records a read.
        if (NetWorkUtil.isNetworkConnected(this)) {
            getTime(1);

        } else {
            // Offline with nothing cached under "CircleInfo" + articleId: show the error view and
            // let its refresh callback retry the load.
            if (SharePreferenceUtil.getString(this, "CircleInfo" + articleId, "").isEmpty()) {
                netErrorView = (NetErrorView) mStubError.inflate();
                mStubError.setVisibility(View.VISIBLE);
                netErrorView.setNetErrorViewLisenter(this);
                // Records the error state under "net_error" in shared preferences; it is not read
                // back in this class.
                SPUtil.saveboolean("net_error", true);
            } else {
                initIndex();
            }
        }
        initEvent();
    }

    /**
     * Wires the list scroll, the floating button and the adapter's reply, upvote and long-press
     * callbacks. Each callback either sends a request whose result is handled in onTaskResult, or
     * first redirects to a login screen.
     */
    public void initEvent() {
        mCommentLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //当停止滚动并且处于底部位置时
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    //加载更多功能的代码
                    page++;
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("page", "" + page);
                    hashMap.put("id", articleId);
                    hashMap.put("comm_type", "2");
                    stringBuilder = new StringBuilder();
                    // Joins ids with "-" and no trailing separator: for ids ["12", "15"] the loop
                    // appends "12-" and then "15", giving "12-15"; one id gives "12", and an empty
                    // list gives "".
                    for (int i = 0; i < ids.size(); i++) {
                        if (ids.size() >= 1 && i == ids.size() - 1) {
                            stringBuilder.append(ids.get(i));
                        } else {
                            stringBuilder.append(ids.get(i) + "-");
                        }
                    }
                    hashMap.put("ids", stringBuilder.toString());
                    // Page has already been incremented here, so the last argument is true only
                    // when page was 0 before the scroll.
                    postProcess(3, "api/community/commentlist", hashMap, (page == 1));
                }

                if (scrollState == SCROLL_STATE_IDLE) {
                    //返回滚动时可以获得的水平像素。 如果正在执行布局则会返回0。。
                    mCommentLv.getScrollX();
                    //返回滚动时可以获得的垂直像素。 如果正在执行布局则会返回0
                    mCommentLv.getScrollY();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        mFloatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored uid the user is sent to LoginActivity or LoginActivityEN
                // depending on isChina; a later LoginedEvent reloads this screen.
                if (SPUtil.getString("uid").isEmpty() && isChina()) {
                    startActivity(new Intent(CircleInfoActivity.this, LoginActivity.class));
                } else if (SPUtil.getString("uid").isEmpty() && !isChina()) {
                    startActivity(new Intent(CircleInfoActivity.this, LoginActivityEN.class));
                } else {
                    CommentDialogFragment commentDialogFragment = new CommentDialogFragment();
                    commentDialogFragment.show(getFragmentManager(), "CommentDialogFragment");
                    // Clearing the reply target makes the next comment sent from this dialog a
                    // top-level comment.
                    toReplyUid = "";
                    toReplyString = "";
                    // Posted as a sticky event, so the dialog can still receive the hint even if
                    // it subscribes after this post.
                    EventBus.getDefault().postSticky(new HintSettingEvent(true, toReplyString));
                    // The send listener is attached right after show, and it reads toReplyUid when
                    // the user sends, not when the dialog opens.
                    replyComment(commentDialogFragment);
                }
            }
        });

        articleCommentAdapter.setOnCommentReplyClick(new ArticleCommentAdapter.CommentReplyClick() {
            @Override
            public void onCommentReplyClick(int position) {
                if (SPUtil.getString("uid").isEmpty() && isChina()) {
                    startActivity(new Intent(CircleInfoActivity.this, LoginActivity.class));
                } else if (SPUtil.getString("uid").isEmpty() && !isChina()) {
                    startActivity(new Intent(CircleInfoActivity.this, LoginActivityEN.class));
                } else {
                    // Position is an index into mList, so + 1 skips the article header to get the
                    // matching list row.
                    CommentBean mComment = (CommentBean) mCommentLv.getItemAtPosition(position + 1);
                    CommentDialogFragment commentDialogFragment = new CommentDialogFragment();
                    commentDialogFragment.show(getFragmentManager(), "CommentDialogFragment");
                    // getToReplyUid returns the value parsed from reply_uid in the code-3 result,
                    // so the reply is addressed to the author of that comment.
                    toReplyUid = mComment.getToReplyUid();
                    toReplyString = getString(R.string.reply_at) + mComment.getReplyMan();
                    EventBus.getDefault().postSticky(new HintSettingEvent(true, toReplyString));
                    replyComment(commentDialogFragment);
                }
            }
        });

        //点赞监听
        articleCommentAdapter.setOnCommentZanClick(new ArticleCommentAdapter.CommentZanClick() {
            @Override
            public void onCommentZanClick(CommentBean commentBean) {
                // Kept so the code-4 result knows which CommentBean to update, because the
                // response arrives later.
                mCommentBean = commentBean;
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("id", commentBean.getCommentId());
                hashMap.put("upvote_type", "3");
                upvote = commentBean.getUpvote();
                // Toggles the vote: a comment currently upvoted (state 1) is un-voted, and any
                // other state is voted.
                hashMap.put("op", upvote == 1 ? "del" : "add");
                hashMap.put("access_token", SPUtil.getString("access_token"));

                postProcess(4, "api/community/upvote", hashMap, true);
            }
        });

        articleCommentAdapter.setOnDesLongClick(new ArticleCommentAdapter.DesLongClick() {
            @Override
            public void onDesLongClick(int position) {
                // Same + 1 header offset as in the reply click; the null check covers a position
                // that does not resolve to an item.
                longPressedComment = (CommentBean) mCommentLv.getItemAtPosition(position + 1);
                if (longPressedComment != null) {
                    SimpleDialog dialog;
                    // Only comments flagged is_mycomment == 1 get the Delete entry; others can
                    // only be copied.
                    if (longPressedComment.getIsMycomment() == 1) {
                        dialog = new SimpleDialog.Builder().list(new String[]{CircleInfoActivity.this.getString(R.string.copy),
                                CircleInfoActivity.this.getString(R.string.delete)}).build(CircleInfoActivity.this);
                        dialog.setOnListItemClickListener(new SimpleDialog.OnListItemClickListener() {
                            @Override
                            public void onSelection(Dialog dialog, View itemView, int which) {
                                switch (which) {
                                    case 0:
                                        // 获取系统剪贴板
                                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                        // 创建一个剪贴对象 ClipData
                                        ClipData clip = ClipData.newPlainText("", longPressedComment.getReplyContent());
                                        // 把数据设置到剪贴板中
                                        clipboard.setPrimaryClip(clip);
                                        Toast.makeText(CircleInfoActivity.this, getString(R.string.copy_complete), Toast.LENGTH_SHORT).show();
                                        break;
                                    case 1:
                                        HashMap<String, String> hashMap = new HashMap<>();
                                        hashMap.put("access_token", SPUtil.getString("access_token"));
                                        hashMap.put("op", "del");
                                        // The comment is removed from mList only after the code-7
                                        // response reports success.
                                        hashMap.put("comment_id", longPressedComment.getCommentId());
                                        hashMap.put("comment_type", "2");
                                        hashMap.put("id", articleId);
                                        postProcess(7, "api/community/comment", hashMap, true);
                                        break;
                                }
                                // Dismissed after every choice, including an index that matches no
                                // case.
                                dialog.dismiss();
                            }
                        });
                    } else {
                        dialog = new SimpleDialog.Builder().list(new String[]{CircleInfoActivity.this.getString(R.string.copy)}).build(CircleInfoActivity.this);
                        dialog.setOnListItemClickListener(new SimpleDialog.OnListItemClickListener() {
                            @Override
                            public void onSelection(Dialog dialog, View itemView, int which) {
                                switch (which) {
                                    case 0:
                                        // 获取系统剪贴板
                                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                        // 创建一个剪贴对象 ClipData
                                        ClipData clip = ClipData.newPlainText("", longPressedComment.getReplyContent());
                                        // 把数据设置到剪贴板中
                                        clipboard.setPrimaryClip(clip);
                                        Toast.makeText(CircleInfoActivity.this, getString(R.string.copy_complete), Toast.LENGTH_SHORT).show();
                                        break;
                                }
                                dialog.dismiss();
                            }
                        });
                    }

                    dialog.show();
                }
            }
        });
    }

    /**
     * Fills the header from the article JSON cached by the code-2 handler, for offline use. It
     * updates the same fields as that handler except the author name and the time visibility, and
     * it sets no WebViewClient, so no comment list request follows. An empty cache does nothing,
     * and a parse error is only logged.
     */
    public void initIndex() {
        String nativeArticle = SharePreferenceUtil.getString(this, "CircleInfo" + articleId, "");
        if (!nativeArticle.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(nativeArticle);
                // Only a cached response whose ret is 0 is shown; the code-2 handler caches
                // nothing else anyway.
                if (jsonObject.optInt("ret") == 0) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    int id = data.optInt("id");
                    String title = data.optString("title");
                    mTitle.setText(title);
                    String info = data.optString("info");
                    String cover = data.optString("headimg");
                    mUserIcon.setHierarchy(FrescoUtils.createCircleImage(getResources(), R.drawable.fs_header_default_img));
                    mUserIcon.setImageURI(Uri.parse(cover));
                    content = data.optString("content");
                    mWebView.loadDataWithBaseURL(null, getHtmlData(content), "text/html", "UTF-8", null);
                    int readNum = data.optInt("read_num");
                    mSquareBrowsing.setText(String.valueOf(readNum));
                    int likesNum = data.optInt("likes_num");
                    String publicTime = data.optString("public_time");
                    mTime.setText(publicTime);
                    int commentNum = data.optInt("comment_num");
                    mComment.setText(commentNum + getString(R.string.human_discussion));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送评论按钮的监听
     */
    public void replyComment(CommentDialogFragment commentDialogFragment) {
        commentDialogFragment.setOnSendMsgClick(new CommentDialogFragment.SendMsgClick() {
            @Override
            public void onSendMsgClick(EditText commentEditText) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("access_token", SPUtil.getString("access_token"));
                hashMap.put("comment_type", "2");
                hashMap.put("op", "add");
                hashMap.put("id", articleId);
                hashMap.put("content", commentEditText.getText().toString().trim());
                hashMap.put("reply_uid", SPUtil.getString("uid"));
                hashMap.put("to_reply_uid", toReplyUid);
                postProcess(6, "api/community/comment", hashMap, true);
                // Tells the dialog through a sticky event to drop the reply hint once the comment
                // is sent.
                EventBus.getDefault().postSticky(new HintSettingEvent(false, ""));
            }
        });
    }

    /**
     * Dispatches each server result by request code, hiding the error view first because any
     * result means the network call got through. Code 5, the read count, needs no handling.
     * Failures of JSON parsing are only logged, so the screen keeps its previous content.
     */
    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);
        if (netErrorView != null) {
            netErrorView.setVisibility(View.GONE);
        }
        //服务器时间
        if (1 == (result.getRequestCode())) {
            // The article request (2) and the read-count request (5) are both built on this map;
            // the second also carries read_type "dis".
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("id", articleId);
            postProcess(2, "api/community/discussinfo", hashMap, true);
            // 阅读计数，dis 代表讨论
            hashMap.put("read_type", "dis");
            postProcess(5, "api/community/readcount", hashMap, false);

        } else if (2 == (result.getRequestCode())) {
            try {
                JSONObject jsonObject = new JSONObject(result.getResult());
                if (jsonObject.optInt("ret") == 0) {
                    // The whole successful response is cached per article, which is what initView
                    // and loginedRefresh check before falling back to initIndex offline.
                    SharePreferenceUtil.putString(this, "CircleInfo" + articleId, jsonObject.toString());
                    JSONObject data = jsonObject.optJSONObject("data");
                    int id = data.optInt("id");
                    String title = data.optString("title");
                    mTitle.setText(title);
                    String info = data.optString("info");
                    String cover = data.optString("headimg");

                    mUserIcon.setHierarchy(FrescoUtils.createCircleImage(getResources(), R.drawable.fs_header_default_img));
                    mUserIcon.setImageURI(Uri.parse(cover));
                    content = data.optString("content");

                    mWebView.loadDataWithBaseURL(null, getHtmlData(content), "text/html", "UTF-8", null);

                    // The first comment page is requested only after the WebView finishes
                    // rendering the article, so comments load below a laid-out header. Setting the
                    // client right after loadDataWithBaseURL still works because the page finishes
                    // later on the main thread.
                    mWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            HashMap<String, String> hashMap = new HashMap<>();
                            // Reset to 1 so the code-3 handler replaces mList instead of
                            // appending.
                            page = 1;
                            hashMap.put("page", "" + page);
                            hashMap.put("id", articleId);
                            hashMap.put("comm_type", "2");
                            postProcess(3, "api/community/commentlist", hashMap, true);

                            //评论区标题
                            mView.setVisibility(View.VISIBLE);
                            mCommentView.setVisibility(View.VISIBLE);
                        }
                    });

                    int readNum = data.optInt("read_num");
                    mSquareBrowsing.setText(String.valueOf(readNum));
                    String publicTime = data.optString("public_time");
                    mTime.setText(publicTime);
                    mTime.setVisibility(View.VISIBLE);
                    int commentNum = data.optInt("comment_num");
                    mComment.setText(commentNum + getString(R.string.human_discussion));
                    String author = data.optString("author");
                    mUserName.setText(author);

                } else {
                    ToastUtil.toastShortShow(this, jsonObject.optString("resInfo"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (3 == (result.getRequestCode())) {
            // Page 1 replaces the list, covering both first load and refresh; later pages append.
            if (page == 1) {
                mList.clear();
            }
            try {


                JSONObject jsonObject = new JSONObject(result.getResult());
                if (jsonObject.optInt("ret") == 0) {
                    SharePreferenceUtil.putString(this, "CircleComment" + articleId, jsonObject.toString());
                    JSONObject obj = jsonObject.optJSONObject("data");
                    int commentNum = obj.optInt("comment_num");
                    JSONArray data = obj.optJSONArray("comment_list");

                    // Each entry becomes a CommentBean whose third argument is the comment
                    // author's reply_uid, later used as the reply target.
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject object = data.getJSONObject(i);
                        int commentId = object.optInt("comment_id");
                        String replyContent = object.optString("reply_content");
                        String toReplyUid = object.optString("reply_uid");
                        int likesNum = object.optInt("likes_num");
                        String commentTime = object.optString("comment_time");
                        int upvoteState = object.optInt("upvote_state");
                        String replyMan = object.optString("reply_man");
                        String toReplyMan = object.optString("to_reply_man");
                        String replyHeadimg = object.optString("reply_headimg");
                        int isMycomment = object.optInt("is_mycomment");
                        CommentBean commentBean = new CommentBean(commentId, replyContent, toReplyUid, likesNum,
                                commentTime, upvoteState, replyMan, toReplyMan, replyHeadimg, isMycomment);
                        mList.add(commentBean);
                    }
                    // Only a non-empty page triggers a list refresh; an empty later page leaves
                    // the list as it is.
                    if (data.length() > 0) {
                        articleCommentAdapter.notifyDataSetChanged();
                    } else if (page == 1 && data.length() == 0 && tag) {
                        // 创建item布局，添加相应的布局属性
                        footView = new TextView(this);
                        AbsListView.LayoutParams footLp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                                DensityUtil.dip2px(this, 80));
                        footView.setLayoutParams(footLp);
                        footView.setGravity(Gravity.CENTER);
                        footView.setTextColor(Color.WHITE);
                        footView.setTextSize(18);
                        footView.setText(getString(R.string.no_comment));
                        mCommentLv.addFooterView(footView);
                        tag = !tag;
                    }

                } else {
                    ToastUtil.toastShortShow(this, jsonObject.optString("resInfo"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (4 == (result.getRequestCode())) {
            try {
                JSONObject jsonObject = new JSONObject(result.getResult());
                if (jsonObject.optInt("ret") == 0) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // The server's upvote_state and upvote_num replace the local values, so the
                    // row shows the server's count, not a locally incremented one.
                    upvote = data.optInt("upvote_state");
                    mCommentBean.setUpvote(upvote);
                    int likesNum = data.optInt("upvote_num");
                    mCommentBean.setLikesNum(likesNum + "");
                    // Only the row holding this comment id is redrawn, not the whole list.
                    articleCommentAdapter.updateSingleRow(mCommentLv, mCommentBean.getCommentId());
                } else if (jsonObject.optInt("ret") == -1) {
                    ToastUtil.toastShortShow(this, jsonObject.optString("resInfo"));
                    if (SPUtil.getString("uid").isEmpty() && isChina()) {
                        startActivity(new Intent(CircleInfoActivity.this, LoginActivity.class));
                    } else if (SPUtil.getString("uid").isEmpty() && !isChina()) {
                        startActivity(new Intent(CircleInfoActivity.this, LoginActivityEN.class));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (5 == (result.getRequestCode())) {
        } else if (6 == (result.getRequestCode())) {
            try {
                JSONObject jsonObject = new JSONObject(result.getResult());
                if (jsonObject.optInt("ret") == 0) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONObject object = data.getJSONObject("comment");
                    int commentId = object.optInt("comment_id");
                    String replyContent = object.optString("reply_content");
                    String replyUid = object.optString("reply_uid");
                    int likesNum = object.optInt("likes_num");
                    String commentTime = object.optString("comment_time");
                    int upvoteState = object.optInt("upvote_state");
                    String replyMan = object.optString("reply_man");
                    String toReplyMan = object.optString("to_reply_man");
                    String replyHeadimg = object.optString("reply_headimg");
                    int isMycomment = object.optInt("is_mycomment");
                    CommentBean commentBean = new CommentBean(commentId, replyContent, replyUid, likesNum,
                            commentTime, upvoteState, replyMan, toReplyMan, replyHeadimg, isMycomment);
                    // The new comment is shown at the top of the list without reloading the page.
                    mList.add(0, commentBean);
                    // Removing the "no comment" footer once a comment exists; footView itself is
                    // kept, so tag still blocks adding it again.
                    if (footView != null) {
                        mCommentLv.removeFooterView(footView);
                    }

                    articleCommentAdapter.notifyDataSetChanged();

                    // Position 1 is the first comment, just below the article header, which is
                    // where the new comment was inserted.
                    mCommentLv.setSelection(1);
                    // Remembered so later load-more requests send this id in the ids parameter.
                    ids.add(commentId + "");
                } else if (jsonObject.optInt("ret") == -1) {
                    ToastUtil.toastShortShow(this, jsonObject.optString("resInfo"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (7 == (result.getRequestCode())) {
            try {
                JSONObject jsonObject = new JSONObject(result.getResult());
                if (jsonObject.optInt("ret") == 0) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    if (longPressedComment != null) {
                        // Removal uses CommentBean equality on the object picked by long press.
                        mList.remove(longPressedComment);
                        articleCommentAdapter.notifyDataSetChanged();
                    }
                    // The toast text comes from the server's status field.
                    ToastUtil.toastShortShow(this, data.optString("status"));
                } else if (jsonObject.optInt("ret") == -1) {
                    ToastUtil.toastShortShow(this, jsonObject.optString("resInfo"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps article HTML so images scale to the view width and text is white. For example
     * "<p>Hi</p>" becomes the style block, an opening white span, "<p>Hi</p>" and a closing span.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<style> img{width: 100%; height: auto;}</style> <span style=\"color:white\">";
        return head + bodyHTML + "</span>";
    }

    @Override
    public void onNetWorkError(int code) {
        super.onNetWorkError(code);
        if (netErrorView != null) {
            netErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTaskFail(ResultError resultError) {
        super.onTaskFail(resultError);
        if (netErrorView != null) {
            netErrorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Retries after an error by requesting the article (2) and page 1 of comments (3) directly,
     * without the code-1 step. This callback is only set on netErrorView after it is inflated, so
     * netErrorView is not null here.
     */
    @Override
    public void netErrorViewRefresh() {
        netErrorView.setVisibility(View.GONE);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", articleId);
        postProcess(2, "api/community/discussinfo", hashMap, true);
        page = 1;
        // The same map is reused, so the comment list request carries id together with page and
        // comm_type.
        hashMap.put("page", "" + page);
        hashMap.put("comm_type", "2");
        postProcess(3, "api/community/commentlist", hashMap, true);
    }

    /**
     * Reloads after a login so the per-user fields in the results (is_mycomment, upvote_state)
     * match the new user; offline, it falls back to the cache.
     */
    @Subscribe
    public void loginedRefresh(LoginedEvent loginedEvent) {
        if (NetWorkUtil.isNetworkConnected(this)) {
            getTime(1);
        } else if (!SharePreferenceUtil.getString(this, "CircleInfo" + articleId, "").isEmpty()) {
            initIndex();
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in initView, so the bus no longer delivers events to this
        // finished activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Part of the dialog data callback; this screen keeps no draft text, so it returns an empty
     * string and setCommentText ignores its argument.
     */
    @Override
    public String getCommentText() {
        return "";
    }

    @Override
    public void setCommentText(String commentTextTemp) {

    }
}
