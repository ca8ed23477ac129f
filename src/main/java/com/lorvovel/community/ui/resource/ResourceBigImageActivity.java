/*
 * Shows one image resource, passed as the Parcelable "data" extra, with its large picture, title,
 * info and praise count. Buttons open its web url in VrWebViewActivity, open image search, return
 * to the resource tabs or close them. Praising and fetching details each take two steps. getTime
 * asks for a server timestamp, and onTaskResult signs a request with it through StringSortSignUtil
 * and posts it. A later onTaskResult call with the new request code then applies the reply.
 * ResourceDao says whether the image was praised today, which decides the praise icon and whether
 * a praise tap sends anything.
 */
package com.lorvovel.community.ui.resource;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorvovel.community.R;
import com.lorvovel.community.db.ResourceDao;
import com.lorvovel.community.entity.BaseModel;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.entity.resource.ImageResource;
import com.lorvovel.community.entity.resource.Praise;
import com.lorvovel.community.entity.user.TimesTamp;
import com.lorvovel.community.ui.VrWebViewActivity;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.util.GlideApp;
import com.lorvovel.community.util.JsonUtil;
import com.lorvovel.community.util.SoUtil;
import com.lorvovel.community.util.StatisticsUtil;
import com.lorvovel.community.util.StringSortSignUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ResourceBigImageActivity extends BaseActivity {
    @BindView(R.id.image)
    ImageView image;

    @BindView(R.id.info)
    TextView info;

    @BindView(R.id.name)
    TextView name;

    @BindView(R.id.rl_info)
    RelativeLayout rlInfo;

    @BindView(R.id.praise)
    TextView praise;

    /**
     * The whole object is replaced by the entity in a successful reply to request 4.
     */
    ImageResource imageResource;

    /**
     * This is the URL prefix joined with picurlmax when loading the picture.
     */
    String server;

    @BindView(R.id.mid_image)
    ImageView midImage;

    public ResourceBigImageActivity() {
        super(R.layout.activity_resource_image_all);
    }

    @Override
    public void initView() {
        imageResource = getIntent().getParcelableExtra("data");
        server=getIntent().getStringExtra("server");
        // A null or empty server starts the detail fetch (request 5, then request 4). The first
        // picture load below still runs with the prefix as it is, and is redone with the reply's
        // picurlprefix.
        if(TextUtils.isEmpty(server)){
            getTime(5);
        }
        new StatisticsUtil().postBaseActivity(this,"openimgcount",imageResource.getId());
        GlideApp.with(this).asGif().load(R.mipmap.click_insert).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(midImage);
        GlideApp.with(this).load(server + imageResource.getPicurlmax()).placeholder(R.mipmap.defaul_big_icon).error(R.mipmap.defaul_big_icon).into(image);
        name.setText(imageResource.getTitle());
        info.setText(imageResource.getInfo());
        // An empty or "0" count shows the praise label string instead of a number.
        if (TextUtils.isEmpty(imageResource.getPraisenum()) || TextUtils.equals(imageResource.getPraisenum(), "0"))
            praise.setText(R.string.praise);
        else praise.setText(imageResource.getPraisenum());
        boolean isTodayPriase = ResourceDao.getInstance(this).hasTodayPraise(imageResource.getId());
        if (isTodayPriase) {
           setZanged();
        }
    }
    /**
     * Puts the zanged drawable above the praise text. setBounds is needed because
     * setCompoundDrawables draws nothing for a drawable without bounds.
     */
    private void setZanged(){
        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.zanged);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        praise.setCompoundDrawables(null,drawable,null,null);
    }

    @OnClick(R.id.close)
    void close() {
        // Only hides the info panel; the activity stays open.
        rlInfo.setVisibility(View.GONE);
    }

    @OnClick(R.id.insert)
    void clickImage() {
        new StatisticsUtil().postBaseActivity(this,"playimgcount",imageResource.getId());
        Intent intent = new Intent(this, VrWebViewActivity.class);
        intent.putExtra("url", imageResource.getWeburl());
        intent.putExtra("title", getString(R.string.image));
        startActivity(intent);
    }



    @OnClick(R.id.praise)
    void praise() {
        boolean  isTodayPriase = ResourceDao.getInstance(this).hasTodayPraise(imageResource.getId());
        // The praise flow starts only when ResourceDao has no praise for this id today.
        if (!isTodayPriase) {
            getTime(1);
        }
    }

    @OnClick(R.id.resurce)
    void goToResource() {
        // COMEBACK makes ResourceActivity switch back to its image tab before this screen
        // finishes.
        sendBroadcast(new Intent(ResourceActivity.COMEBACK));
        finish();
    }

    @OnClick(R.id.home)
    void goToHome() {
        // FINISH makes ResourceActivity finish as well as this screen.
        sendBroadcast(new Intent(ResourceActivity.FINISH));
        finish();
    }

    @OnClick(R.id.search)
    void search() {
        Intent intent=new Intent(this,SearchImageActivity.class);
        // searchType 2 is the same value ResourceActivity sends from its image tab.
        intent.putExtra("searchType",2);
        startActivity(intent);
    }

    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);
        // Codes 1 and 5 are the ones passed to getTime from praise and initView, and their replies
        // are parsed as a TimesTamp. Only status "1" continues; anything else shows net_error.
        if (result.getRequestCode() == 1||result.getRequestCode()==5) {
            String resultStr = result.getResult();
            BaseModel<TimesTamp> baseModel = JsonUtil.fromJson(resultStr, TimesTamp.class);
            String status = baseModel.getStatus();
            if (TextUtils.equals(status, "1")) {
                TimesTamp timesTamp = baseModel.getEntity();
                String temp = timesTamp.getTimestamp();
                HashMap<String, String> map;

                List<String> signParam;
                String logStr;
                // Builds the praise request. The signature covers act, id and timestamp in that
                // order, for example "panoimglistpraise", the image id and temp. The request is
                // posted as code 2.
                if(result.getRequestCode()==1) {

                    map = new HashMap<>();
                    map.put("m", "panoimglistapi");
                    map.put("act", "panoimglistpraise");
                    map.put("appid", SoUtil.getAppId());
                    map.put("id", imageResource.getId());

                    signParam = new ArrayList<>();
                    signParam.add(map.get("act"));
                    signParam.add(map.get("id"));
                    signParam.add(temp);
                    logStr = StringSortSignUtil.sign(signParam);
                    map.put("signature", logStr);
                    map.put("timestamp", temp);

                    postMap(2, map);
                }else if(result.getRequestCode()==5){
                    map = new HashMap<>();
                    map.put("act", "panoimgmemo");
                    map.put("objid", imageResource.getId());
                    map.put("m", "panoimgmemoapi");

                    signParam=new ArrayList<>();
                    signParam.add(map.get("act"));
                    signParam.add(map.get("objid"));
                    signParam.add(temp);
                    logStr=StringSortSignUtil.sign(signParam);
                    map.put("signature",logStr);
                    map.put("timestamp",temp);

                    postMap(4,map,true);
                }
            } else {
                tip(R.string.net_error);
            }
        } else if (result.getRequestCode() == 2) {
            // On success the new count is shown, stored on imageResource and in ResourceDao, and
            // the praised icon is set.
            BaseModel<Praise> baseModel = JsonUtil.fromJson(result.getResult(), Praise.class);
            String status = baseModel.getStatus();
            String msg = baseModel.getMsg();
            if (TextUtils.equals(status, "1")) {
                MobclickAgent.onEvent(ResourceBigImageActivity.this, "dianz1");
                Praise praiseObj = baseModel.getEntity();
                praise.setText(praiseObj.getPraisenum());
                imageResource.setPraisenum(praiseObj.getPraisenum());
                setZanged();
                ResourceDao.getInstance(this).updatePraiseNum(imageResource.getId(), praiseObj.getPraisenum());
                new StatisticsUtil().postBaseActivity(this,"imagepraise");
            } else {
                // The two msg values map to their own tips, and any other failure shows net_error.
                if (TextUtils.equals(msg, "40003")) {
                    tip(R.string.sign_timeout1);
                } else if (TextUtils.equals(msg, "40001")) {
                    tip(R.string.sign_error1);
                } else tip(R.string.net_error);
            }
        }else if(result.getRequestCode()==4){
            // A status other than "1" returns early and leaves the current display as it is.
            BaseModel<ImageResource> datas = JsonUtil.fromJson(result.getResult(),ImageResource.class);
            if (!TextUtils.equals(datas.getStatus(), "1")) {
                tip(R.string.net_error);
                return;
            }
            imageResource=datas.getEntity();
            GlideApp.with(this).asGif().load(R.mipmap.click_insert).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(midImage);
            // The picture is reloaded from the reply's picurlprefix rather than the server extra.
            GlideApp.with(this).load(imageResource.getPicurlprefix() + imageResource.getPicurlmax()).placeholder(R.mipmap.defaul_big_icon).error(R.mipmap.defaul_big_icon).into(image);
            name.setText(imageResource.getTitle());
            info.setText(imageResource.getInfo());
            if (TextUtils.isEmpty(imageResource.getPraisenum()) || TextUtils.equals(imageResource.getPraisenum(), "0"))
                praise.setText(R.string.praise);
            else praise.setText(imageResource.getPraisenum());
        }
    }


}
