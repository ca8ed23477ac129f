// Stand-in for fresco-helper's ImageLoader: loadImageBlur fetches the image through Fresco's image
// pipeline and sets a blurred copy of it as the view's background.
package com.facebook.fresco.helper;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

public class ImageLoader {
    /** The image is shrunk by this factor before blurring; drawing it stretched back adds softness. */
    private static final int SCALE_DOWN = 8;
    private static final int BLUR_RADIUS = 3;

    /** Sets the blurred image at url as view's background once it has loaded; an empty url does nothing. */
    public static void loadImageBlur(final View view, String url) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        ImageRequest request = ImageRequest.fromUri(Uri.parse(url));
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, view.getContext());
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // The pipeline's bitmap is released after this call, so only a blurred copy is kept.
                if (bitmap != null) {
                    view.setBackground(new BitmapDrawable(view.getResources(), blur(bitmap)));
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /** A small copy of source, box-blurred across and then down. */
    private static Bitmap blur(Bitmap source) {
        int width = Math.max(1, source.getWidth() / SCALE_DOWN);
        int height = Math.max(1, source.getHeight() / SCALE_DOWN);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true)
                .copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] pass = new int[pixels.length];
        boxBlur(pixels, pass, width, height, 1, width);
        boxBlur(pass, pixels, height, width, width, 1);
        small.setPixels(pixels, 0, width, 0, 0, width, height);
        return small;
    }

    /**
     * Averages each pixel with its BLUR_RADIUS neighbours along one direction: lines of length
     * `length`, `count` of them, stepping `step` within a line and `lineStep` between lines.
     */
    private static void boxBlur(int[] in, int[] out, int length, int count, int step, int lineStep) {
        for (int line = 0; line < count; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - BLUR_RADIUS); k <= Math.min(length - 1, i + BLUR_RADIUS); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
