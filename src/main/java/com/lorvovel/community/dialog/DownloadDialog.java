/*
 * A dialog that shows one app with its icon, title, size, description, tag list and a download
 * button over a progress bar. setApply binds an Apply and must be called after construction.
 * setDownLoadApply can then be called with progress updates for any app: it only acts when the id
 * matches the bound app. The button state comes from AppUtil.getStatus against the download cache
 * path. Status 1 means install, status 3 means download or connect, and status 2 shows connect, a
 * percentage, or continue depending on downkg. Any other status leaves the button as it was.
 */
package com.lorvovel.community.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvovel.community.R;
import com.lorvovel.community.application.ShineconApplication;
import com.lorvovel.community.entity.apply.Apply;
import com.lorvovel.community.fragment.home.HomeFragment;
import com.lorvovel.community.lisenter.OnItemClickLisenter;
import com.lorvovel.community.util.AppUtil;
import com.lorvovel.community.util.DensityUtil;
import com.lorvovel.community.util.GlideApp;

import java.util.Arrays;
import java.util.List;

public class DownloadDialog extends BaseDialog {


    public DownloadDialog(Context context) {
        super(context, R.layout.dialog_download);
    }

    ImageView icon;
    TextView title;
    TextView size;
    TextView info;
    TextView download;
    ProgressBar progres;
    View llcontent;
    /**
     * Owns the tag list shown under the title; setApply refills it from the comma-separated marks.
     */
    MarkManager markManager;
    View close;

    @Override
    void initView(View view) {
        icon = (ImageView) view.findViewById(R.id.icon);
        title = (TextView) view.findViewById(R.id.title);
        size = (TextView) view.findViewById(R.id.size);
        llcontent = view.findViewById(R.id.llcontent);
        close = view.findViewById(R.id.close);
        info = (TextView) view.findViewById(R.id.info);
        progres = (ProgressBar) view.findViewById(R.id.progres);
        download = (TextView) view.findViewById(R.id.download);
        markManager = new MarkManager(view);
        icon.setImageResource(R.mipmap.defaul_list_icon);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The app currently shown. setDownLoadApply compares incoming ids against it, so it stays null
     * until setApply gets a non-null app.
     */
    Apply apply;

    public void setApply(Apply apply, String imageserver, HomeFragment appHandleLisenter) {
        // A null app is ignored and the previous content stays on screen.
        if (apply != null) {
            this.apply = apply;
            download.setOnClickListener(new OnItemClickLisenter(apply,getContext(),appHandleLisenter));
            title.setText(apply.getTitle());
            if (!TextUtils.isEmpty(apply.getSoftsize())) {
                String softSizes = apply.getSoftsize();
                Long softSizeInt = Long.parseLong(softSizes);
                String sizes = AppUtil.bytes2kb(softSizeInt);
                // softsize must parse as a long, or parseLong throws. The formatted size is
                // prefixed with the "size" label.
                size.setText(getContext().getString(R.string.size) + sizes);
            }
            info.setText(apply.getInfo());
            // Runs after this.apply is assigned, so the id check inside passes and the button
            // starts in the right state.
            setDownLoadApply(apply);

            String marks = apply.getMarks();
            List<String> datas = markManager.getAdapter().getData();
            // Cleared first so that a reused dialog does not pile up tags from an earlier app.
            datas.clear();
            if (!TextUtils.isEmpty(marks)) {
                markManager.getRecyclerView().setVisibility(View.VISIBLE);
                // Example: "a,b" gives two tags; String.split drops trailing empty strings, so
                // "a,b," also gives two.
                String[] markArr = marks.split(",");
                markManager.addList(Arrays.asList(markArr));
                markManager.getAdapter().notifyDataSetChanged();
                // With tags, the text block is aligned to the icon's bottom. The title's top
                // margin is zeroed on its existing params, which are changed in place.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.icon);
                lp.addRule(RelativeLayout.RIGHT_OF, R.id.icon);
                lp.leftMargin = DensityUtil.dip2px(getContext(), 12);
                llcontent.setLayoutParams(lp);
                LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) title.getLayoutParams();
                lp1.topMargin = DensityUtil.dip2px(getContext(), 0);
            } else {
                markManager.getRecyclerView().setVisibility(View.GONE);
                // Without tags, the list is gone and the text block is centered vertically beside
                // the icon. The title gets fresh params with an 8dp top margin.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                lp.addRule(RelativeLayout.RIGHT_OF, R.id.icon);
                lp.leftMargin = DensityUtil.dip2px(getContext(), 12);
                llcontent.setLayoutParams(lp);
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp1.topMargin = DensityUtil.dip2px(getContext(), 8);
                title.setLayoutParams(lp1);
            }



            // The icon URL is imageserver plus the app's icon path, with the default list icon
            // shown while loading and on failure.
            GlideApp.with(getContext()).load(imageserver+apply.getAppiconurl()).placeholder(R.mipmap.defaul_list_icon).error(R.mipmap.defaul_list_icon).into(icon);
        }
    }


    public void setDownLoadApply(Apply apply) {
        if (apply != null) {
            if (this.apply != null) {
                String progressStr = apply.getProgress();
                // Ids are compared with TextUtils.equals, so updates for other apps are ignored.
                if(TextUtils.equals(apply.getId(),this.apply.getId())) {

                    String downLoadPath = ShineconApplication.getApp().getCachePath();
                    int status = AppUtil.getStatus(getContext(), apply, downLoadPath);
                    if (status == 1) {
                        progres.setProgress(100);
                        // A color of 0 is fully transparent, which removes the button's
                        // background.
                        download.setBackgroundColor(0);
                        download.setTextColor(ContextCompat.getColor(getContext(), R.color.color_41));
                        download.setText(R.string.insatll);
                    } else if (status == 3) {
                        download.setBackgroundResource(R.drawable.textdown_bg);
                        download.setText(R.string.download);
                        download.setTextColor(Color.WHITE);
                        // A downkg of "2" replaces the download label with connect.
                        if (TextUtils.equals(apply.getDownkg(), "2")) {
                            download.setText(R.string.connect);
                        }
                    } else if (status == 2) {
                        if (TextUtils.equals(apply.getDownkg(), "2")) {
                            download.setText(R.string.connect);
                        } else if (TextUtils.equals(apply.getDownkg(), "1")) {
                            if (!TextUtils.isEmpty(progressStr)) {
                                // The progress string must parse as a float and is truncated.
                                // Example: "45.7" sets 45 and shows "45%".
                                int progresInt = (int) Float.parseFloat(progressStr);
                                progres.setProgress(progresInt);
                                download.setText(progresInt + "%");
                                // Once progress reaches 100, the install label replaces "100%".
                                if (progresInt == 100) {
                                    download.setText(R.string.insatll);
                                }
                            }
                            download.setBackgroundColor(0);
                            download.setTextColor(ContextCompat.getColor(getContext(), R.color.color_41));
                        } else {
                            // Any other downkg value in status 2 keeps the progress bar but labels
                            // the button continue.
                            if (!TextUtils.isEmpty(progressStr)) {
                                int progresInt = (int) Float.parseFloat(progressStr);
                                progres.setProgress(progresInt);
                            }
                            download.setText(R.string.continus);
                            download.setBackgroundColor(0);
                            download.setTextColor(ContextCompat.getColor(getContext(), R.color.color_41));
                        }
                    }
                }

            }
        }
    }


}
