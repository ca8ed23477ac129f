/*
 * Shows one page-by-page list of resource entries and keeps each row's download and install state
 * current. The list comes from a signed request whose attribute is taken from the "type" argument.
 * Each response is merged with rows stored through ShineconDao and with an installed-package check
 * before HomeManager appends it, and the page counter moves forward on load-more and back on a
 * failed request. A tap opens a video or web page, launches an installed app, or shows a reused
 * DownloadDialog. Local broadcasts about download preparation, progress and pause update matching
 * rows and the open dialog, and onResume rebinds every row.
 */
package com.lorvovel.community.fragment.home;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lorvovel.community.R;
import com.lorvovel.community.db.ShineconDao;
import com.lorvovel.community.dialog.DownloadDialog;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.entity.apply.Apply;
import com.lorvovel.community.entity.apply.JsonApplyEntity;
import com.lorvovel.community.fragment.BaseFragment;
import com.lorvovel.community.ui.WebViewActivity;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.ui.base.BaseFragmentActivity;
import com.lorvovel.community.ui.play.bdplayer.MD360Player2Activity;
import com.lorvovel.community.util.AppUtil;
import com.lorvovel.community.util.DateUtil;
import com.lorvovel.community.util.NetWorkUtil;
import com.lorvovel.community.util.StatisticsUtil;
import com.lorvovel.community.util.StringSortSignUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Created in onViewCreated; onResume checks it for null, while the broadcast receiver and
     * onTaskResult use it directly.
     */
    HomeManager homeManager;
    /**
     * One-based page requested next; moved forward in onLoadMoreRequested and stepped back when
     * that page's request fails, so a retry asks for the same page.
     */
    int page = 1;
    /**
     * Value of the "type" argument, sent as the "attribute" request parameter; 0 when the argument
     * has no such key.
     */
    int id;

    LocalBroadcastManager localBroadcastManager;

    public HomeFragment() {
        super(R.layout.layout_recycleview);
    }



    @Override
    protected void initView(View view) {
        id = getArguments().getInt("type",0);

        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        // These three actions must match the ones onReceive tests; an action added here without a
        // branch there is received and ignored.
        IntentFilter i = new IntentFilter();
        i.addAction("downLoad_progress");
        i.addAction("downLoad_pouse");
        i.addAction("downLoad_prepare");
        // Registered here and released in onDestroy.
        localBroadcastManager.registerReceiver(broadcastReceiver,i);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        homeManager = new HomeManager(this);
        homeManager.setAppHandleLisenter(this);
        homeManager.setOnItemClick(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is read back from the adapter's live list, so it carries the install and
                // download fields merged in onTaskResult and the receiver.
                Apply apply = (Apply) homeManager.getAdapter().getData().get(position);
                String routing = apply.getRouting();

                // Routes "12" and "13" open content inside this app and need the network; every
                // other route is handled as an external app identified by its package name.
                if (TextUtils.equals("12",routing) || TextUtils.equals("13",routing)){
                    if (NetWorkUtil.isNetworkConnected(getContext())){
                        if (getContext() instanceof BaseActivity) {
                            // The "open" statistic goes through whichever of the two base activity
                            // types hosts the fragment; a host of any other type posts nothing.
                            new StatisticsUtil().postBaseActivity((BaseActivity) getContext(), "resourceindexlist", apply.getObjid(),
                                    apply.getObjcid(), apply.getObjpinid(), apply.getRid(), "open");
                        } else if (getContext() instanceof BaseFragmentActivity) {
                            new StatisticsUtil().postBaseFragmentActivity((BaseFragmentActivity) getContext(), "resourceindexlist", apply.getObjid(),
                                    apply.getObjcid(), apply.getObjpinid(), apply.getRid(), "open");
                        }
                        if (TextUtils.equals("13",routing)){
                            String mp4Url = apply.getMp4url();
                            // Route "13" plays the mp4 address in the 360 player, and route "12"
                            // opens the web address with the entry title in WebViewActivity.
                            MD360Player2Activity.startVideo(getContext(), Uri.parse(apply.getMp4url()),mp4Url,apply.getIndextitle(),true,apply.getObjid());
                        }else if (TextUtils.equals("12",routing)){
                            Intent intent = new Intent(getContext(), WebViewActivity.class);
                            intent.putExtra("url", apply.getWeburl());
                            intent.putExtra("title", apply.getIndextitle());
                            startActivity(intent);
                        }
                    } else {
                        tip(R.string.net_connect_error);
                    }
                }else {
                    if (AppUtil.isAvilible(getContext(), apply.getPackname())) {

                        // For an installed app the statistic is posted only when online, but the
                        // app is launched either way.
                        if (NetWorkUtil.isNetworkConnected(getContext())){

                            if (getContext() instanceof BaseActivity) {
                                new StatisticsUtil().postBaseActivity((BaseActivity) getContext(), "resourceindexlist", apply.getObjid(),
                                        apply.getObjcid(), apply.getObjpinid(), apply.getRid(), "open");
                            } else if (getContext() instanceof BaseFragmentActivity) {
                                new StatisticsUtil().postBaseFragmentActivity((BaseFragmentActivity) getContext(), "resourceindexlist", apply.getObjid(),
                                        apply.getObjcid(), apply.getObjpinid(), apply.getRid(), "open");
                            }
                        }
                        // Route "10" without an activity name starts the app by package name; any
                        // other case builds an explicit component from package and activity name
                        // and sets the stored action.
                        if (TextUtils.equals("10",routing) && TextUtils.isEmpty(apply.getActivityName())) {
                            AppUtil.doStartApplicationWithPackageName(getContext(), apply.getPackname(), apply);
                        } else {
                            Intent i = new Intent();
                            ComponentName cn = new ComponentName(apply.getPackname(), apply.getActivityName());
                            i.setComponent(cn);
                            i.setAction(apply.getActionname());
                            getContext().startActivity(i);
                        }
                        // Remembers which entry was opened and when, then records the open in the
                        // local database.
                        setOpenAppId(apply.getId());
                        setOpenAppTime(DateUtil.getCurrentTime());

                        ShineconDao.getInstance(getContext()).open(apply);

                    } else {
                        // One dialog is created on first use and reused; setApply rebinds it to
                        // the tapped entry, so a tap while it is showing switches its content
                        // without showing it twice.
                        if (downloadDialog == null){
                            downloadDialog = new DownloadDialog(getContext());
                        }
                        downloadDialog.setApply(apply,homeManager.getDialogServer(),HomeFragment.this);
                        if (!downloadDialog.isShowing()){
                            downloadDialog.show();
                        }
                    }
                }
            }
        });

        // First request is for page 1 with isshow false.
        getData(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebinding every row makes HomeManager recompute each entry's status through
        // AppUtil.getStatus, so apps installed or removed while the fragment was paused get the
        // matching icon.
        if (homeManager != null){
            BaseQuickAdapter adapter = homeManager.getAdapter();
            List data = adapter.getData();
            int size = data.size();
            // Re-add the last item and refresh all rows
            if (size > 0) {
                Object o = data.get(size - 1);
                data.remove(o);
                data.add(o);
                adapter.notifyDataSetChanged();
            }

            // A dialog left open from before the pause is closed on return.
            if (downloadDialog != null && downloadDialog.isShowing()){
                downloadDialog.dismiss();
            }

        }

    }

    public void setOpenAppId(String id) {
        this.openAppId = id;
    }

    public void setOpenAppTime(String time) {
        this.openAppTime = time;
    }

    /**
     * Lazily created in the item click handler; the receiver only pushes updates to it while it is
     * showing.
     */
    DownloadDialog downloadDialog;

    private void getData(boolean isshow) {
        HashMap<String, String> map = new HashMap<>();
        map.put("m", "resourceindexapi");
        map.put("page", String.valueOf(page));
        map.put("attribute",String.valueOf(id));
        map.put("act", "resourceindexlist");

        // Only act, page and the timestamp go into the signature, added in that order; m and
        // attribute are sent unsigned.
        List<String> signList = new ArrayList();
        signList.add(map.get("act"));
        signList.add(map.get("page"));
        String time = String.valueOf(System.currentTimeMillis());
        signList.add(time);

        String sign = StringSortSignUtil.sign(signList);
        // The timestamp sent must be the same string that was signed.
        map.put("timestamp",time);
        map.put("signature", sign);

        // Request code 2 is what onTaskResult and onNetWorkError test to recognise this list
        // request.
        postProcess(2, "api/play/resourceindexlist", map,isshow);
    }

    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);

        if (result.getRequestCode() == 2) {
            String resultStr = result.getResult();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(resultStr);
                // Only ret "0" is handled. Any other value leaves the list untouched, and a parse
                // failure is logged and, on a later page, rolls the page back.
                if ("0".equals(jsonObject.getString("ret"))) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JsonApplyEntity entity = new Gson().fromJson(data.toString(), JsonApplyEntity.class);
                    // Rows are reordered by the response's desc flag before any merging.
                    List<Apply> applies = descApplys(entity.getDesc(),entity.getEntitylist());

                    // Both prefixes are replaced on every successful page; the image prefix is
                    // prepended to each row's picture path when bound, and the dialog prefix is
                    // handed to DownloadDialog.
                    homeManager.setImgeServer(entity.getImgurlprefix());
                    homeManager.setDialogServer(entity.getPicurlprefix());

                    for (Apply apply:applies){
                        // A stored row restores local state: attention, download flag, last size
                        // and open count; the picture and more prefixes are set only on rows that
                        // have a stored copy.
                        Apply oldApply = ShineconDao.getInstance(getContext()).queryItem(apply.getId());
                        if (oldApply!=null){
                            apply.setAttention(oldApply.getAttention());
                            apply.setIfdown(oldApply.getIfdown());
                            apply.setLastSoftSize(oldApply.getSoftsize());
                            apply.setPicurlprefix(entity.getPicurlprefix());
                            apply.setMoreUrl(entity.getMoreurl());
                            apply.setOpenCount(oldApply.getOpenCount());

                        }
                        // ifInstall becomes "1" when the package is installed, "0" when it is not
                        // and there is no stored row, and "2" when it is not but a stored row
                        // exists; only that last case keeps the stored download size and progress.
                        boolean isInStall = AppUtil.isAvilible(getContext(), apply.getPackname());
                        if (isInStall){
                            apply.setIfInstall("1");
                        }else {

                            if (oldApply == null){
                                apply.setIfInstall("0");
                            }else {
                                apply.setIfInstall("2");
                            }

                            if (oldApply != null){
                                apply.setSoftDownsize(oldApply.getSoftDownsize());
                                apply.setProgress(oldApply.getProgress());
                            }
                        }
                    }

                    // An empty page adds nothing and leaves load-more as it was. With sumpage 3,
                    // page 1 attaches the load-more view, page 2 completes loading, and page 3
                    // completes and then ends load-more; with sumpage 1 no load-more view is
                    // added.
                    if (applies.size() > 0){
                        if (entity.getSumpage() > 1) {

                            if (page == 1) {
                                homeManager.addLoadMoreView(this);
                            }else {
                                homeManager.loadMoreComplete();
                            }

                            if (entity.getSumpage() <= entity.getPage()){
                                homeManager.getAdapter().loadMoreEnd(true);
                            }
                        }
                        // Rows are appended, so earlier pages stay in place.
                        homeManager.addList(applies);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (page > 1) {
                    page--;
                    homeManager.getAdapter().loadMoreFail();
                }
            }
        }
    }

    // desc == 1: uninstalled apps first, installed apps last
    private List<Apply> descApplys(int desc, List<Apply> applies) {

        // A desc of 0, any value other than 1, or a null list returns the list unchanged. For desc
        // 1 each group keeps its response order, so [A installed, B, C] becomes [B, C, A].
        if (desc != 0 && applies != null){
            if (desc == 1){

                List<Apply> installApps = new ArrayList<>();
                List<Apply> uninstallApps = new ArrayList<>();

                for (Apply apply:applies){
                    if (AppUtil.isAvilible(getContext(),apply.getPackname())){
                        installApps.add(apply);
                    }else {
                        uninstallApps.add(apply);
                    }
                }
                uninstallApps.addAll(installApps);
                applies = uninstallApps;
            }
        }

        return applies;
    }

    @Override
    public void onLoadMoreRequested() {
        // The counter moves before the request; onNetWorkError and a JSON failure in onTaskResult
        // undo it for pages after the first.
        page++;
        getData(false);
    }

    @Override
    public void onNetWorkError(int requestCode) {
        super.onNetWorkError(requestCode);
        // Page 1 is never rolled back, so the counter cannot drop below 1.
        if (requestCode == 2 && page > 1){
            page--;
            homeManager.getAdapter().loadMoreFail();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Each branch finds rows by id and updates every match, rebinding only that position so
     * HomeManager redraws its ring and icon, and passes the updated row to the dialog while it is
     * showing. The download flag written here selects the icon: "2" after prepare, "1" while
     * progressing, "0" after pause.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (TextUtils.equals(intent.getAction(), "downLoad_prepare")) {
                Apply apply = intent.getParcelableExtra("data");
                BaseQuickAdapter adapter = homeManager.getAdapter();
                List<Apply> applies = adapter.getData();

                for (int i = 0; i < applies.size(); i++) {
                    Apply tempApply = applies.get(i);
                    if (TextUtils.equals(apply.getId(), tempApply.getId())) {
                        tempApply.setDownkg("2");
                        tempApply.setSoftsize(apply.getSoftsize());

                        adapter.notifyItemChanged(i);

                        if (downloadDialog != null && downloadDialog.isShowing()){
                            downloadDialog.setDownLoadApply(tempApply);
                        }
                    }
                }
            } else if (TextUtils.equals(intent.getAction(), "downLoad_progress")) {
                Apply apply = intent.getParcelableExtra("data");
                long sofarBytes = intent.getLongExtra("sofarBytes", 0);
                // The fallback total comes from softsize when the broadcast has no totalBytes; an
                // empty softsize gives -1.
                long defaultSize = 0;
                String size = apply.getSoftsize();
                if (!TextUtils.isEmpty(size)) {
                    defaultSize = Long.parseLong(apply.getSoftsize());
                }else {
                    defaultSize = -1;
                }
                long totalBytes = intent.getLongExtra("totalBytes", defaultSize);

                // Multiplying before dividing keeps integer precision. For example, 5,000,000 of
                // 20,000,000 bytes gives 25. An unknown or zero total gives 0.
                int progress = totalBytes > 0 ? (int) (100 * sofarBytes / totalBytes) : 0;

                BaseQuickAdapter adapter = homeManager.getAdapter();
                List<Apply> applies = adapter.getData();

                for (int i = 0; i < applies.size(); i++) {
                    Apply tempApply = applies.get(i);
                    if (TextUtils.equals(apply.getId(), tempApply.getId())) {
                        tempApply.setProgress(String.valueOf(progress));
                        tempApply.setDownkg("1");
                        tempApply.setSoftsize(apply.getSoftsize());
                        adapter.notifyItemChanged(i);

                        if (downloadDialog != null && downloadDialog.isShowing()){
                            downloadDialog.setDownLoadApply(tempApply);
                        }

                        // The "down" statistic is posted when progress reaches 100 and the row's
                        // rid equals the broadcast's.
                        if (progress == 100) {
                            if (TextUtils.equals(apply.getRid(), tempApply.getRid())) {

                                if (getContext() instanceof BaseActivity){
                                    new StatisticsUtil().postBaseActivity((BaseActivity) getContext(),"resourceindexlist",apply.getObjid(),
                                            apply.getObjcid(),apply.getObjpinid(),apply.getRid(),"down");
                                }else if (getContext() instanceof BaseFragmentActivity){
                                    new StatisticsUtil().postBaseFragmentActivity((BaseFragmentActivity) getContext(),"resourceindexlist",apply.getObjid(),
                                            apply.getObjcid(),apply.getObjpinid(),apply.getRid(),"down");
                                }
                            }
                        }
                    }
                }

            } else if (TextUtils.equals(intent.getAction(), "downLoad_pouse")) {
                Apply apply = intent.getParcelableExtra("data");
                BaseQuickAdapter adapter = homeManager.getAdapter();
                List<Apply> applies = adapter.getData();

                for (int i = 0; i < applies.size(); i++) {
                    Apply tempApply = applies.get(i);
                    if (TextUtils.equals(apply.getId(), tempApply.getId())) {
                        // A pause copies the byte count and progress from the broadcast, so the
                        // ring keeps showing where the download stopped.
                        tempApply.setSoftDownsize(apply.getSoftDownsize());
                        tempApply.setProgress(apply.getProgress());
                        tempApply.setDownkg("0");
                        tempApply.setSoftsize(apply.getSoftsize());
                        adapter.notifyItemChanged(i);

                        if (downloadDialog != null && downloadDialog.isShowing()){
                            downloadDialog.setDownLoadApply(tempApply);
                        }
                    }
                }

            }
        }
    };

}
