/*
 * Builds Fresco drawee hierarchies, rounding settings and controllers for circular,
 * rounded-rectangle and blurred images, plus a custom top-anchored scale type. Several overloads
 * funnel into a few builders. The dp-taking variants convert to pixels with DensityUtil.dip2px and
 * pass a boxed Float, so that the private Float overloads are chosen; those then call the public
 * builder that takes a float and a placeholder. No method keeps state apart from the static
 * scale-type instance.
 */
package com.lorvovel.community.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lorvovel.community.R;

public class FrescoUtils {

    public static final int RECT_ROUND_RADIUS = 3;

    /**
     * Circle crop with the placeholder scaled CENTER_CROP; it delegates to the three-argument
     * version.
     */
    public static GenericDraweeHierarchy createCircleImage(Resources res, int placeHolderResouce) {
        return createCircleImage(res, placeHolderResouce, ScalingUtils.ScaleType.CENTER_CROP);
    }

    public static GenericDraweeHierarchy createCircleImage(Resources res, int placeHolderResouce, ScalingUtils.ScaleType scaleType) {
        RoundingParams roundingParams = RoundingParams.asCircle();
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(res);
        builder.setRoundingParams(roundingParams)
                .setPlaceholderImage(res.getDrawable(placeHolderResouce), scaleType);
        return builder.build();
    }

    public static GenericDraweeHierarchy createCircleImageWithBorder(Resources res, int placeHolderResouce, int borderColorResource, int borderWidth) {
        RoundingParams roundingParams = createCircleParams(res, borderColorResource, borderWidth);
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(res);
        builder.setRoundingParams(roundingParams)
                .setPlaceholderImage(res.getDrawable(placeHolderResouce), ScalingUtils.ScaleType.CENTER_CROP);
        return builder.build();
    }

    /**
     * Padding is set to the same width as the border, so the image is drawn inset by that many
     * pixels inside the circle.
     */
    public static RoundingParams createCircleParams(Resources res, int borderColorResource, int borderWidth) {
        RoundingParams roundingParams = RoundingParams.asCircle();
        roundingParams.setBorder(res.getColor(borderColorResource), borderWidth);
        roundingParams.setPadding(borderWidth);
        return roundingParams;
    }

    /**
     * CENTER_INSIDE keeps the whole placeholder visible and never enlarges it past its own size.
     */
    public static GenericDraweeHierarchy createHierarchyWithPlaceHolder(Resources res, int placeHolderResouce) {

        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(res);
        builder.setPlaceholderImage(res.getDrawable(placeHolderResouce), ScalingUtils.ScaleType.CENTER_INSIDE);
        return builder.build();
    }


    public static Uri getLocalResUri(int resId) {
        return Uri.parse("res://com.zkj.guimi/" + resId);
    }

    public static Uri getLocalAssetUri(String nameWithSuffix) {
        return Uri.parse("asset:///" + nameWithSuffix);
    }

    /**
     * The default radius is 10 pixels, not dp, and it is passed straight through to
     * RoundingParams.
     */
    public static GenericDraweeHierarchy createRectRoundCornerHierarchy(Context context) {
        return createRectRoundCornerHierarchy(context, 10f);
    }

    private static GenericDraweeHierarchy createRectRoundCornerHierarchy(Context context, Float cornerRadius) {
        return createRectRoundCornerHierarchy(context, cornerRadius, R.drawable.shape_feeds_list_zan_bg);
    }

    private static GenericDraweeHierarchy createRectRoundCornerForHeadHierarchy(Context context, Float cornerRadius) {
        return createRectRoundCornerHierarchy(context, cornerRadius, R.drawable.fs_header_default_img);
    }

