/*
 * Binds a list of video modules to the rows of an AdapterView. Each row shows a module title, a
 * head video with its description, and up to three more video slots. getView reuses recycled row
 * views through a ViewHolder kept in the view tag and fills text and posters from that row's
 * ChoiceVideoListBean. It also sets click listeners that open VideoDetailActivity for a single
 * video or VideoRecommendActivity for the whole module. Every poster is loaded through
 * setSimpleDraweeView, which hands a Fresco request to the given image view.
 */
package com.lorvovel.community.fragment.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lorvovel.community.R;

import java.util.List;

public class ChoiceVideoListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list is stored as given, not copied, so changes the caller makes to it show up
     * once the adapter is told that its data changed.
     */
    private List<ChoiceVideoListBean> choiceVideoBean;

    public ChoiceVideoListAdapter(Context context, List<ChoiceVideoListBean> choiceVideoBeanList) {
        this.context = context;
        this.choiceVideoBean = choiceVideoBeanList;
    }

    @Override
    public int getCount() {
        // One row per module bean; the list must be non-null, since its size is read here without
        // a check.
        return choiceVideoBean.size();
    }


    @Override
    public Object getItem(int position) {
        return choiceVideoBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids do not follow an item when the list is
        // reordered or items are inserted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row view is inflated only when the list offers no recycled one, and the holder is kept
        // in the tag so findViewById runs once per inflated view instead of on every bind.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.fragment_cinema_videoitem, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The head video must be non-null for every bean, since its poster, star, title and video
        // id are read below without a check.
        final ChoiceVideoListBean choiceVideoListBean = choiceVideoBean.get(position);
        holder.title.setText(choiceVideoListBean.getModuleName());
        setSimpleDraweeView(holder.headImg, choiceVideoListBean.getHeadVideo().getPoster());
        holder.headQuality.setText(choiceVideoListBean.getHeadVideo().getStar());
        holder.headTitle.setText(choiceVideoListBean.getHeadVideo().getTitle());
        // The head description shows headDes2, not headDescript.
        holder.headDesc.setText(choiceVideoListBean.getHeadDes2());

        // Listeners are set again on every bind because a recycled view still carries the listener
        // of the row it showed before; each new listener captures this position's bean.
        holder.head_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入详情播放页面
                Intent intent = new Intent(context, VideoDetailActivity.class);
                intent.putExtra("video_id", choiceVideoListBean.getHeadVideo().getVideoId());
                intent.putExtra("video_poster", choiceVideoListBean.getHeadVideo().getPoster());
                context.startActivity(intent);
            }
        });

        //设置点击事件
        holder.title_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入精选专辑页面
                Intent intent = new Intent(context, VideoRecommendActivity.class);
                // The recommendation page receives the module's tag_id and its display name under
                // the keys "tag_id" and "title".
                intent.putExtra("tag_id", choiceVideoListBean.getTag_id());
                intent.putExtra("title", choiceVideoListBean.getModuleName());
                context.startActivity(intent);
            }
        });

        // Only the first three entries fill the three slots and any further entries are ignored.
        // Slots beyond the list's size are hidden on this bind.
        final List<ChoiceVideoBean> list = choiceVideoListBean.getChoiceVideoBeenList();
        // INVISIBLE keeps each slot's space, so the three slots keep their positions. For a list
        // of two entries, the first two slots show and the third stays blank but still takes its
        // space. An invisible slot also receives no touches, so a listener left over from an
        // earlier row cannot fire.
        holder.firstLayout.setVisibility(list.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        holder.secondLayout.setVisibility(list.size() > 1 ? View.VISIBLE : View.INVISIBLE);
        holder.thridLayout.setVisibility(list.size() > 2 ? View.VISIBLE : View.INVISIBLE);
        // Indices 0, 1 and 2 each select one slot; the loop body does nothing for any higher
        // index.
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                setSimpleDraweeView(holder.firstVideoImg, list.get(i).getPoster());
                holder.firstVideoName.setText(list.get(i).getTitle());
                holder.firstVideoQua.setText(list.get(i).getVideoType());
                // The quality label leaves the layout when the type string is empty; getVideoType
                // must not return null here, since isEmpty is called on it directly.
                holder.firstVideoQua.setVisibility(list.get(i).getVideoType().isEmpty() ? View.GONE : View.VISIBLE);
                holder.firstVideoStar.setText(list.get(i).getStar());
                // The loop counter changes after this pass, so its current value is copied into a
                // final local that the anonymous listener can capture.
                final int finalI = i;
                holder.firstLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //进入详情播放页面
                        Intent intent = new Intent(context, VideoDetailActivity.class);
                        // The entry is read from the captured list when the click happens, not
                        // when the row is bound.
                        intent.putExtra("video_id", list.get(finalI).getVideoId());
                        intent.putExtra("video_poster", list.get(finalI).getPoster());
                        context.startActivity(intent);
                    }
                });
            } else if (i == 1) {
                // Same binding as the first slot, applied to the second slot's views and to index
                // 1.
                setSimpleDraweeView(holder.secondVideoImg, list.get(i).getPoster());
                holder.secondVideoName.setText(list.get(i).getTitle());
                holder.secondVideoQua.setText(list.get(i).getVideoType());
                holder.secondVideoQua.setVisibility(list.get(i).getVideoType().isEmpty() ? View.GONE : View.VISIBLE);
                holder.secondVideoStar.setText(list.get(i).getStar());
                final int finalI1 = i;
                holder.secondLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //进入详情播放页面
                        Intent intent = new Intent(context, VideoDetailActivity.class);
                        intent.putExtra("video_id", list.get(finalI1).getVideoId());
                        intent.putExtra("video_poster", list.get(finalI1).getPoster());
                        context.startActivity(intent);

                    }
                });
            } else if (i == 2) {
                // Same binding again for the third slot and index 2.
                setSimpleDraweeView(holder.thridVideoImg, list.get(i).getPoster());
                holder.thridVideoName.setText(list.get(i).getTitle());
                holder.thridVideoQua.setText(list.get(i).getVideoType());
                holder.thridVideoQua.setVisibility(list.get(i).getVideoType().isEmpty() ? View.GONE : View.VISIBLE);
                holder.thridVideoStar.setText(list.get(i).getStar());
                final int finalI2 = i;
                holder.thridLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //进入详情播放页面
                        Intent intent = new Intent(context, VideoDetailActivity.class);
                        intent.putExtra("video_id", list.get(finalI2).getVideoId());
                        intent.putExtra("video_poster", list.get(finalI2).getPoster());
                        context.startActivity(intent);

                    }
                });
            }
        }
        return convertView;
    }

    /**
     * 加载图片
     */
    public void setSimpleDraweeView(SimpleDraweeView item_image, String stringUrl) {
        // Builds a Fresco request for the URL string. The view's current controller is passed as
        // the old one, so Fresco can reuse it when a recycled row gets a new image.
        Uri uri = Uri.parse(stringUrl);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder().setOldController(item_image.getController());
        AbstractDraweeController controller = builder.setImageRequest(request).build();

        // A new hierarchy is built on every call, with the image_null drawable as a FIT_XY
        // placeholder that shows until the poster has loaded.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources()).
                setPlaceholderImage(context.getResources().getDrawable(R.drawable.image_null), ScalingUtils.ScaleType.FIT_XY).build();
        item_image.setHierarchy(hierarchy);
        item_image.setController(controller);
    }

    /**
     * Holds every view a row needs, found once when the row is inflated; the field names,
     * including the thrid prefix, follow the layout ids.
     */
    public class ViewHolder {
        public RelativeLayout title_layout;
        public TextView title;
        public LinearLayout VideoLayout;
        public LinearLayout firstLayout, secondLayout, thridLayout;
        public LinearLayout head_ll;
        public SimpleDraweeView headImg;
        public TextView headTitle;
        public TextView headQuality;
        public TextView headDesc;

        public SimpleDraweeView firstVideoImg;
        public TextView firstVideoQua;
        public TextView firstVideoStar;
        public TextView firstVideoName;


        public SimpleDraweeView secondVideoImg;
        public TextView secondVideoQua;
        public TextView secondVideoStar;
        public TextView secondVideoName;


        public SimpleDraweeView thridVideoImg;
        public TextView thridVideoQua;
        public TextView thridVideoStar;
        public TextView thridVideoName;


        public ViewHolder(View view) {
            title_layout = view.findViewById(R.id.title_layout);
            title = view.findViewById(R.id.list_title);
            head_ll = view.findViewById(R.id.head_ll);//头布局
            headImg = view.findViewById(R.id.head_img);
            headTitle = view.findViewById(R.id.head_title);
            headQuality = view.findViewById(R.id.head_quality);
            headDesc = view.findViewById(R.id.head_desc);

            // The three slot groups are looked up inside video_layout, so their ids have to be
            // under that container in the row layout.
            VideoLayout = view.findViewById(R.id.video_layout);

            firstLayout = VideoLayout.findViewById(R.id.first_layout);
            firstVideoImg = VideoLayout.findViewById(R.id.first_video_image);
            firstVideoQua = VideoLayout.findViewById(R.id.first_video_quality);
            firstVideoStar = VideoLayout.findViewById(R.id.first_video_star);
            firstVideoName = VideoLayout.findViewById(R.id.first_video_name);


            secondLayout = VideoLayout.findViewById(R.id.second_layout);
            secondVideoImg = VideoLayout.findViewById(R.id.second_video_image);
            secondVideoQua = VideoLayout.findViewById(R.id.second_video_quality);
            secondVideoStar = VideoLayout.findViewById(R.id.second_video_star);
            secondVideoName = VideoLayout.findViewById(R.id.second_video_name);


            thridLayout = VideoLayout.findViewById(R.id.thrid_layout);
            thridVideoImg = VideoLayout.findViewById(R.id.thrid_video_image);
            thridVideoQua = VideoLayout.findViewById(R.id.thrid_video_quality);
            thridVideoStar = VideoLayout.findViewById(R.id.thrid_video_star);
            thridVideoName = VideoLayout.findViewById(R.id.thrid_video_name);
        }
    }

}
