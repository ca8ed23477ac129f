/*
 * Builds option lists for selection screens and merges freshly fetched Apply lists with what
 * ShineconDao already stores. The option builders mark the entry whose string resource id equals
 * the given id. Both makeHistoryList overloads walk the list once: for each item they carry over
 * the saved fields for its id, recompute the install flag from PackageManager, report to
 * StatisticsUtil, then insert the item back, so the database holds the merged state.
 */
package com.lorvovel.community.util;

import android.content.Context;

import com.lorvovel.community.R;
import com.lorvovel.community.db.ShineconDao;
import com.lorvovel.community.entity.DefaulEntity;
import com.lorvovel.community.entity.Option;
import com.lorvovel.community.entity.apply.Apply;
import com.lorvovel.community.entity.apply.JsonApplyEntity;

import java.util.ArrayList;
import java.util.List;

public class BaseDataUtil {

    /**
     * Each Option gets an id, a label string resource, a selected flag and one more int. Only the
     * entry whose label equals selectId is selected, and none is if nothing matches. The returned
     * list keeps the order shown here.
     */
    public static List<Option> makeOptions(int selectId) {
        List<Option> options = new ArrayList<>();
        options.add(new Option(-1, R.string.customary_film, R.string.customary_film == selectId, 207));
        options.add(new Option(201, R.string.sphere, R.string.sphere == selectId, 201));
        options.add(new Option(209, R.string.multi_fish_eye_horizontal, R.string.multi_fish_eye_horizontal == selectId, 210));
        options.add(new Option(210, R.string.multi_fish_eye_vertical, R.string.multi_fish_eye_vertical == selectId, 211));
        options.add(new Option(211, R.string.stereo_h_sphere, R.string.stereo_h_sphere == selectId, 212));
        options.add(new Option(212, R.string.stereo_v_sphere, R.string.stereo_v_sphere == selectId, 213));
        options.add(new Option(301, R.string.anti_disable, R.string.anti_disable == selectId, 0));
        options.add(new Option(302, R.string.anti_ensable, R.string.anti_ensable == selectId, 1));
        return options;
    }

    /**
     * Same pattern with two entries, with selection keyed by strID.
     */
    public static List<Option> makeGlass(int strID) {
        List<Option> options = new ArrayList<>();
        options.add(new Option(11, R.string.nomal, R.string.nomal == strID, 101));
        options.add(new Option(12, R.string.glass, R.string.glass == strID, 102));
        return options;
    }

    /**
     * Merges the incoming list with rows stored under the same id and writes every item back. It
     * returns the same list, changed in place, or null when data is null. defaulEntity must be
     * non-null.
     */
    public static List<Apply> makeHistoryList(Context context, List<Apply> data, DefaulEntity defaulEntity, String type, Object from) {
        List<Apply> itemModels = null;
        if (data != null) {
            for (Apply apply : data) {
                //沿用本地已保存的状态
                Apply oldApply = ShineconDao.getInstance(context).queryItem(apply.getId());
                // The picture prefix is applied to every item, stored before or not.
                apply.setPicurlprefix(defaulEntity.getPicurlprefix());
                if (oldApply != null) {
                    apply.setAttention(oldApply.getAttention());
                    apply.setIfdown(oldApply.getIfdown());
                    // The stored softsize becomes the last size, so the fetched size and the
                    // previous one sit side by side on the item.
                    apply.setLastSoftSize(oldApply.getSoftsize());
                    // moreUrl is copied only for ids that are already stored.
                    apply.setMoreUrl(defaulEntity.getMoreurl());
                    apply.setOpenCount(oldApply.getOpenCount());
                }
                boolean ifInstall = AppUtil.isAvilible(context, apply.getPackname());
                // This is called before setIfInstall below, so it sees the stored row, the fetched
                // item and the live install state rather than the merged flag.
                StatisticsUtil.installStatistics(oldApply, apply, ifInstall, from);

                // The flag is "1" when the package is installed now; otherwise it is the stored
                // flag, or "0" for a new id. For example, a stored "1" whose package is no longer
                // found stays "1".
                if (ifInstall) {
                    apply.setIfInstall("1");
                } else {
                    if (oldApply == null) {
                        apply.setIfInstall("0");
                    } else {
                        apply.setIfInstall(oldApply.getIfInstall());
                    }
                    // The download progress fields are carried over only for packages that are not
                    // installed.
                    if (oldApply != null) {
                        apply.setSoftDownsize(oldApply.getSoftDownsize());
                        apply.setProgress(oldApply.getProgress());
                        apply.setDownkg(oldApply.getDownkg());
                    }
                }
                apply.setType(type);
                // Each merged item is written back through the DAO inside the loop, one call per
                // item.
                ShineconDao.getInstance(context).insert(apply);
            }
            // The caller's own list is returned, not a copy.
            itemModels = data;
        }
        return itemModels;
    }

    /**
     * Same merge as the DefaulEntity overload, with the picture prefix and more-url taken from
     * JsonApplyEntity. It returns null for null data, and defaulEntity must be non-null whenever
     * data has items.
     */
    public static List<Apply> makeHistoryList(Context context, List<Apply> data, JsonApplyEntity defaulEntity, String type, Object from) {
        List<Apply> itemModels = null;
        if (data != null) {
            for (Apply apply : data) {
                //沿用本地已保存的状态
                Apply oldApply = ShineconDao.getInstance(context).queryItem(apply.getId());
                apply.setPicurlprefix(defaulEntity.getPicurlprefix());
                if (oldApply != null) {
                    apply.setAttention(oldApply.getAttention());
                    apply.setIfdown(oldApply.getIfdown());
                    apply.setLastSoftSize(oldApply.getSoftsize());
                    apply.setMoreUrl(defaulEntity.getMoreurl());
                    apply.setOpenCount(oldApply.getOpenCount());
                }
                boolean ifInstall = AppUtil.isAvilible(context, apply.getPackname());
                // As in the other overload, this runs before the install flag is rewritten.
                StatisticsUtil.installStatistics(oldApply, apply, ifInstall, from);

                if (ifInstall) {
                    apply.setIfInstall("1");
                } else {
                    if (oldApply == null) {
                        apply.setIfInstall("0");
                    } else {
                        apply.setIfInstall(oldApply.getIfInstall());
                    }
                    if (oldApply != null) {
                        apply.setSoftDownsize(oldApply.getSoftDownsize());
                        apply.setProgress(oldApply.getProgress());
                        apply.setDownkg(oldApply.getDownkg());
                    }
                }
                apply.setType(type);
                ShineconDao.getInstance(context).insert(apply);
            }
            itemModels = data;
        }
        return itemModels;
    }

}
