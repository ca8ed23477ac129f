/*
 * Static shortcuts that build a fresh MainPresenter per request and fire it immediately. The
 * timestamp helper uses the constructor without a context, so it creates no dialogs and never
 * touches the network.
 */
package com.lorvovel.community.net;

import android.content.Context;

import java.util.HashMap;

public class Probill {

    public static void postMap(Context context,MainView mainView,int requesCode,String url, HashMap<String,String> map){
        postMap(context,mainView,requesCode,url,map,true);
    }

    public static void postMap(Context context, MainView mainView, int requesCode, String url, HashMap<String, String> map, boolean showDIalog) {
        MainPresenter mainPresenter=new MainPresenter(context,mainView,requesCode,showDIalog);
        mainPresenter.postMap(url,map);
    }

    public static void  getTimetamp(MainView mainView, int requesCode) {
        MainPresenter mainPresenter=new MainPresenter(mainView,requesCode);
        mainPresenter.getTimetamp();
    }

}
