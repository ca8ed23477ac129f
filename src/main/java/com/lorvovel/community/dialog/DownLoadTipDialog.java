/*
 * Shows an app's details before download in a full-screen dialog with a dimmed background:
 * scrollable description, logo, title, download count and size. The logo comes from bytes returned
 * by AppUtil.readStream, else a file under the image cache path, else Constants.apiserverimgurl
 * plus picurl. A tap on the content dismisses the dialog. The download area calls the listener
 * only when the network is connected, otherwise it shows a toast, and it dismisses in both cases.
 */
package com.lorvovel.community.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvovel.community.R;
import com.lorvovel.community.application.ShineconApplication;
import com.lorvovel.community.contant.Constants;
import com.lorvovel.community.entity.apply.Apply;
import com.lorvovel.community.lisenter.OnClickDownLoadlisenter;
import com.lorvovel.community.util.AppUtil;
import com.lorvovel.community.util.GlideApp;
import com.lorvovel.community.util.NetWorkUtil;

import java.io.File;

public class DownLoadTipDialog extends Dialog{

    OnClickDownLoadlisenter onClickDownLoadlisenter;
    public DownLoadTipDialog(Context context, int themeResId,Apply itemModel,OnClickDownLoadlisenter onClickDownLoadlisenter) {
        super(context, themeResId);
        // initView runs before the listener is stored. This works because the listener is only
        // read inside the click handler, by which time it is set.
        initView(context,itemModel);
        this.onClickDownLoadlisenter=onClickDownLoadlisenter;
    }

    private void initView(Context context,Apply itemModel){
        LayoutInflater inflater= LayoutInflater.from(context);
        View view=inflater.inflate(R.layout.layout_tip_dialog,null,false);
        TextView content=(TextView)view.findViewById(R.id.content);
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        content.setText(itemModel.getInfo());
        ImageView imgLogo=(ImageView)view.findViewById(R.id.img_logo);
        // First source is the logo read as raw bytes; a null result moves on to the disk cache.
        byte[] bytesLogo=AppUtil.readStream(context,itemModel.getPicurl());
        if(bytesLogo!=null){
            GlideApp.with(context).load(bytesLogo).error(R.drawable.default_img).dontAnimate().into(imgLogo);
        }else {
            String imagePath= ShineconApplication.getApp().getImageCachePath(getContext(), null);
            // Cache lookup uses picurl as a file name relative to the image cache folder.
            File file = new File(imagePath + File.separator + itemModel.getPicurl());
            if (file.exists()) {
                GlideApp.with(getContext())
                        .load(file)
                        .placeholder(R.drawable.default_img)
                        .error(R.drawable.default_img)
                        .centerCrop()
                        .thumbnail(0.1f)
                        .dontAnimate()
                        .into(imgLogo);
            } else {
                // Last resort: remote load. Failure shows default_img, and there is no placeholder
                // here, unlike the cached-file branch.
                GlideApp.with(getContext())
                        .load(Constants.apiserverimgurl +itemModel.getPicurl())
                        .error(R.drawable.default_img)
                        .centerCrop()
                        .thumbnail(0.1f)
                        .dontAnimate()
                        .into(imgLogo);
            }
        }
        TextView name=(TextView)view.findViewById(R.id.name);
        name.setText(itemModel.getTitle());
        TextView type=(TextView)view.findViewById(R.id.type);
        type.setVisibility(View.INVISIBLE);
        TextView downCount=(TextView)view.findViewById(R.id.down_count);
        TextView thesize=(TextView)view.findViewById(R.id.size);
        if(!TextUtils.isEmpty(itemModel.getDownnum())){
            String downCi=itemModel.getDownnum();
            // downnum must be a decimal integer, because parseInt throws NumberFormatException
            // otherwise. An empty value leaves the count text untouched.
            int down=Integer.parseInt(downCi);
            if(down<10000){
                downCount.setText(String.valueOf(down)+context.getString(R.string.ci));
            }else {
                // shown as ten-thousands with one decimal place
                StringBuilder sb=new StringBuilder();
                // Truncates, never rounds. Example: 123456 gives 123456/10000 = 12 and
                // 123456%10000/1000 = 3456/1000 = 3, so "12.3"; 19999 gives "1.9".
                sb.append(down/10000).append(".").append(down%10000/1000).append(context.getString(R.string.wanci));
                downCount.setText(sb.toString());
            }
        }
        if(!TextUtils.isEmpty(itemModel.getSoftsize())){
            String softSize=itemModel.getSoftsize();
            // softsize must parse as a long byte count, which bytes2kb formats for display.
            Long softSizeInt=Long.parseLong(softSize);
            String size=AppUtil.bytes2kb(softSizeInt);
            thesize.setText(size);
        }
        setContentView(view);
        // Runs after setContentView, so the window already exists when the flags are applied.
        applyCompat();
        WindowManager.LayoutParams lp=getWindow().getAttributes();
        // Dims what lies behind the dialog to 70 percent; the flag below turns the dim on.
        lp.dimAmount=0.7f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // A tap anywhere on the content closes the dialog. Child views with their own listeners,
        // such as the download area, consume their clicks instead.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        View donwLoadView=view.findViewById(R.id.rl_download);
        donwLoadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickDownLoadlisenter!=null){
                    if (NetWorkUtil.isNetworkConnected(v.getContext())) {
                        onClickDownLoadlisenter.downLoad();
                    } else {
                        Toast.makeText(v.getContext(), R.string.connect_to_network, Toast.LENGTH_SHORT).show();
                    }
                }
                // Dismisses even without a listener or network, so a tap on the download area
                // always closes the dialog.
                dismiss();
            }
        });
    }


    private void applyCompat() {
        // Full-screen flag is applied only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

    }
}
