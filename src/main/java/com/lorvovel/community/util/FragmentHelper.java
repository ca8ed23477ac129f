/*
 * Builds the ordered fragment lists for two tabbed screens. Each call returns new fragment
 * instances, and the list order is the order in which they are added below.
 */
package com.lorvovel.community.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lorvovel.community.contant.Constants;
import com.lorvovel.community.fragment.WebFragment;
import com.lorvovel.community.fragment.apply.ApplyFragment;
import com.lorvovel.community.fragment.community.CommunityFragment;
import com.lorvovel.community.fragment.game.GameFragment;
import com.lorvovel.community.fragment.resource.VideoLocalFragment;
import com.lorvovel.community.fragment.video.CinemaFragment;

import java.util.ArrayList;

public class FragmentHelper {
    /**
     * Returns cinema, game, local video and web fragments, in that order. Only the web fragment
     * gets arguments: a URL made by appending a fixed path to Constants.cnServerurl, plus the
     * photoswitch and title passed in.
     */
    public static ArrayList<Fragment> getMainActivityFragment(int photoswitch, String title) {
        ArrayList<Fragment> arrayList = new ArrayList<>();

        String url = Constants.cnServerurl + "app/v2/go/go.php?act=panoimgList";
        CinemaFragment cinemaFragment = new CinemaFragment();
        arrayList.add(cinemaFragment);
        GameFragment gameFragment = new GameFragment();
        arrayList.add(gameFragment);
        VideoLocalFragment videoLocalFragment = new VideoLocalFragment();
        arrayList.add(videoLocalFragment);
        WebFragment mainWebFragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putInt("photoswitch", photoswitch);
        bundle.putString("title", title);
        mainWebFragment.setArguments(bundle);
        arrayList.add(mainWebFragment);
        return arrayList;
    }

    /**
     * Returns cinema, web, community and apply fragments, in that order. photoswitch and title are
     * not read here, and the web fragment receives only an empty url argument.
     */
    public static ArrayList<Fragment> getActivityFragment(int photoswitch, String title) {
        ArrayList<Fragment> arrayList = new ArrayList<>();

        CinemaFragment cinemaFragment = new CinemaFragment();
        arrayList.add(cinemaFragment);
        WebFragment mainWebFragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", "");

        mainWebFragment.setArguments(bundle);
        arrayList.add(mainWebFragment);
        CommunityFragment communityFragment = new CommunityFragment();
        arrayList.add(communityFragment);
        ApplyFragment applyFragment = new ApplyFragment();
        arrayList.add(applyFragment);
        return arrayList;
    }
}
