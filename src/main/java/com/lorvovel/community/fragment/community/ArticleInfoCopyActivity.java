/*
 * Shows one community article with its comment thread, using a ListView whose header holds the
 * title, author, counters and a WebView for the HTML body. initView wires every click and scroll
 * listener and then picks a path: when online it calls getTime(1), and when offline it renders the
 * JSON cached under "ArticleInfo" plus the article id, or shows an error view if nothing is
 * cached. All network replies come back through onTaskResult, which branches on request code: 1
 * starts the article (2) and read-count (8) requests, and 2 renders and caches the article. Only
 * after the WebView reports the body finished does page 1 of the comments (3) get requested. Codes
 * 4 to 7 handle collecting, comment upvotes, posting and deleting, and they share state through
 * page, mList, ids, state, mCommentBean and longPressedComment. The EventBus registration made in
 * initView is undone in onDestroy.
 */
package com.lorvovel.community.fragment.community;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.ViewStubCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.lorvovel.community.util.DateUtil;
import com.lorvovel.community.util.DensityUtil;
import com.lorvovel.community.util.FrescoUtils;
import com.lorvovel.community.util.NetWorkUtil;
import com.lorvovel.community.util.SPUtil;
import com.lorvovel.community.util.SharePreferenceUtil;
import com.lorvovel.community.util.ToastUtil;
import com.lorvovel.community.widget.NetErrorView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the error view's refresh listener through netErrorViewRefresh, and as the comment
 * dialog's draft-text store through getCommentText and setCommentText, which both go through
 * mEditText.
 */
