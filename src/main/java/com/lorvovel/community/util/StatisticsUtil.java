/*
 * Builds signed parameter maps for statistics events and hands them to postStaticsMap on a
 * BaseActivity, BaseFragmentActivity or BaseFragment, always passing 30 and false alongside the
 * map. getMap produces every map. postDurationCount adds the caller's entries to an "openduration"
 * map. installStatistics compares a stored install flag with the current install state to choose
 * an uninstall, install or reinstall event, and on uninstall it also updates ShineconDao.
 */
package com.lorvovel.community.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lorvovel.community.db.ShineconDao;
import com.lorvovel.community.entity.apply.Apply;
import com.lorvovel.community.fragment.BaseFragment;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.ui.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 数据上传统计
 */
public class StatisticsUtil {
    /**
     * Posts the getMap result; the id values follow getMap's positional order.
     */
    public void postBaseActivity(BaseActivity context, String act, String... id) {
        context.postStaticsMap(30, getMap(act, id), false);
    }

    public void postBaseFragmentActivity(BaseFragmentActivity context,
                                         String act, String... id) {
        context.postStaticsMap(30, getMap(act, id), false);
    }

    public void postBaseFragment(BaseFragment context, String act, String... id) {
        context.postStaticsMap(30, getMap(act, id), false);
    }

    /***
     * 统计应用的使用时长/免登陆的使用时长
     */
    public void postDurationCount(Object object, HashMap<String, String> map,
                                  String... id) {
        // Caller entries are merged after the generated ones, so a caller key such as "act"
        // replaces the generated value, while the signature stays the one computed for
        // "openduration".
        HashMap<String, String> map2 = getMap("openduration", id);
        if (null!=map){
            map2.putAll(map);
        }
        // The first matching type wins; an object of any other type causes no post.
        if (object instanceof BaseFragment) {
            BaseFragment context2 = (BaseFragment) object;
            context2.postStaticsMap(30, map2, false);
        } else if (object instanceof BaseFragmentActivity) {
            BaseFragmentActivity context2 = (BaseFragmentActivity) object;
            context2.postStaticsMap(30, map2, false);
        } else if (object instanceof BaseActivity) {
            BaseActivity context2 = (BaseActivity) object;
            context2.postStaticsMap(30, map2, false);
        }
    }

    /**
     * Only act, objid and the timestamp go into the signature; objcid, objpinid, rid and t are
     * sent unsigned. For getMap("installapp", "42") at time T, the map holds m=countapi,
     * act=installapp, objid=42, timestamp=T and signature=StringSortSignUtil.sign([installapp, 42,
     * T]).
     */
    public HashMap<String, String> getMap(String act, String... id) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("m", "countapi");
        map.put("act", act);
        List<String> signList = new ArrayList<String>();
        signList.add(map.get("act"));
        // 相关统计
        if (id.length > 0 && !TextUtils.isEmpty(id[0])) {
            map.put("objid", id[0]);
            signList.add(map.get("objid"));
        }
        // Positions are fixed: an empty or null entry is skipped without shifting the later ones,
        // so ids ("", "7") give objcid=7 and no objid.
        if (id.length > 1 && !TextUtils.isEmpty(id[1])) {
            map.put("objcid", id[1]);
        }
        if (id.length > 2 && !TextUtils.isEmpty(id[2])) {
            map.put("objpinid", id[2]);
        }
        if (id.length > 3 && !TextUtils.isEmpty(id[3])) {
            map.put("rid", id[3]);
        }
        if (id.length > 4 && !TextUtils.isEmpty(id[4])) {
            map.put("t", id[4]);
        }
        // The timestamp is read once, so the signed value and the sent value are identical.
        String timer = String.valueOf(System.currentTimeMillis());
        signList.add(timer);
        String sign = StringSortSignUtil.sign(signList);
        map.put("timestamp", timer);
        map.put("signature", sign);
        return map;
    }

    /**
     * 进行安卓应用相关统计
     */
    public static void installStatistics(Apply oldItem,Apply newItem,boolean instalFlag,Object mObject){

        // flag records which of the three context types matched, so the posting branches below
        // call the matching method.
        int flag=0;//判断是哪种上下文环境
        BaseActivity mActivity=null;
        BaseFragmentActivity mFActivity=null;
        BaseFragment mFragment=null;
        Context context=null;
        if (mObject instanceof BaseActivity) {
            flag=0;
            mActivity = (BaseActivity) mObject;
            context=mActivity;
        }else if (mObject instanceof BaseFragmentActivity) {
            flag=1;
            mFActivity = (BaseFragmentActivity) mObject;
            context=mFActivity;
        }else if (mObject instanceof BaseFragment) {
            flag=2;
            mFragment= (BaseFragment) mObject;
            context=mFragment.getContext();
        }

        // ifInstall is read once before any change, so the three checks below all see the original
        // value; their conditions ("1" while not installed, "0" while installed, "2" while
        // installed) exclude each other, so at most one fires. A null oldItem sends nothing.
        if (null!=oldItem){
            String ifInstall = oldItem.getIfInstall();
            //之前已安装，现在未安装：视为卸载
            if (TextUtils.equals(ifInstall,"1")&&!instalFlag){
                Log.i("deletsoft",newItem.getTitle());
                // Resetting the open count and storing status "2" mark the app as uninstalled;
                // setting oldItem to "2" as well means a later call with instalFlag true reports
                // "reinstallapp".
                ShineconDao.getInstance(context).resetOpenCount(newItem.getId());
                ShineconDao.getInstance(context).updateisInstallStatus(newItem.getId(), "2");
                oldItem.setIfInstall("2");
                //上传卸载统计
                String objid=newItem.getId();
                String act="";
                // The event name follows oldItem's type, where "1" counts as software and any
                // other value as a game, while the id comes from newItem.
                if (TextUtils.equals(oldItem.getType(),"1")){
                    act="deletesoftcount";
                }else {
                    act="deletegamecount";
                }
                if (flag==0){
                    new StatisticsUtil().postBaseActivity(mActivity,act,objid);
                }else if (flag==1){
                    new StatisticsUtil().postBaseFragmentActivity(mFActivity,act,objid);
                }else if (flag==2){
                    new StatisticsUtil().postBaseFragment(mFragment,act,objid);
                }
            }

            //首次安装
            if (instalFlag&&TextUtils.equals(ifInstall,"0")){
                //请求安装上传统计一下
                if (flag==0){
                    // Neither install branch writes a new status to ShineconDao or to oldItem.
                    new StatisticsUtil().postBaseActivity(mActivity,"installapp",newItem.getId());
                }else if (flag==1){
                    new StatisticsUtil().postBaseFragmentActivity(mFActivity,"installapp",newItem.getId());
                }else if (flag==2){
                    new StatisticsUtil().postBaseFragment(mFragment,"installapp",newItem.getId());
                }
            }
            //卸载后再次安装应用
            if (instalFlag&&TextUtils.equals(ifInstall,"2")){
                //请求安装上传统计一下
                if (flag==0){
                    new StatisticsUtil().postBaseActivity(mActivity,"reinstallapp",newItem.getId());
                }else if (flag==1){
                    new StatisticsUtil().postBaseFragmentActivity(mFActivity,"reinstallapp",newItem.getId());
                }else if (flag==2){
                    new StatisticsUtil().postBaseFragment(mFragment,"reinstallapp",newItem.getId());
                }
            }

        }

    }

}
