/*
 * Binds a list of ArticleBean items to recycled ListView rows, one row per bean, keeping a
 * ViewHolder in each row's tag so child views are looked up only when a row is first inflated.
 * getView rewrites every field of a row on each call. That is what lets the two updateSingleRow
 * methods refresh one visible row in place by calling getView with that row's existing view. Taps
 * on a row body or on its thumbs-up count are passed, with the row's bean, to optional
 * ArticleClick and ThumbClick callbacks set after construction. With no callback set, a tap does
 * nothing.
 */
package com.lorvovel.community.fragment.community;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorvovel.community.R;
import com.lorvovel.community.util.DateUtil;
import com.lorvovel.community.util.FrescoUtils;

import java.util.List;

public class SquareListAdapter extends BaseAdapter {
    private List<ArticleBean> mArticleBeanList;
 
    private Context mContext;
    /**
     * When true, getView hides each row's tag label (GONE); otherwise the label is shown.
     */
    private Boolean isTopic;
    public SquareListAdapter(Context context, List<ArticleBean> articleBeanList,Boolean isTopic) {
        mContext = context;
        mArticleBeanList = articleBeanList;
        this.isTopic=isTopic;
    }

    @Override
    public int getCount() {
        return mArticleBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mArticleBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable when the list changes.
        return position;
    }
 
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;
        // A new row is inflated and its holder cached in the tag only when ListView offers no view
        // to reuse; a reused view already carries its holder.
        if (convertView == null) {

            convertView = View.inflate(mContext, R.layout.item_square_artice,
                    null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Every bind resets all fields, including both images and the thumbs state, because a
        // recycled row still shows what the previous bean set.
        mHolder.mUserIcon.setHierarchy( FrescoUtils.createCircleImage(mContext.getResources(), R.drawable.fs_header_default_img));
        mHolder.mUserIcon.setImageURI(Uri.parse(mArticleBeanList.get(position).getHeadimg()));
        mHolder.mUserName.setText(mArticleBeanList.get(position).getAuthor());
        mHolder.mTime.setText(mArticleBeanList.get(position).getPublicTime());
        mHolder.mTitle.setText(mArticleBeanList.get(position).getTitle());
        mHolder.mDesc.setText(mArticleBeanList.get(position).getInfo());
        mHolder.mSquareBrowsing.setText(DateUtil.getNumShow(mArticleBeanList.get(position).getReadNum()));
        mHolder.mSquareComment.setText(DateUtil.getNumShow(mArticleBeanList.get(position).getCommentNum()));
        mHolder.mSquareThumbs.setText(DateUtil.getNumShow(mArticleBeanList.get(position).getLikesNum()));
        // upvoteState 1 marks a liked article: the count is drawn in #8fe96a with the filled
        // thumbs icon. Any other value gives white text with the outline icon, both with 15 px
        // padding.
        mHolder.mSquareThumbs.setTextColor(mArticleBeanList.get(position).getUpvoteState() == 1?Color.parseColor("#8fe96a"):Color.parseColor("#ffffff"));
        if (mArticleBeanList.get(position).getUpvoteState() == 1){

            Drawable drawable= mContext.getResources().getDrawable(R.drawable.square_thumbsed);
            mHolder.mSquareThumbs.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            mHolder.mSquareThumbs.setCompoundDrawablePadding(15);
        }else {
            Drawable drawable= mContext.getResources().getDrawable(R.drawable.square_thumbs);
            mHolder.mSquareThumbs.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            mHolder.mSquareThumbs.setCompoundDrawablePadding(15);
        }
        mHolder.mSquareTag.setText(mArticleBeanList.get(position).getArticleTag());
        mHolder.mSquareTag.setVisibility(isTopic?View.GONE:View.VISIBLE);
        mHolder.mCover.setHierarchy(FrescoUtils.createRectRoundCornerHierarchy(mContext,5));
        mHolder.mCover.setImageURI(Uri.parse(mArticleBeanList.get(position).getCover()));
       //文章
        mHolder.mArticleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if (mArticleClick!=null){
                   mArticleClick.click(mArticleBeanList.get(position));
               }
            }
        });
        //点赞
        mHolder.mSquareThumbs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mThumbClick!=null){
                    mThumbClick.click(mArticleBeanList.get(position));
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the row's child views, found once per inflated row, so rebinding needs no further
     * findViewById calls.
     */
    public class ViewHolder {
        LinearLayout mArticleLayout;
        SimpleDraweeView mUserIcon;
        TextView mUserName,mTime,mTitle,mDesc,mSquareBrowsing,mSquareComment,mSquareThumbs,mSquareTag;
        SimpleDraweeView mCover;
        public ViewHolder(View convertView){
            mArticleLayout=(LinearLayout)convertView.findViewById(R.id.article_layout);
            mUserIcon=(SimpleDraweeView) convertView.findViewById(R.id.user_icon);
            mUserName=(TextView)convertView.findViewById(R.id.user_name);
            mTime=(TextView)convertView.findViewById(R.id.time);
            mTitle=(TextView)convertView.findViewById(R.id.title);
            mDesc=(TextView)convertView.findViewById(R.id.desc);
            mSquareBrowsing=(TextView)convertView.findViewById(R.id.square_browsing);
            mSquareComment=(TextView)convertView.findViewById(R.id.square_comment);
            mSquareThumbs=(TextView)convertView.findViewById(R.id.square_thumbs);
            mSquareTag=(TextView)convertView.findViewById(R.id.square_tag);
            mCover=(SimpleDraweeView)convertView.findViewById(R.id.cover);
        }
    }
    ArticleClick mArticleClick;

    public void setArticleClick(ArticleClick articleClick){
        this.mArticleClick=articleClick;
    }
    interface ArticleClick{
        void click(ArticleBean articleBean);
    }

    ThumbClick mThumbClick;

    public void setThumbClick(ThumbClick thumbClick){
        this.mThumbClick=thumbClick;
    }
    interface ThumbClick{
        void click(ArticleBean articleBean);
    }

    /**
     * 刷新 listView 中 id 对应的单个可见子项（列表前有两个头部）
     */
    public void updateSingleRow(ListView listView, String itemId) {
        if (listView != null) {
            // ListView positions include the two headers and adapter positions do not, so adapter
            // position = list position - 2.
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            int start = 0;
            // start is the first list position holding an article. If the first visible item is
            // already an article, start is that position. If header 0 is visible, two positions
            // are skipped; if only header 1 is visible, one is skipped. Example: firstVisible 0
            // gives start 2, and firstVisible 1 also gives start 2.
            if(listView.getItemAtPosition(firstVisiblePosition) instanceof ArticleBean){
                start = firstVisiblePosition;
            }else if(firstVisiblePosition == 0){
                start = firstVisiblePosition + 2;
            }
            else if(firstVisiblePosition == 1){
                start = firstVisiblePosition + 1;
            }
            int lastVisiblePosition = listView.getLastVisiblePosition();
            for (int i = start; i <= lastVisiblePosition; i++) {
                if (itemId.equals(((ArticleBean) listView
                        .getItemAtPosition(i)).getId())) {
                    // getChildAt counts only visible children, so the index is taken relative to
                    // the first visible position. Example: firstVisible 1 and a match at i 5 give
                    // child 4, rebound as adapter position 3.
                    View view = listView.getChildAt(i - firstVisiblePosition);
                    getView(i - 2, view, listView);
                    // Only the first matching row is refreshed; rows off screen get fresh data
                    // from getView when they scroll in.
                    break;
                }
            }
        }
    }

    /**
     * 刷新 listView 中 id 对应的单个可见子项（列表无头部）
     */
    public void updateSingleRowCopy(ListView listView, String itemId) {
        if (listView != null) {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            int lastVisiblePosition = listView.getLastVisiblePosition();
            // With no headers, list and adapter positions match, so i goes to getView unchanged.
            for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                if (itemId.equals(((ArticleBean) listView
                        .getItemAtPosition(i)).getId())) {
                    View view = listView.getChildAt(i - firstVisiblePosition);
                    getView(i, view, listView);
                    break;
                }
            }
        }
    }


}