public class ArticleInfoCopyActivity extends BaseActivity implements NetErrorView
        .NetErrorViewLisenter, DialogFragmentDataCallback {

    /**
     * Not bound by ButterKnife because it lives inside the header layout; initView looks it up
     * after inflating that header.
     */
    WebView mWebView;
    @BindView(R.id.comment_lv)
    ListView mCommentLv;
    @BindView(R.id.edit_text)
    TextView mEditText;
    @BindView(R.id.like_img)
    ImageView mLikeImg;
    @BindView(R.id.comment_img)
    ImageView mCommentImg;
    @BindView(R.id.layout_bottom)
    LinearLayout mLayoutBottom;
    @BindView(R.id.stub_error)
    ViewStubCompat mStubError;
    /**
     * Backed directly by mList, so every change to mList below is followed by notifyDataSetChanged
     * or a single-row update.
     */
    ArticleCommentAdapter articleCommentAdapter;
    @BindView(R.id.input_container)
    RelativeLayout mInputContainer;
    /**
     * All of these except footView and footTv are found inside the header. footView is the footer
     * that shows the no-comment text, and footTv is an extra blank footer added only when the
     * first comment page is empty.
     */
    TextView footView, footTv, mSquareTag, mSquareBrowsing, mTime, mTitle, mUserName,
            mCommentView;
    SimpleDraweeView mUserIcon;
    View mView;
    /**
     * state holds the article's collect_state, where 1 shows article_liked and makes the next tap
     * send "del". upvote holds the upvote state of the comment last tapped, or the state the
     * server returned for it.
     */
    private int state, upvote;
    private String articleId = "";
    /**
     * 1-based comment page. It is raised before each bottom-of-list request and reset to 1 when
     * the article body finishes loading, so that result 3 knows to clear mList.
     */
    private int page = 1;
    StringBuilder stringBuilder;
    NetErrorView netErrorView;
    /**
     * Stays false until onPageFinished, so scrolling does not toggle the input bar while the body
     * is still rendering.
     */
    private boolean webLoaded = false;
    List<CommentBean> mList = new ArrayList<CommentBean>();
    String content;
    /**
     * Ids of comments posted in this screen, in posting order; every later page request sends them
     * joined by '-'.
     */
    List<String> ids = new ArrayList<>();
    /**
     * Starts true and is flipped once the no-comment footers are added; nothing sets it back, so
     * those footers are added at most once.
     */
    Boolean noCommentFooterPending = true;
    /**
     * The comment whose upvote request (code 5) is in flight; its result writes the new state and
     * count into this same object.
     */
    private CommentBean mCommentBean;
    /**
     * Set on each long press, and read later by both the copy action and the delete result (code
     * 7).
     */
    CommentBean longPressedComment;
    /**
     * toReplyUid is sent as to_reply_uid when the comment is posted. Both fields are emptied for a
     * top-level comment and filled from the tapped comment for a reply.
     */
    private String toReplyUid, toReplyString;
    Boolean clickCommentImg = false;

    /**
     * BaseActivity receives the layout id; the bound views and initView depend on that layout.
     */
    public ArticleInfoCopyActivity() {
        super(R.layout.activity_article_info_copy);
    }

    /**
     * Adds the header before setAdapter because older Android versions reject addHeaderView once
     * an adapter is set. Because the header sits at list position 0, every adapter position below
     * is shifted by one.
     */
    @Override
    public void initView() {
        //注册EventBus
        EventBus.getDefault().register(this);
        // Used both as the request "id" and as the suffix of the cache keys "ArticleInfo" and
        // "ArticleComment".
        articleId = getIntent().getStringExtra("articleId");
        View head = View.inflate(this, R.layout.activity_article_info_head, null);
        mTitle = (TextView) head.findViewById(R.id.article_title);
        mUserIcon = (SimpleDraweeView) head.findViewById(R.id.user_icon);
        mUserName = (TextView) head.findViewById(R.id.user_name);
        mTime = (TextView) head.findViewById(R.id.time);
        mSquareBrowsing = (TextView) head.findViewById(R.id.square_browsing);
        mSquareTag = (TextView) head.findViewById(R.id.square_tag);
        mWebView = (WebView) head.findViewById(R.id.webview);
        mView = head.findViewById(R.id.view);
        mCommentView = (TextView) head.findViewById(R.id.comment_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A colour of 0 is fully transparent, so the white text that getHtmlData wraps the body in
        // shows against the activity's own background.
        mWebView.setBackgroundColor(0);
        mCommentLv.addHeaderView(head);
        articleCommentAdapter = new ArticleCommentAdapter(this, mList);
        mCommentLv.setAdapter(articleCommentAdapter);
        mCommentLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //滚动到底部
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // getCount includes the header and every footer, so the test fires when the
                    // footer row comes into view. For example, with the header, 10 comments and
                    // one footer the count is 12, and the load starts when position 11 is visible.
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        //执行加载
                        page++;
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("page", page + "");
                        hashMap.put("id", articleId);
                        hashMap.put("comm_type", "1");
                        stringBuilder = new StringBuilder();
                        // Joins ids with '-' and no trailing separator, so ["12","15"] becomes
                        // "12-15" and an empty list becomes "".
                        for (int i = 0; i < ids.size(); i++) {
                            if (ids.size() >= 1) {
                                if (i == ids.size() - 1) {
                                    //最后一个不加分隔符
                                    stringBuilder.append(ids.get(i));
                                } else {
                                    //加分隔符
                                    stringBuilder.append(ids.get(i) + "-");
                                }
                            } else {
                                stringBuilder.append(ids.get(i) + "-");
                            }

                        }
                        hashMap.put("ids", stringBuilder.toString());
                        // The last argument is page == 1, which is false on this path because page
                        // has just been raised to at least 2.
                        postProcess(3, "api/community/commentlist", hashMap, page == 1);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Runs on every scroll frame once the body has loaded, keeping the input container
                // in step with whether any row past the header is visible.
                if (webLoaded) {
                    bottomIsVisible();
                }

            }
        });
        // An 80dp footer with centred white text; it stays empty unless the first comment page
        // comes back with no items.
        footView = new TextView(this);
        AbsListView.LayoutParams footLp = new AbsListView.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, DensityUtil.dip2px(this, 80));
        footView.setLayoutParams(footLp);
        footView.setGravity(Gravity.CENTER);
        footView.setTextColor(Color.WHITE);
        footView.setTextSize(18);
        mCommentLv.addFooterView(footView);
        articleCommentAdapter.setOnCommentZanClick(new ArticleCommentAdapter.CommentZanClick() {
            @Override
            public void onCommentZanClick(CommentBean mComment) {
                // Remembers the tapped comment so the code-5 result can update that same bean and
                // redraw its row.
                mCommentBean = mComment;
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("id", mComment.getCommentId());
                hashMap.put("upvote_type", "3");
                upvote = mComment.getUpvote();//0-点赞 1-取消
                // A comment already upvoted (1) sends "del", and any other value sends "add".
                hashMap.put("op", upvote == 1 ? "del" : "add");
                hashMap.put("access_token", SPUtil.getString("access_token"));
                postProcess(5, "api/community/upvote", hashMap, true);
            }
        });
        articleCommentAdapter.setOnCommentReplyClick(new ArticleCommentAdapter
                .CommentReplyClick() {
            @Override
            public void onCommentReplyClick(int position) {
                // An empty stored uid counts as logged out. isChina() picks between LoginActivity
                // and LoginActivityEN, and only a logged-in user reaches the reply dialog.
                if (SPUtil.getString("uid").isEmpty() && isChina()) {
                    startActivity(new Intent(ArticleInfoCopyActivity.this, LoginActivity
                            .class));
                } else if (SPUtil.getString("uid").isEmpty() && !isChina()) {
                    startActivity(new Intent(ArticleInfoCopyActivity.this, LoginActivityEN
                            .class));
                } else {
                    // The adapter reports positions without the header, so 1 is added to get the
                    // ListView position of the same comment.
                    CommentBean mComment = (CommentBean) mCommentLv.getItemAtPosition(position + 1);
                    CommentDialogFragment commentDialogFragment = new CommentDialogFragment();
                    commentDialogFragment.show(getFragmentManager(), "CommentDialogFragment");
                    toReplyUid = mComment.getToReplyUid();
                    toReplyString = getString(R.string.reply_at) + mComment.getReplyMan();
                    // Posted sticky so the dialog fragment still receives the reply hint even if
                    // it subscribes after this post.
                    EventBus.getDefault().postSticky(new HintSettingEvent(true, toReplyString));
                    // Attaches the send handler. That handler reads toReplyUid when Send is
                    // pressed, so the values set just above are the ones it sends.
                    replyComment(commentDialogFragment);
                }
            }
        });
        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SPUtil.getString("uid").isEmpty() && isChina()) {
                    startActivity(new Intent(ArticleInfoCopyActivity.this, LoginActivity
                            .class));
                } else if (SPUtil.getString("uid").isEmpty() && !isChina()) {
                    startActivity(new Intent(ArticleInfoCopyActivity.this, LoginActivityEN
                            .class));
                } else {
                    CommentDialogFragment commentDialogFragment = new CommentDialogFragment();
                    commentDialogFragment.show(getFragmentManager(), "CommentDialogFragment");
                    // Clearing the reply target makes the posted comment top-level, and the empty
                    // hint clears any reply text left from an earlier reply.
                    toReplyUid = "";
                    toReplyString = "";
                    EventBus.getDefault().postSticky(new HintSettingEvent(true, toReplyString));
                    replyComment(commentDialogFragment);
                }
            }
        });
        // Throttled by NoDoubleClickListener, so taps within 500 ms of the last accepted tap send
        // no second collect request.
        mLikeImg.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("id", articleId);
                // The op comes from the current local state: 1 sends "del", and anything else
                // sends "add".
                hashMap.put("op", state == 1 ? "del" : "add");
                hashMap.put("access_token", SPUtil.getString("access_token"));
                postProcess(4, "api/community/articlecollect", hashMap, true);
            }
        });
        mCommentImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 1 is the first row after the header, so the thread's start is scrolled
                // to the top over 300 ms.
                mCommentLv.smoothScrollToPositionFromTop(1, 0, 300);
                clickCommentImg = true;
            }
        });
        articleCommentAdapter.setOnDesLongClick(new ArticleCommentAdapter.DesLongClick() {
            @Override
            public void onDesLongClick(int position) {
                longPressedComment = (CommentBean) mCommentLv.getItemAtPosition(position + 1);
                SimpleDialog dialog = null;
                // The lookup can be null, for example when a footer is long-pressed; in that case
                // no dialog is built or shown.
                if (longPressedComment != null) {
                    // Comments marked as the user's own (is_mycomment 1) get Copy and Delete,
                    // while all others get Copy only, so which is 0 always means Copy.
                    if (longPressedComment.getIsMycomment() == 1) {
                        dialog = new SimpleDialog.Builder()
                                .list(new String[]{getString(R.string.copy),
                                getString(R.string.delete)})
                                .build(ArticleInfoCopyActivity.this);
                        dialog.setOnListItemClickListener(new
                                                                  SimpleDialog.OnListItemClickListener() {
                                                                      @Override
                                                                      public void onSelection(Dialog
                                                                                                      dialog, View itemView, int which) {
                                                                          switch (which) {
                                                                              case 0:
                                                                                  ClipboardManager
                                                                                          clipboard = (ClipboardManager)
                                                                                          getSystemService(CLIPBOARD_SERVICE);
                                                                                  // Copies the comment text as plain text with an
                                                                                  // empty label.
                                                                                  ClipData clip = ClipData.newPlainText("", longPressedComment.getReplyContent());
                                                                                  clipboard.setPrimaryClip(clip);
                                                                                  Toast.makeText(ArticleInfoCopyActivity.this, getString(R.string.copy_complete), Toast.LENGTH_SHORT).show();
                                                                                  break;
                                                                              case 1:
                                                                                  HashMap<String,
                                                                                          String> hashMap = new HashMap<String, String>();
                                                                                  hashMap.put("access_token", SPUtil.getString("access_token"));
                                                                                  hashMap.put("op", "del");
                                                                                  hashMap.put("comment_id", longPressedComment.getCommentId());
                                                                                  hashMap.put("comment_type", "1");
                                                                                  hashMap.put("id", articleId);
                                                                                  // The local removal waits for the code-7 result, so
                                                                                  // a failed delete leaves the list unchanged.
                                                                                  postProcess(7, "api/community/comment", hashMap, true);
                                                                                  break;
                                                                              default:
                                                                                  break;
                                                                          }
                                                                          dialog.dismiss();
                                                                      }
                                                                  });
                    } else {
                        dialog = new SimpleDialog.Builder()
                                .list(new String[]{getString(R.string.copy)})
                                .build(ArticleInfoCopyActivity.this);
                        dialog.setOnListItemClickListener(new
                                                                  SimpleDialog.OnListItemClickListener() {
                                                                      @Override
                                                                      public void onSelection(Dialog
                                                                                                      dialog, View itemView, int which) {
                                                                          switch (which) {
                                                                              case 0:
                                                                                  ClipboardManager
                                                                                          clipboard = (ClipboardManager)
                                                                                          getSystemService(CLIPBOARD_SERVICE);
                                                                                  ClipData clip = ClipData.newPlainText("", longPressedComment.getReplyContent());
                                                                                  clipboard.setPrimaryClip(clip);
                                                                                  Toast.makeText(ArticleInfoCopyActivity.this, getString(R.string.copy_complete), Toast.LENGTH_SHORT).show();
                                                                                  break;
                                                                              default:
                                                                                  break;
                                                                          }
                                                                          dialog.dismiss();
                                                                      }
                                                                  });
                    }
                    dialog.show();
                }
                return;
            }
        });
        // When online, the bottom bar is shown and loading starts. When offline, the bar is hidden
        // and the cached article is rendered if one exists.
        if (NetWorkUtil.isNetworkConnected(ArticleInfoCopyActivity.this)) {
            mLayoutBottom.setVisibility(View.VISIBLE);
            getTime(1);
        } else {
            mLayoutBottom.setVisibility(View.GONE);
            if (SharePreferenceUtil.getString(ArticleInfoCopyActivity.this, "ArticleInfo" +
                    articleId, "").isEmpty()) {
                // The stub is inflated only here, so onNetWorkError and onTaskFail can show
                // netErrorView only after this offline, nothing-cached path has run.
                netErrorView = (NetErrorView) mStubError.inflate();
                mStubError.setVisibility(View.VISIBLE);
                netErrorView.setNetErrorViewLisenter(ArticleInfoCopyActivity.this);
                SPUtil.saveboolean("net_error", true);
            } else {
                // Offline with a cache: only the article is rendered, and no comments are
                // requested.
                initIndex();
            }
        }
    }

    /**
     * Renders the cached article response with the same fields as the code-2 branch, but without a
     * WebViewClient, the collect state or a comment load. It shows the raw read count instead of
     * the DateUtil.getNumShow form. A missing data object throws NullPointerException, which the
     * broad catch prints and ignores.
     */
    public void initIndex() {
        String str = SharePreferenceUtil.getString(ArticleInfoCopyActivity.this, "ArticleInfo" +
                articleId, "");
        if (!str.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                // Only ret == 0 is rendered, and any other value leaves the header as it was.
                if (jsonObject.optInt("ret") == 0) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    int id = data.optInt("id");
                    String title = data.optString("title");
                    mTitle.setText(title);
                    String info = data.optString("info");
                    String cover = data.optString("headimg");
                    mUserIcon.setHierarchy(FrescoUtils.createCircleImage(getResources(), R
                            .drawable.fs_header_default_img));
                    mUserIcon.setImageURI(Uri.parse(cover));
                    content = data.optString("content");
                    // A null base URL is passed, and the body is first wrapped by getHtmlData with
                    // image-width CSS and white text.
                    mWebView.loadDataWithBaseURL(null, getHtmlData(content), "text/html", "UTF-8",
                            null);
                    int readNum = data.optInt("read_num");
                    mSquareBrowsing.setText(String.valueOf(readNum));
                    mSquareBrowsing.setVisibility(View.VISIBLE);
                    int likesNum = data.optInt("likes_num");
                    String publicTime = data.optString("public_time");
                    mTime.setText(publicTime);
                    mTime.setVisibility(View.VISIBLE);
                    String articleTag = data.optString("article_tag");
                    mSquareTag.setText(articleTag);
                    mSquareTag.setVisibility(View.VISIBLE);
                    String author = data.optString("author");
                    mUserName.setText(author);
                    mView.setVisibility(View.VISIBLE);
                    mCommentView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Sets the dialog's send handler, which posts the comment as request code 6 and then posts a
     * sticky event that clears the hint. The text is trimmed, but an empty string is still sent.
     */
    public void replyComment(final CommentDialogFragment commentDialogFragment) {
        commentDialogFragment.setOnSendMsgClick(new CommentDialogFragment.SendMsgClick() {
            @Override
            public void onSendMsgClick(EditText mMsgEdit) {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("access_token", SPUtil.getString("access_token"));
                hashMap.put("comment_type", "1");
                hashMap.put("op", "add");
                hashMap.put("id", articleId);
                hashMap.put("content", mMsgEdit.getText().toString().trim());
                hashMap.put("reply_uid", SPUtil.getString("uid"));
                // Empty for a top-level comment; holds the tapped comment's uid when replying.
                hashMap.put("to_reply_uid", toReplyUid);
                postProcess(6, "api/community/comment", hashMap, true);
                EventBus.getDefault().postSticky(new HintSettingEvent(false, ""));
            }
        });
    }

    /**
     * Runs when a LoginedEvent is posted and repeats initView's online/offline choice. Offline
     * with no cache it does nothing, where initView would show the error view.
     */
    @Subscribe
    public void loginedRefresh(LoginedEvent loginedEvent) {
        if (NetWorkUtil.isNetworkConnected(ArticleInfoCopyActivity.this)) {
            mLayoutBottom.setVisibility(View.VISIBLE);
            getTime(1);
        } else {
            mLayoutBottom.setVisibility(View.GONE);
            if (!SharePreferenceUtil.getString(ArticleInfoCopyActivity.this, "ArticleInfo" +
                    articleId, "").isEmpty()) {
                initIndex();
            }
        }
    }

    /**
     * Dispatches on request code after hiding any visible error view; each branch parses the JSON
     * reply and treats ret == 0 as success.
     */
    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);
        if (netErrorView != null) {
            netErrorView.setVisibility(View.GONE);
        }
        if (1 == result.getRequestCode()) {
            mLayoutBottom.setVisibility(View.VISIBLE);
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("id", articleId);
            // The article request and the read-count request share this map, and read_type is
            // added only after the article request has been posted. Code 8's reply falls into the
            // empty branch at the end.
            postProcess(2, "api/community/articleinfo", hashMap, true);
            hashMap.put("read_type", "art");
            postProcess(8, "api/community/readcount", hashMap, false);
        } else if (2 == result.getRequestCode()) {
            try {
                JSONObject jsonObject = new JSONObject(result.getResult());
                if (jsonObject.optInt("ret") == 0) {
                    // The whole reply is stored under "ArticleInfo" plus the id, which is what
                    // initView and loginedRefresh read when offline.
                    SharePreferenceUtil.putString(ArticleInfoCopyActivity.this, "ArticleInfo" +
                            articleId, jsonObject.toString());
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null) {
                        int id = data.optInt("id");
                        String title = data.optString("title");
                        mTitle.setText(title);
                        String info = data.optString("info");
                        String cover = data.optString("headimg");
                        mUserIcon.setHierarchy(FrescoUtils.createCircleImage(getResources(), R
                                .drawable.fs_header_default_img));
                        mUserIcon.setImageURI(Uri.parse(cover));
                        content = data.optString("content");
                        mWebView.loadDataWithBaseURL(null, getHtmlData(content), "text/html",
                                "UTF-8", null);
                        // The comment load hangs off onPageFinished, so page 1 of the comments is
                        // requested only after the body has rendered, and webLoaded is turned on
                        // at the same moment.
                        mWebView.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);
                                webLoaded = true;
                                HashMap<String, String> hashMap = new HashMap<String, String>();
                                // Resetting to 1 makes the code-3 branch clear mList before
                                // adding, instead of appending to older rows.
                                page = 1;
                                //加载评论
                                hashMap.put("page", page + "");
                                hashMap.put("id", articleId);
                                hashMap.put("comm_type", "1");
                                postProcess(3, "api/community/commentlist", hashMap, true);
                                mSquareTag.setVisibility(View.VISIBLE);
                                mView.setVisibility(View.VISIBLE);
                                mCommentView.setVisibility(View.VISIBLE);
                            }
                        });
                        int readNum = data.optInt("read_num");
                        // The raw read_num passes through DateUtil.getNumShow before being
                        // displayed.
                        mSquareBrowsing.setText(DateUtil.getNumShow(String.valueOf(readNum)));
                        mSquareBrowsing.setVisibility(View.VISIBLE);
                        int likesNum = data.optInt("likes_num");
                        String publicTime = data.optString("public_time");
                        mTime.setText(publicTime);
                        mTime.setVisibility(View.VISIBLE);
                        String articleTag = data.optString("article_tag");
                        mSquareTag.setText(articleTag);
                        String author = data.optString("author");
                        mUserName.setText(author);
                        // Sets the local collect state that the like button's next op and the
                        // code-4 toggle both depend on.
                        state = data.optInt("collect_state");
                        mLikeImg.setImageResource(state == 1 ? R.drawable.article_liked : R
                                .drawable.article_like);
                    }
                } else {
                    ToastUtil.toastShortShow(ArticleInfoCopyActivity.this, jsonObject.optString
                            ("resInfo"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (3 == result.getRequestCode()) {
            // Page 1 replaces the list, while later pages append to it; the input bar is also
            // re-evaluated on page 1.
            if (page == 1) {
                mList.clear();
            }
            if (page == 1) {
                bottomIsVisible();
            }
            try {
                JSONObject jsonObject = new JSONObject(result.getResult());
                if (jsonObject.optInt("ret") == 0) {
                    // The full reply is cached under "ArticleComment" plus the article id.
                    SharePreferenceUtil.putString(ArticleInfoCopyActivity.this, "ArticleComment" +
                            articleId, jsonObject.toString());

                    JSONObject obj = jsonObject.optJSONObject("data");
                    int commentNum = obj.optInt("comment_num");
                    JSONArray data = obj.optJSONArray("comment_list");
                    // Each entry becomes a CommentBean appended in server order.
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject object = data.getJSONObject(i);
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
                        CommentBean commentBean = new CommentBean(commentId, replyContent,
                                replyUid, likesNum, commentTime, upvoteState, replyMan,
                                toReplyMan,
                                replyHeadimg, isMycomment);
                        //添加评论list
                        mList.add(commentBean);
                    }
                    // Items arriving trigger a redraw. An empty later page changes nothing, while
                    // an empty first page shows the no-comment text and adds an 80dp blank footer
                    // under it, once.
                    if (data.length() > 0) {
                        articleCommentAdapter.notifyDataSetChanged();
                    } else if (page == 1 && data.length() == 0 && noCommentFooterPending) {
                        footView.setText(R.string.no_comment);
                        footTv = new TextView(this);
                        AbsListView.LayoutParams footLp = new AbsListView.LayoutParams
                                (ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this,
                                        80));
                        footTv.setLayoutParams(footLp);
                        mCommentLv.addFooterView(footTv);
                        noCommentFooterPending = !noCommentFooterPending;
                    }
                } else {
                    ToastUtil.toastShortShow(ArticleInfoCopyActivity.this, jsonObject.optString
                            ("resInfo"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (4 == result.getRequestCode()) {
            try {
                JSONObject jsonObject = new JSONObject(result.getResult());
                if (jsonObject.optInt("ret") == 0) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // On success the local state is flipped rather than read back from the reply,
                    // so 1 becomes 0 and 0 becomes 1. ArticleCollectEvent tells other subscribers
                    // that the collection changed.
                    state = (state == 1 ? 0 : 1);
                    mLikeImg.setImageResource(state == 1 ? R.drawable.article_liked : R
                            .drawable.article_like);
                    ToastUtil.toastShortShow(ArticleInfoCopyActivity.this, data.optString("msg"));
                    EventBus.getDefault().post(new ArticleCollectEvent());
                } else if (jsonObject.optInt("ret") == -1) {
                    ToastUtil.toastShortShow(ArticleInfoCopyActivity.this, jsonObject.optString
                            ("resInfo"));
                    if (SPUtil.getString("uid").isEmpty() && isChina()) {
                        startActivity(new Intent(ArticleInfoCopyActivity.this, LoginActivity
                                .class));
                    } else if (SPUtil.getString("uid").isEmpty() && !isChina()) {
                        startActivity(new Intent(ArticleInfoCopyActivity.this, LoginActivityEN
                                .class));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (5 == result.getRequestCode()) {
            try {
                JSONObject jsonObject = new JSONObject(result.getResult());
                if (jsonObject.optInt("ret") == 0) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // The server's upvote_state and upvote_num overwrite the bean, and
                    // updateSingleRow redraws just the row with that comment id.
                    upvote = data.optInt("upvote_state");
                    mCommentBean.setUpvote(upvote);
                    int likesNum = data.optInt("upvote_num");
                    mCommentBean.setLikesNum(likesNum + "");
                    articleCommentAdapter.updateSingleRow(mCommentLv, mCommentBean.getCommentId
                            ());
                    //更新评论点赞个数

                } else if (jsonObject.optInt("ret") == -1) {
                    ToastUtil.toastShortShow(ArticleInfoCopyActivity.this, jsonObject.optString
                            ("resInfo"));
                    if (SPUtil.getString("uid").isEmpty() && isChina()) {
                        startActivity(new Intent(ArticleInfoCopyActivity.this, LoginActivity
                                .class));
                    } else if (SPUtil.getString("uid").isEmpty() && !isChina()) {
                        startActivity(new Intent(ArticleInfoCopyActivity.this, LoginActivityEN
                                .class));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (6 == result.getRequestCode()) {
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
                    CommentBean commentBean = new CommentBean(commentId, replyContent,
                            replyUid, likesNum, commentTime, upvoteState, replyMan, toReplyMan,
                            replyHeadimg, isMycomment);
                    //添加到顶端
                    mList.add(0, commentBean);
                    // footTv exists only after an empty first page, so in that case the no-comment
                    // footView is removed once a comment is posted.
                    if (footView != null && footTv != null) {
                        mCommentLv.removeFooterView(footView);
                    }
                    articleCommentAdapter.notifyDataSetChanged();
                    // Position 1 is the first comment after the header, so the list jumps to the
                    // new comment.
                    mCommentLv.setSelection(1);
                    // Recorded so that every later page request sends this id in its "ids" list.
                    ids.add(commentId + "");
                } else if (jsonObject.optInt("ret") == -1) {
                    ToastUtil.toastShortShow(ArticleInfoCopyActivity.this, jsonObject.optString
                            ("resInfo"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (7 == result.getRequestCode()) {
            try {
                JSONObject jsonObject = new JSONObject(result.getResult());
                if (jsonObject.optInt("ret") == 0) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    if (longPressedComment != null) {
                        // List.remove(Object) drops the first element equal to the long-pressed
                        // bean.
                        mList.remove(longPressedComment);
                        articleCommentAdapter.notifyDataSetChanged();
                    }

                    ToastUtil.toastShortShow(ArticleInfoCopyActivity.this, data.optString
                            ("status"));
                } else if (jsonObject.optInt("ret") == -1) {
                    ToastUtil.toastShortShow(ArticleInfoCopyActivity.this, jsonObject.optString
                            ("resInfo"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (8 == result.getRequestCode()) {

        }
    }

    /**
     * Prepends CSS that stretches images to full width with height kept in proportion, and wraps
     * the body in a white span. For example, "<p>Hi</p>" becomes the style tag followed by "<span
     * style=\"color:white\"><p>Hi</p></span>".
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<style> img{width: 100%; height: auto;}</style> ";
        return head + "<span style=\"color:white\">" + bodyHTML + "</span>";
    }

    /**
     * Shows the error view only if it was inflated, which happens only on initView's offline path
     * with no cache.
     */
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
     * Called from the error view; it skips code 1 and directly requests the article (2) and the
     * read count (8), so comments again load from onPageFinished.
     */
    @Override
    public void netErrorViewRefresh() {
        netErrorView.setVisibility(View.GONE);
        mLayoutBottom.setVisibility(View.VISIBLE);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("id", articleId);
        postProcess(2, "api/community/articleinfo", hashMap, true);
        hashMap.put("read_type", "art");
        postProcess(8, "api/community/readcount", hashMap, false);
    }

    /**
     * Sums each row's height measured with unspecified constraints, then adds one divider per gap.
     * For example, 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px, which becomes
     * the ListView's height.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * The comment dialog reads the draft from the bottom text field and writes it back through
     * setCommentText, so an unsent draft stays on the bar.
     */
    @Override
    public String getCommentText() {
        return mEditText.getText().toString();
    }

    @Override
    public void setCommentText(String commentTextTemp) {
        mEditText.setText(commentTextTemp);
    }

    /**
     * Shows the input container on an opaque white background once any position past the header
     * (position 0) is visible, and hides it while only the header is on screen.
     */
    public void bottomIsVisible() {
        if (mCommentLv.getLastVisiblePosition() >= 1) {
            mInputContainer.setBackgroundColor(Color.parseColor("#ffffffff"));
            mInputContainer.setVisibility(View.VISIBLE);
        } else {
            mInputContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 防止快速点击
     */
    public abstract class NoDoubleClickListener implements View.OnClickListener {

        /**
         * Milliseconds that must pass after the last accepted click before another counts.
         */
        public static final int MIN_CLICK_DELAY_TIME = 500;

        /**
         * Starts at 0, so the first click always passes.
         */
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // The test is strictly greater than, so clicks at t and t+500 ms run once while t+501
            // ms runs again. Ignored clicks do not move lastClickTime, so the window is measured
            // from the last accepted click.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }

        /**
         * Subclasses put their action here; it runs only for clicks that pass the delay check.
         */
        protected abstract void onNoDoubleClick(View v);
    }

    /**
     * Unregisters the subscriber registered in initView, so LoginedEvent is no longer delivered to
     * this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //反注册EventBus
        EventBus.getDefault().unregister(this);
    }

}
