/*
 * Each method finds the row in the manager's adapter whose Apply has the same id as the given one,
 * writes download state into that row's object and refreshes only that position. prepare sets
 * downkg to "2". downLoading stores the progress and sets "1". pouse copies size and progress from
 * the given Apply and sets "0".
 */
package com.lorvovel.community.util;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorvovel.community.entity.apply.Apply;

import java.util.List;

public class DownLoadBroadcastDataUtil {

    public static void prepare(Apply apply, BaseRecyclerViewManager manager) {
        BaseQuickAdapter adapter = manager.getAdapter();
        List<Apply> applies = adapter.getData();
        for (int i = 0; i < applies.size(); i++) {
            Apply tempApply = applies.get(i);
            // Only the first matching row is changed, and if no id matches, nothing changes.
            // TextUtils.equals also treats two null ids as equal.
            if (TextUtils.equals(apply.getId(), tempApply.getId())) {
                tempApply.setDownkg("2");
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    public static void downLoading(Apply apply, BaseRecyclerViewManager manager, int progress) {
        BaseQuickAdapter adapter = manager.getAdapter();
        List<Apply> applies = adapter.getData();
        for (int i = 0; i < applies.size(); i++) {
            Apply tempApply = applies.get(i);
            if (TextUtils.equals(apply.getId(), tempApply.getId())) {
                // The progress int is stored as text, e.g. 42 becomes "42".
                tempApply.setProgress(String.valueOf(progress));
                tempApply.setDownkg("1");
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    public static void pouse(Apply apply, BaseRecyclerViewManager manager) {
        BaseQuickAdapter adapter = manager.getAdapter();
        List<Apply> applies = adapter.getData();
        for (int i = 0; i < applies.size(); i++) {
            Apply tempApply = applies.get(i);
            if (TextUtils.equals(apply.getId(), tempApply.getId())) {
                tempApply.setSoftDownsize(apply.getSoftDownsize());
                tempApply.setProgress(apply.getProgress());
                tempApply.setDownkg("0");
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }
}
