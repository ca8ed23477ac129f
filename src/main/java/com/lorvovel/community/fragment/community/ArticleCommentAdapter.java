/*
 * Adapts a list of CommentBean into ListView rows showing avatar, name, comment text, time and
 * like state. getView recycles rows through ViewHolder tags and rebinds every field and click
 * handler on each call. Taps are passed to four optional callbacks set by setters and checked for
 * null at the time of the tap. NoDoubleClickListener drops like taps that come too close together.
 * updateSingleRow refreshes just the on-screen row whose comment id matches, by re-running getView
 * on that row's existing view.
 */
package com.lorvovel.community.fragment.community;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorvovel.community.R;
import com.lorvovel.community.util.FrescoUtils;

import java.util.Calendar;
import java.util.List;

/**
 * 功能：文章评论Adater
 */

class ArticleCommentAdapter extends BaseAdapter {

    /**
     * Held by reference; counts and lookups read it live.
     */
    private List<CommentBean> mList;
    private Context mContext;
    /**
     * Callbacks are all optional; each stays null until its setter runs.
     */
    DesClick mDesClick;
    DesLongClick mDesLongClick;
    CommentReplyClick mCommentReplyClick;
    CommentZanClick mCommentZanClick;

    public ArticleCommentAdapter(Context context, List<CommentBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view; the holder stored in its tag
        // saves repeated view lookups.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.view_article_comment, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CommentBean commentBean = mList.get(position);
        // The circular hierarchy is reapplied on every bind, with the default header image shown
        // until the avatar loads.
        holder.mCover.setHierarchy(FrescoUtils.createCircleImage(mContext.getResources(), R.drawable.fs_header_default_img));
        holder.mCover.setImageURI(Uri.parse(commentBean.getReplyHeadimg()));
        holder.mName.setText(commentBean.getReplyMan());
        // With no reply target the plain content is shown; otherwise a green "@ name：" prefix
        // comes before the content, so replying to Tom reads "@ Tom：" then the text.
        holder.mComment.setText(commentBean
                .getToReplyMan().isEmpty() ? commentBean.getReplyContent()
                : Html.fromHtml("<font color='#6cc04a'>@ " + commentBean.getToReplyMan() + "：</font>" + "<font color='#d8d8d8'>" + commentBean.getReplyContent()));
        holder.mTime.setText(commentBean.getCommentTime());
        holder.mZanTv.setText(commentBean.getLikesNum());
        // Upvote 1 turns the count text green and any other value grey; the icon shows the plain
        // thumb only for 0, and the filled thumb for any other value.
        holder.mZanTv.setTextColor(commentBean.getUpvote() == 1 ? Color.parseColor("#8fe96a") : Color.parseColor("#929292"));
        holder.mZanImg.setImageResource(commentBean.getUpvote() == 0 ? R.drawable.square_thumbs : R.drawable.square_thumbsed);
        holder.mComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDesClick != null) {
                    mDesClick.onDesClick((TextView) v);
                }
            }
        });
        // Returning true consumes the long press, so the ordinary click handler does not also
        // fire.
        holder.mComment.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mDesLongClick != null) {
                    mDesLongClick.onDesLongClick(position);
                }
                return true;
            }
        });
        // commentBean is final and captured, so a tap reports the comment bound at that moment,
        // not the one a later rebind puts in the row.
        holder.mZanImg.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if(mCommentZanClick != null){
                    mCommentZanClick.onCommentZanClick(commentBean);
                }

            }

        });
        holder.mZanImg.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if(mCommentZanClick != null){
                    mCommentZanClick.onCommentZanClick(commentBean);
                }

            }

        });
        // Passes the row position rather than the bean, so the receiver looks the comment up
        // itself.
        holder.mCommentReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommentReplyClick != null) {
                    mCommentReplyClick.onCommentReplyClick(position);
                }

            }
        });
        return convertView;
    }

    public void setOnDesClick(DesClick desClick) {
        mDesClick = desClick;
    }

    public void setOnDesLongClick(DesLongClick desLongClick) {
        mDesLongClick = desLongClick;
    }

    public void setOnCommentReplyClick(CommentReplyClick commentReplyClick) {
        mCommentReplyClick = commentReplyClick;
    }
    public void setOnCommentZanClick(CommentZanClick commentZanClick){
        mCommentZanClick = commentZanClick;
    }



    interface CommentReplyClick {
        void onCommentReplyClick(int position);
    }

    interface CommentZanClick {
        void onCommentZanClick(CommentBean commentBean);
    }

    interface DesClick {
        void onDesClick(TextView textView);
    }

    interface DesLongClick {
        void onDesLongClick(int position);
    }

    class ViewHolder {
        private SimpleDraweeView mCover;
        private TextView mName;
        private ImageView mZanImg;
        private TextView mZanTv;
        private TextView mComment;
        private TextView mTime;
        private ImageView mCommentReply;

        public ViewHolder(View view) {
            mCover = (SimpleDraweeView) view.findViewById(R.id.cover);
            mName = (TextView) view.findViewById(R.id.name);
            mZanImg = (ImageView) view.findViewById(R.id.zan_img);
            mZanTv = (TextView) view.findViewById(R.id.zan_tv);
            mComment = (TextView) view.findViewById(R.id.comment);
            mTime = (TextView) view.findViewById(R.id.time);
            mCommentReply = (ImageView) view.findViewById(R.id.comment_reply);
        }
    }

    /**
     * Because getView makes a new instance on every bind, the half-second window resets each time
     * a row is rebound.
     */
    public abstract class NoDoubleClickListener implements View.OnClickListener {

        public static final int MIN_CLICK_DELAY_TIME = 500;
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // A tap is accepted only if more than 500 ms has passed since the last accepted one:
            // with a tap at 1000 ms accepted, a tap at 1300 is dropped and one at 1600 is
            // accepted.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }

        protected abstract void onNoDoubleClick(View v);
    }


    /**
     * Rebinds one visible row in place instead of notifying the whole adapter; a null ListView
     * does nothing.
     */
    public void updateSingleRow(ListView listV, String messageid) {
        if (listV != null) {
            int start = listV.getFirstVisiblePosition();
            // Checks whether the first visible ListView entry is a comment, which decides where
            // the scan may start without casting a non-comment entry.
            boolean ishead = listV.getItemAtPosition(start) instanceof CommentBean;
            if(ishead){
                for (int i = start, j = listV.getLastVisiblePosition(); i <= j; i++) {

                    if (messageid.equals(((CommentBean) listV.getItemAtPosition(i)).getCommentId())) {
                        // getChildAt takes an index relative to the first visible entry, so list
                        // position 5 with start 3 is child 2; getView then gets adapter position i
                        // - 1.
                        View view = listV.getChildAt(i - start);
                        this.getView(i - 1, view, listV);
                        break;
                    }
                }
            }else {
                // The first visible entry is not a CommentBean here, so the scan starts one past
                // it to keep the cast below from failing.
                for (int i = start +1, j = listV.getLastVisiblePosition(); i <= j; i++) {

                    if (messageid.equals(((CommentBean) listV.getItemAtPosition(i)).getCommentId())) {
                        View view = listV.getChildAt(i - start);
                        this.getView(i - 1, view, listV);
                        break;
                    }
                }
            }

        } else {
            return;
        }
    }


}
