/*
 * Launches the app from its launcher intent and checks the splash screen against a start-up ad
 * written into preferences before the launch. The first test stores a real PNG with the ad's page,
 * title and id. It waits for the panorama to hold the picture, then taps it. It expects a count
 * request with the id, the ad page over the main screen, and no second main screen. The second
 * test stores a path where no file exists and expects the countdown alone to reach the main
 * screen.
 */
package com.lorvovel.community.media;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvovel.community.AppRunner;
import com.lorvovel.community.Host;
import com.lorvovel.community.R;
import com.lorvovel.community.TestBackend;
import com.lorvovel.community.application.ShineconApplication;
import com.lorvovel.community.server.Request;
import com.lorvovel.community.ui.IndexVrPanorama1Activity;
import com.lorvovel.community.ui.MainActivity;
import com.lorvovel.community.ui.WebViewActivity;
import com.lorvovel.community.util.SPUtil;
import com.wellavel.glpanorama.GLPanorama;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The splash's panorama, and a tap on it when the start-up ad names a page. */
@RunWith(AppRunner.class)
public class SplashTest {

    @Test
    public void tapOnTheAdPanoramaCountsItAndOpensTheAdPage() throws Exception {
        // The start-up ad as the app keeps it from the server: its picture file, page, title and id.
        File picture = new File(ShineconApplication.getApp().getCachePath(), "ad/spring.png");
        // FileOutputStream does not create a missing "ad" directory, so the parent is made first.
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Any decodable picture will do: a blank 200 by 100 bitmap written as PNG, which the
            // panorama's image view must later show.
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SPUtil.saveString("adimg_en", picture.getPath());
        SPUtil.saveString("adweb_en", "http://media.example/ad/spring.html");
        SPUtil.saveString("adweb_en_title", "Spring Sale");
        // The id "31" is what the count request must carry as objid after the tap.
        SPUtil.saveString("adweb_en_id", "31");

        TestBackend.get();
        Application app = RuntimeEnvironment.getApplication();
        Host.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Host.idle(100);
        IndexVrPanorama1Activity splash = Steps.next(IndexVrPanorama1Activity.class);
        ViewGroup root = splash.findViewById(R.id.rootview);
        // The panorama is not in the root at once, so this polls up to 500 rounds of a 20 ms sleep
        // and a main-looper idle before child 0 is read.
        Steps.until(() -> root.getChildAt(0) instanceof GLPanorama);
        GLPanorama panorama = (GLPanorama) root.getChildAt(0);
        assertNotNull(((ImageView) panorama.findViewById(com.wellavel.glpanorama.R.id.img)).getDrawable());

        panorama.findViewById(com.wellavel.glpanorama.R.id.mIViews).performClick();
        // Blocks up to 5000 ms for the count request to reach the fake server.
        Request counted = TestBackend.get().awaitRequest("countapi.openadcount", 5000);
        assertEquals("31", counted.param("objid"));
        // The ad page opens over the main screen.
        WebViewActivity ad = Steps.next(WebViewActivity.class);
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertEquals("http://media.example/ad/spring.html", ad.getIntent().getStringExtra("url"));
        assertTrue(Host.texts(ad.getWindow().getDecorView()).contains("Spring Sale"));
        assertTrue(splash.isFinishing());
        // The countdown was stopped: no second main screen follows.
        Host.idle(4000);
        // Idling 4000 ms moves the clock past the countdown; a null next start means nothing else
        // was started.
        assertEquals(null, Host.nextStarted());
    }

    /** A start-up ad picture that no longer loads still counts down to the main screen. */
    @Test
    public void aSplashPictureThatFailsToLoadStillLeadsToTheMainScreen() throws Exception {
        // Only a path is stored and no file is written there, so the picture cannot load.
        SPUtil.saveString("adimg_en", new File(ShineconApplication.getApp().getCachePath(), "ad/gone.png").getPath());

        TestBackend.get();
        Application app = RuntimeEnvironment.getApplication();
        Host.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Host.idle(100);
        IndexVrPanorama1Activity splash = Steps.next(IndexVrPanorama1Activity.class);
        // The clock is moved 4000 ms only once the logo is hidden, so the idle counts from that
        // point.
        Steps.until(() -> splash.findViewById(R.id.logo).getVisibility() == View.GONE);
        Host.idle(4000);
        Steps.next(MainActivity.class);
        assertTrue(splash.isFinishing());
    }
}
