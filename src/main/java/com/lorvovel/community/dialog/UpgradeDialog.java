/*
 * Offers an app update. setData fills in the version text and notes, decides whether the dialog
 * can be cancelled, and relabels the button when the APK is already in the cache. Clicking the
 * upgrade button downloads the APK with FileDownloader to a cache file named from the version
 * code, shows the percentage on the button and the progress bar, and starts installation through
 * AppUtil.install7 when done. If the file already exists, installation starts at once. setData
 * must come before the click, since the click does nothing while upgradeObj is null.
 */
package com.lorvovel.community.dialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.lorvovel.community.R;
import com.lorvovel.community.application.ShineconApplication;
import com.lorvovel.community.entity.Upgrade;
import com.lorvovel.community.ui.base.BaseFragmentActivity;
import com.lorvovel.community.util.AppUtil;
import com.lorvovel.community.util.NetWorkUtil;
import com.lorvovel.community.util.StatisticsUtil;

import java.io.File;

public class UpgradeDialog extends BaseDialog {
    /**
     * upgrade is the action button whose text shows connection, percentage and install states.
     */
    TextView  info,name,upgrade;
    View  close;

    ProgressBar progres;
    Upgrade upgradeObj;
    public UpgradeDialog(Context context) {
       super( context,R.layout.dialog_up_version );
    }

    @Override
    void initView(View view) {

        // Touching outside never closes this dialog; cancelability otherwise depends on setData.
        setCanceledOnTouchOutside( false );

        info = (TextView) view.findViewById( R.id.info );

        name = (TextView) view.findViewById( R.id.name );

        close = view.findViewById( R.id.close );

        progres = (ProgressBar) view.findViewById( R.id.progres );

        upgrade = (TextView) view.findViewById( R.id.upgrade );

        upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The click is ignored until setData has stored an Upgrade.
                if(upgradeObj!=null){
                    String  path = ShineconApplication.getApp().getCachePath();
                    // Cache path, separator, a fixed prefix, the version code and ".apk", so each
                    // version code gets its own file. setData builds the identical path, so the
                    // two must stay in step.
                    String downPath = path+ File.separator+"shinev"+upgradeObj.getVersioncode()+".apk";
                    File file = new File(downPath);
                    // Only the file's existence is checked; an existing file is installed as is,
                    // without downloading.
                    if(!file.exists()){
                        FileDownloader.getImpl().create(upgradeObj.getAppurl() )
                                .setPath(downPath)
                                .setListener(new FileDownloadLargeFileListener(){
                                    @Override
                                    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {



                                    }

                                    @Override
                                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, long soFarBytes, long totalBytes) {
                                        // On connection, the button switches to the connect text
                                        // in color_41.
                                        super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                                        upgrade.setText( R.string.connect );
                                        upgrade.setTextColor(ContextCompat.getColor(getContext(), R.color.color_41));

                                    }

                                    @Override
                                    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                                        // The multiplication by 100 happens in long before
                                        // dividing, so partial progress is not truncated to zero.
                                        // For example, 3,500,000 of 7,000,000 bytes gives
                                        // 350,000,000 / 7,000,000 = 50.
                                        int progressInt   = (int) (soFarBytes*100/totalBytes );

                                        Log.i("progressInt", "----->" + progressInt);
                                        progres.setProgress( progressInt);
                                        upgrade.setTextColor(ContextCompat.getColor(getContext(), R.color.color_41));
                                        upgrade.setText(progressInt+"%");

                                    }

                                    @Override
                                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                                    }

                                    @Override
                                    protected void completed(BaseDownloadTask task) {
                                        // Sets the bar to full on completion regardless of the
                                        // last progress value, and the button text changes to the
                                        // install label.
                                        progres.setProgress(100);
                                        upgrade.setText( R.string.insatll );
                                        // task.getPath() returns the downPath given to setPath
                                        // above, so installation targets the downloaded file.
                                        String thepath = task.getPath();
                                        AppUtil.install7(getContext(), thepath);

                                        // The "upappcount" statistic is posted only when the
                                        // network is connected and the dialog's context is a
                                        // BaseFragmentActivity.
                                        if (NetWorkUtil.isNetworkConnected(getContext())) {

                                        Context contect = getContext();
                                        if (contect instanceof BaseFragmentActivity) {
                                                   BaseFragmentActivity activity = (BaseFragmentActivity) contect;
                                                   new StatisticsUtil().postBaseFragmentActivity(activity,"upappcount");

                                                }




                                        }

                                    }

                                    @Override
                                    protected void warn(BaseDownloadTask task) {

                                    }

                                    @Override
                                    protected void error(BaseDownloadTask task, Throwable e) {

                                        // On failure, only a toast appears; the button keeps
                                        // whatever text the last callback set.
                                        Toast.makeText(getContext(),R.string.download_fail,Toast.LENGTH_SHORT).show();


                                    }
                                }).start();

                    }else{
                        // An APK already present for this version code is installed directly.
                        AppUtil.install7(getContext(),downPath);
                    }

                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public void setData(Upgrade upgrade){
        upgradeObj=upgrade;
        info.setText( upgrade.getMemo() );
        // Shows the new_version string followed by the version name in parentheses, for example
        // "...(2.1.0)".
        name.setText(getContext().getString( R.string.new_version )+"("+upgrade.getVersionname()+")" );

        // Only the string "1" makes the update mandatory. TextUtils.equals handles null, so a null
        // value counts as optional.
        if(TextUtils.equals(upgrade.getIsmust(),"1")){  // 是否强制更新

            // For a mandatory update, both the close button and back or cancel are disabled, so
            // the dialog can only be left by installing.
            close.setVisibility(View.GONE);
            setCancelable(false);
        }else{
            setCancelable(true);
        }
        String  path = ShineconApplication.getApp().getCachePath();
        // Same path formula as the click handler, so the label set here matches what a click will
        // find on disk.
        String downPath = path+ File.separator+"shinev"+upgradeObj.getVersioncode()+".apk";
        File file = new File(downPath);
         if(file.exists()){
             // this.upgrade is the button field; the parameter named upgrade hides it inside this
             // method.
             this.upgrade.setText(R.string.insatll);
         }
    }

}