    /**
     * All four corners share one radius in pixels. A fade duration of 0 shows the loaded image at
     * once, with no cross-fade from the placeholder.
     */
    public static GenericDraweeHierarchy createRectRoundCornerHierarchy(Context context, float cornerRadius, int placeholderResource) {
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(cornerRadius);
        return new GenericDraweeHierarchyBuilder(context.getResources())
                .setRoundingParams(roundingParams)
                .setFadeDuration(0)
                .setPlaceholderImage(context.getResources().getDrawable(placeholderResource))
                .build();
    }
    /**
     * Same as the plain rounded builder, except the loaded image is scaled CENTER_CROP so it fills
     * the view.
     */
    public static GenericDraweeHierarchy createRectRoundCornerHierarchyForChatBg(Context context, float cornerRadius, int placeholderResource) {
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(cornerRadius);
        return new GenericDraweeHierarchyBuilder(context.getResources())
                .setRoundingParams(roundingParams)
                .setFadeDuration(0)
                .setPlaceholderImage(context.getResources().getDrawable(placeholderResource))
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)//图片填充控件
                .build();
    }

    /**
     * Radius 0 gives square corners, and no placeholder is set.
     */
    public static GenericDraweeHierarchy createRectRoundCornerHierarchyForBigImg(Context context) {
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(0);
        return new GenericDraweeHierarchyBuilder(context.getResources())
                .setRoundingParams(roundingParams)
                .setFadeDuration(0)
                .build();
    }

    /**
     * fromCornersRadii takes top-left, top-right, bottom-right and bottom-left in that order. Only
     * the top corners are rounded, by 8dp converted to pixels, and the image fades in over 300 ms.
     */
    public static GenericDraweeHierarchy createRectRoundCornerHierarchyForIdPhoto(Context context, int placeholderResource) {
        RoundingParams roundingParams = RoundingParams.fromCornersRadii(
                DensityUtil.dip2px(context, 8f),
                DensityUtil.dip2px(context, 8f),
                0,
                0
        );
        return new GenericDraweeHierarchyBuilder(context.getResources())
                .setRoundingParams(roundingParams)
                .setFadeDuration(300)
                .setPlaceholderImage(context.getResources().getDrawable(placeholderResource))
                .build();
    }

    /**
     * Same layout as the id-photo hierarchy, but with 5dp top corners.
     */
    public static GenericDraweeHierarchy createRectRoundCornerHierarchyForInvitePlay(Context context, int placeholderResource) {
        RoundingParams roundingParams = RoundingParams.fromCornersRadii(
                DensityUtil.dip2px(context, 5f),
                DensityUtil.dip2px(context, 5f),
                0,
                0
        );
        return new GenericDraweeHierarchyBuilder(context.getResources())
                .setRoundingParams(roundingParams)
                .setFadeDuration(300)
                .setPlaceholderImage(context.getResources().getDrawable(placeholderResource))
                .build();
    }

    /**
     * Float.valueOf is needed here. Passing the int result directly would select this same int
     * overload and recurse; the boxed Float selects the private overload with the default
     * placeholder.
     */
    public static GenericDraweeHierarchy createRectRoundCornerHierarchy(Context context, int cornerRadiusDpi) {
        return createRectRoundCornerHierarchy(context, Float.valueOf(DensityUtil.dip2px(context, cornerRadiusDpi)));
    }

    public static GenericDraweeHierarchy createRectRoundCornerForHeadHierarchy(Context context, int cornerRadiusDpi) {
        return createRectRoundCornerForHeadHierarchy(context, Float.valueOf(DensityUtil.dip2px(context, cornerRadiusDpi)));
    }

    /**
     * Auto-rotate applies the image's EXIF orientation, and passing the view's current controller
     * lets Fresco reuse it. The returned controller gets a rounded hierarchy with the head
     * placeholder, and the caller still has to set it on the view.
     */
    public static DraweeController createRectRoundController(Context context, SimpleDraweeView v, Uri uri, int cornerRadiusDp) {

        ImageRequest imageRequest =
                ImageRequestBuilder
                        .newBuilderWithSource(uri)
                        .setAutoRotateEnabled(true)
                        .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(v.getController())
                .build();
        controller.setHierarchy(FrescoUtils.createRectRoundCornerForHeadHierarchy(context, cornerRadiusDp));
        return controller;
    }
    /**
     * When the height needs more scaling, the image is scaled to cover the height and centred
     * horizontally; otherwise it is scaled to the width and anchored at the top-left.
     */
    public static class ScaleTypeCenterTop extends ScalingUtils.AbstractScaleType {

        @Override
        public void getTransformImpl(Matrix outTransform, Rect parentRect, int childWidth, int childHeight,
                                     float focusX, float focusY, float scaleX, float scaleY) {
            final float scale;
            final float dx;
            final float dy;
            // Parent 100x100 at the origin with a 200x100 child: scaleX is 0.5 and scaleY is 1, so
            // scale is 1 and dx = 0.5 × (100 − 200) = −50, which crops 50 pixels off each side. A
            // 100x200 child gives scale 1 with dx and dy both 0, so only its top half shows.
            if (scaleY > scaleX) {
                scale = scaleY;
                dx = parentRect.left + 0.5f * (parentRect.width() - childWidth * scale);
                dy = parentRect.top;
            } else {
                scale = scaleX;
                dx = parentRect.left;
                dy = parentRect.top;
            }
            outTransform.setScale(scale, scale);
            // Adding 0.5 and casting to int snaps the translation to whole pixels.
            outTransform.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        }
    }

    /**
     * One shared instance; the class holds no fields, so reusing it across views carries no
     * per-view state.
     */
    public static ScalingUtils.AbstractScaleType SCALE_CENTER_TOP = new ScaleTypeCenterTop();

    /**
     * The blur runs as a postprocessor on the decoded image, with the given iteration count and
     * radius. Any exception, such as the one Uri.parse throws for a null url, is caught and
     * printed, and the view's controller is left unchanged.
     */
    public static void showUrlBlur(SimpleDraweeView draweeView, String url, int iterations, int blur) {
        try {
            Uri uri = Uri.parse(url);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setPostprocessor(new IterativeBoxBlurPostProcessor(iterations, blur))
                    .build();
            AbstractDraweeController controller = ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                    .setOldController(draweeView.getController()))
                    .setImageRequest(request)
                    .build();
            draweeView.setController(controller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
