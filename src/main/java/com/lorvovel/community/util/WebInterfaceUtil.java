/*
 * Bridges page JavaScript to the app: each @JavascriptInterface method becomes callable from a
 * WebView once an instance is added as a JavaScript interface, and every method acts through the
 * Context given to the constructor. Page script can start the 360 video player, open a page in
 * VrWebViewActivity after posting a statistics event, switch MainActivity to its recommend
 * fragment, open image search, or ask whether a network is connected.
 */
package com.lorvovel.community.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.lorvovel.community.entity.resource.Video;
import com.lorvovel.community.ui.MainActivity;
import com.lorvovel.community.ui.VrWebViewActivity;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.ui.base.BaseFragmentActivity;
import com.lorvovel.community.ui.play.bdplayer.MD360Player2Activity;
import com.lorvovel.community.ui.resource.SearchImageActivity;

/**
 * H5交互
 */
public class WebInterfaceUtil {

    public WebInterfaceUtil(Context context){
       this.context=context;
    }

    Context context;

    @JavascriptInterface
    public void openVideoPlay(String videoJson){
        // videoJson is parsed with Gson into a Video; when the title is empty, the last path
        // segment of the url becomes the name, so "videos/a.mp4" gives "a.mp4", and a url with no
        // slash is used whole.
        Video video = JsonUtil.parseJsonWithGson(videoJson, Video.class);
        String title=video.getTitle();
        String videoUrl=video.getUrl();
        String videoName=TextUtils.isEmpty(title)?videoUrl.substring(videoUrl.lastIndexOf("/")+1):title;
        MD360Player2Activity.startVideo(context, Uri.parse(videoUrl),videoUrl,videoName,video.isPalyAdd(),"");
    }

    @JavascriptInterface
    public void openWebView(String url,String id,String title){
        Log.i("h5加载url",url+"---"+id);
        // The "playimgcount" event is posted only when the context is a BaseActivity or a
        // BaseFragmentActivity; other contexts still open the page.
        if (context instanceof BaseActivity){
            new StatisticsUtil().postBaseActivity((BaseActivity) context,"playimgcount",id);
        }else if (context instanceof BaseFragmentActivity){
            new StatisticsUtil().postBaseFragmentActivity((BaseFragmentActivity) context,"playimgcount",id);
        }
        Intent intent=new Intent(context,VrWebViewActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("id",id);
        intent.putExtra("title",title);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void goRecomment(){
        // Does nothing unless the context is a MainActivity.
        if (context instanceof MainActivity){
            ((MainActivity) context).goRecommentFragment();
        }
    }

    @JavascriptInterface
    public void goImageSearch(){
        Intent intent2=new Intent(context, SearchImageActivity.class);
        // searchType 2 is passed to SearchImageActivity as an extra.
        intent2.putExtra("searchType",2);
        context.startActivity(intent2);
    }

    public static final String CHECK_APK_STATUS="check_apk_status";//查询应用安装状态
    @JavascriptInterface
    public int isHasNetWork(){
       return NetWorkUtil.isNetworkConnected(context)?1:0;
    }


}
