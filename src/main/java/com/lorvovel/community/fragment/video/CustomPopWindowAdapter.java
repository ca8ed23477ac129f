/*
 * Fills a RecyclerView in a CustomPopWindow with menu rows whose labels come from the given list.
 * Positions 0 to 2 get fixed icons and open the collection list, history and local-video screens.
 * Tapping a row dismisses the popup first, and only the last row hides its divider.
 */
package com.lorvovel.community.fragment.video;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvovel.community.R;
import com.lorvovel.community.fragment.resource.location.LocationActivity;

import java.util.List;

public class CustomPopWindowAdapter extends RecyclerView.Adapter {
    private List<PopupLabeInfo> mList;
    private Context mContext;
    /**
     * Popup this adapter fills; may be null, in which case a tap only starts the screen.
     */
    private CustomPopWindow mCustomPopWindow;

    public CustomPopWindowAdapter(List<PopupLabeInfo> list,Context context,CustomPopWindow popWindow){
        mList=list;
        mContext=context;
        this.mCustomPopWindow=popWindow;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_list_main_label,parent,false);
        ViewHolder viewHolder = new ViewHolder(v,mContext);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof ViewHolder){
            ViewHolder viewHolder=(ViewHolder)holder;
            viewHolder.tv.setText(mList.get(position).getString());
            // Icons are tied to positions 0 to 2; rows from position 3 on get no icon set here.
            if(position==0){
                viewHolder.img.setImageResource(R.drawable.collection);
            }else if(position==1){
                viewHolder.img.setImageResource(R.drawable.history);
            }else if(position==2){
                viewHolder.img.setImageResource(R.drawable.local_video);
            }
            // The else branch shows the divider again because recycled holders may come from the
            // last row.
            if (position==getItemCount()-1){
                ((ViewHolder) holder).dividerLine.setVisibility(View.GONE);
            }else {
                ((ViewHolder) holder).dividerLine.setVisibility(View.VISIBLE);
            }
            ((ViewHolder) holder).rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed before the chosen screen starts.
                    if(mCustomPopWindow!=null){
                        mCustomPopWindow.dissmiss();
                    }
                    // Uses the position captured at bind time; positions past 2 only dismiss the
                    // popup.
                    switch (position){
                        //收藏
                        case 0:
                            mContext.startActivity(new Intent(mContext,CollectActivity.class));
                            break;
                        //历史记录
                        case 1:
                            mContext.startActivity(new Intent(mContext,HistoryActivity.class));
                            break;
                        //本地视频
                        case 2:
                            mContext.startActivity(new Intent(mContext,LocationActivity.class));
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv;
        ImageView img;
        RelativeLayout rootLayout;
        View dividerLine;

        public ViewHolder(View itemView,Context context) {
            super(itemView);
            img=(ImageView)itemView.findViewById(R.id.liipl_img);
            tv=(TextView)itemView.findViewById(R.id.liipl_txt);
            rootLayout=(RelativeLayout)itemView.findViewById(R.id.liipl_root_layout);
            dividerLine=itemView.findViewById(R.id.liipl_divider);
        }
    }
}
