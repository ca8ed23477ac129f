/*
 * Supplies the page view for each CaraouseBean in a convenientbanner carousel. createView inflates
 * the item layout and keeps its image and title views in fields. UpdateUI later fills those same
 * views with the bean's poster and title. UpdateUI therefore depends on createView having run
 * first for this holder.
 */
package com.lorvovel.community.fragment.video;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lorvovel.community.R;

public class NetworkLayoutHanderView implements Holder<CaraouseBean> {
    private SimpleDraweeView imageView;
    private TextView tvTitle;
    @Override
    public View createView(Context context) {
        // Inflated with a null parent, so the root's layout params from the XML are not applied
        // here.
        View v= LayoutInflater.from(context).inflate(R.layout.item_adapter_lb,null);
        imageView = (SimpleDraweeView) v.findViewById(R.id.ali_image);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setAdjustViewBounds(true);
        tvTitle=(TextView)v.findViewById(R.id.ali_title);
        return v;
    }

    @Override
    public void UpdateUI(Context context, int position, CaraouseBean data) {
        // A null bean leaves the view showing its last image and title.
        if (data != null) {
            Uri uri = Uri.parse(data.getPoster());
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .build();
            // Reusing the old controller lets Fresco switch images on the same view as the
            // carousel pages through.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(imageView.getController())
                    .setImageRequest(request)
                    .build();
            // Built again on each update; image_null, stretched with FIT_XY, shows until the
            // poster loads.
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                    .setPlaceholderImage(context.getResources().getDrawable(R.drawable.image_null),
                            ScalingUtils.ScaleType.FIT_XY)
                    .build();
            imageView.setHierarchy(hierarchy);
            imageView.setController(controller);
            tvTitle.setText(data.getTitle());
        }
    }
}
