/*
 * Binds a list of favourited articles to rows showing avatar, author, time, title, summary and
 * cover, and adds a multi-select delete mode. When deleteFlag is set, each row shows a checkbox,
 * and a row click toggles that row's position in deleteList. The registered ItemClick still fires
 * on every click. delSelIndex turns the selected positions into article ids, posts them in a
 * DeleteFav event on the default EventBus, and drops those beans from the list the adapter was
 * built with.
 */
package com.lorvovel.community.fragment.community;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorvovel.community.R;
import com.lorvovel.community.ui.user.FavartBean;
import com.lorvovel.community.util.FrescoUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FavArtListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The constructor keeps the caller's own list, so removals made in delSelIndex are seen by
     * whoever passed it in. getCount and getView read it on every call.
     */
    public List<FavartBean> mArticleBeanList;
    public boolean deleteFlag;
    /**
     * Holds row positions, not article ids, in the order they were checked. delSelIndex looks each
     * one up in mArticleBeanList, so they must still point at the intended rows at that time.
     */
    public List<Integer> deleteList = new ArrayList<>();
    public interface ItemClick {
        void onItemClick(FavartBean articleBean);
    }

    public ItemClick mItemClick;


    public FavArtListAdapter(Context mContext, List<FavartBean> mArticleBeanList) {
        this.mContext = mContext;
        this.mArticleBeanList = mArticleBeanList;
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
        // The row position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Rows are recycled: a view is inflated only when ListView offers none to reuse. The
        // holder tagged on it saves repeated findViewById calls.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_fav_artice, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field, the image hierarchy included, is set again on each bind because a recycled
        // view still carries the previous row's content.
        holder.mUserIcon.setHierarchy(FrescoUtils.createCircleImage(mContext.getResources(), R.drawable.fs_header_default_img));
        holder.mUserIcon.setImageURI(Uri.parse(mArticleBeanList.get(position).getHeadimg()));//设置用户头像
        holder.mUserName.setText(mArticleBeanList.get(position).getAuthor());//设置用户名字
        holder.mTime.setText(mArticleBeanList.get(position).getPublicTime());//设置时间
        holder.mTitle.setText(mArticleBeanList.get(position).getTitle());//设置标题
        holder.mDesc.setText(mArticleBeanList.get(position).getInfo());//设置描述信息
        holder.mCover.setHierarchy(FrescoUtils.createRectRoundCornerHierarchy(mContext, 5));
        holder.mCover.setImageURI(Uri.parse(mArticleBeanList.get(position).getCover()));//设置封面
        // Both checkbox images are set explicitly so a reused row never keeps the checked state of
        // the row it showed before.
        if (deleteFlag) {
            holder.imgCheck.setVisibility(View.VISIBLE);
            if (deleteList.contains(position)) {
                holder.imgCheck.setImageResource(R.drawable.box_check);
            } else {
                holder.imgCheck.setImageResource(R.drawable.box_uncheck);
            }
        } else {
            holder.imgCheck.setVisibility(View.GONE);
        }
        // A fresh listener is attached on each bind so it captures this call's position and
        // holder, not those of the row the view last displayed.
        holder.mutilLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteFlag) {
                    if (deleteList.contains(position)) {
                        // indexOf is needed because remove with an int argument removes by index.
                        // For example, with deleteList [5, 2, 7], clicking row 2 gives index 1 and
                        // leaves [5, 7], whereas remove(2) would have dropped 7.
                        int deleteIndex = deleteList.indexOf(position);
                        deleteList.remove(deleteIndex);
                        holder.imgCheck.setImageResource(R.drawable.box_uncheck);
                    } else {
                        deleteList.add(position);
                        holder.imgCheck.setImageResource(R.drawable.box_check);
                    }
                }
                // Runs in both modes, after the toggle, so a listener also sees clicks made while
                // selecting.
                if (mItemClick != null) {
                    mItemClick.onItemClick(mArticleBeanList.get(position));
                }
            }
        });
        return convertView;
    }
    
    public void setOnItemClick(ItemClick itemClick) {
        this.mItemClick = itemClick;
    }

    public class ViewHolder {
        LinearLayout mArticleLayout;
        SimpleDraweeView mUserIcon;
        TextView mUserName;
        TextView mTime;
        TextView mTitle;
        TextView mDesc;
        SimpleDraweeView mCover;
        private LinearLayout mutilLayout;
        private ImageView imgCheck;
        public ViewHolder(View convertView) {
            mArticleLayout = (LinearLayout) convertView.findViewById(R.id.layout_article);
            mUserIcon = (SimpleDraweeView) convertView.findViewById(R.id.user_icon);
            mUserName = (TextView) convertView.findViewById(R.id.user_name);
            mTime = (TextView) convertView.findViewById(R.id.time);
            mTitle = (TextView) convertView.findViewById(R.id.title);
            mDesc = (TextView) convertView.findViewById(R.id.desc);
            mCover = (SimpleDraweeView) convertView.findViewById(R.id.cover);
            mutilLayout = (LinearLayout) convertView.findViewById(R.id.mutil_layout);
            imgCheck = (ImageView) convertView.findViewById(R.id.imgCheck);
        }
    }

    /**
     * Deletes the checked rows: posts DeleteFav with their article ids. The caller must refresh
     * the view and reset deleteList afterwards.
     */
    public void delSelIndex() {
        // Beans are gathered first and removed only after the loop, because removing inside it
        // would shift rows. With deleteList [1, 3] on five items, removing row 1 first would make
        // the stored 3 point at the old row 4.
        List<FavartBean> listDel = new ArrayList<>();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < deleteList.size(); i++) {
            FavartBean info = mArticleBeanList.get(deleteList.get(i));
            list.add(info.getArticleId());
            listDel.add(info);
        }
        // Ids follow click order. With an empty deleteList the event is still posted, carrying an
        // empty list.
        EventBus.getDefault().post(new DeleteFav(list));
        mArticleBeanList.removeAll(listDel);
    }

}
