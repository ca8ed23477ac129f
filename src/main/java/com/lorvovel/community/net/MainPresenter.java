/*
 * Runs one request for a MainView and delivers the outcome on the thread that created the
 * presenter. getView and postMap check connectivity, show the loading dialog and hand the call to
 * the shared HttpModel. Its callbacks arrive on a network thread, so they are wrapped in Messages
 * and sent to the handler. The handler dismisses the dialog and routes by message code. JSON
 * success text becomes a ResultData, a failure becomes a ResultError stamped with requesetCode,
 * and a lost connection goes to onNetWorkError.
 */
package com.lorvovel.community.net;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lorvovel.community.R;
import com.lorvovel.community.dialog.LoadingDialog;
import com.lorvovel.community.dialog.TipDialog;
import com.lorvovel.community.entity.BaseModel;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.entity.ResultError;
import com.lorvovel.community.entity.user.TimesTamp;
import com.lorvovel.community.util.DialogUtil;
import com.lorvovel.community.util.NetWorkUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainPresenter {
    Context context;
    private HttpModel model;
    TipDialog tipDialog;
    LoadingDialog loadingDialog;
    int requesetType;
    boolean showDialog=true;
    /**
     * Used only as Message.what values that tell the handler which outcome a message carries.
     */
    public final int ONTASK_SUCCESS = 200;
    public final int NETWORK_ERROR = 300;
    public final int  ONTASK_FUAIL=400;
    MainView mainView;
    int requesetCode;
    /**
     * Leaves context and both dialogs null; getTimetamp needs neither, and dismiss skips the null
     * loading dialog.
     */
    public MainPresenter(MainView mainView, int requesetCode) {
        this.model = HttpModel.getInstance();
        this.mainView = mainView;
        this.requesetCode = requesetCode;
    }
    /**
     * Always builds the loading dialog; a requesetType of 1 makes postMap call model.cancel()
     * before sending.
     */
    public MainPresenter(Context context, MainView mainView, int requesetCode,int requesetType) {
        this(context,mainView, requesetCode);
        this.requesetType=requesetType;
    }
    public MainPresenter(Context context, MainView mainView, int requesetCode) {
        this(context,mainView, requesetCode, true);
    }

    public MainPresenter(Context context, MainView mainView, int requesetCode, boolean showDialog) {
        this.model = HttpModel.getInstance();
        this.context=context;
        this.mainView = mainView;
        this.requesetCode = requesetCode;
        if (showDialog) {
           loadingDialog = DialogUtil.getLoadingDialog(context);
        }
        if (tipDialog==null) {
            tipDialog = new TipDialog(context, R.style.DownLoadTipDialog);
        }
        tipDialog.setTitle(context.getString(R.string.title_tip));
        tipDialog.setContent(context.getString(R.string.net_error));
    }

        /**
         * Answers without the network. It wraps the current time in milliseconds in a BaseModel
         * with status "1", serialises it with Gson and sends it as an ONTASK_SUCCESS message. The
         * view therefore gets it through the same onTaskResult path as a server reply.
         */
        public void getTimetamp() {
            TimesTamp timesTamp=new TimesTamp();
            timesTamp.setTimestamp(String.valueOf(System.currentTimeMillis()));
            BaseModel<TimesTamp> baseModel=new BaseModel<>();
            baseModel.setStatus("1");
            baseModel.setEntity(timesTamp);
            Message message=new Message();
            message.what = ONTASK_SUCCESS;
            message.obj = new Gson().toJson(baseModel);
            handler.sendMessage(message);
        }

    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * constructing the presenter, which must have one; messages from OkHttp threads are handled
     * there.
     */
    Handler handler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading dialog is dismissed for every outcome before the view is called.
            dismiss();
            if (msg.what == ONTASK_SUCCESS) {
                Object object=msg.obj;
                if (object!=null){
                    String result= (String) msg.obj;
                    boolean isJson=isJsonData(result);
                    // Text that does not parse as a JSON object is only logged, so the view gets
                    // no callback at all for it.
                    if (isJson){
                        mainView.onTaskResult(new ResultData(requesetCode,result));
                    }else {
                        Log.i("failresult",result);
                    }
                }
            }else if(msg.what ==NETWORK_ERROR){
                mainView.onNetWorkError(requesetCode);
            }else if(msg.what ==ONTASK_FUAIL){
                ResultError err= (ResultError) msg.obj;
                // A null error is still passed to onTaskFail, just without a request code.
                if (err!=null){
                    err.setCode(requesetCode);
                }
                mainView.onTaskFail(err);
            }
        }
    };

    /**
     * Unlike postMap, being offline here only shows the tip dialog if it is not already up; the
     * view is not told.
     */
    public void getView(String url) {

        if (NetWorkUtil.isNetworkConnected(context)) {
            show();
            model.getSynchronized(context, url, new ICallBack() {
                @Override
                public void success(String data) {
                    Message message=new Message();
                    message.obj = data;
                    message.what = ONTASK_SUCCESS;
                    handler.sendMessage(message);
                }
                @Override
                public void fuail(ResultError err) {
                    Message message=new Message();
                    message.obj = err;
                    message.what = ONTASK_FUAIL;
                    handler.sendMessage(message);
                }
            });
        }else{
            if (tipDialog!=null&&!tipDialog.isShowing()) {
                tipDialog.show();
            }
        }

    }

    public void cancel(Object tag) {
    }

    public void postMap(String url, Map<String,String> map) {
        if (NetWorkUtil.isNetworkConnected(context)) {
            show();
            if (requesetType==1){
                model.cancel();
            }
            model.postMap(context, url, map, new ICallBack() {
                @Override
                public void success(String data) {
                    Message message=new Message();
                    message.obj = data;
                    message.what = ONTASK_SUCCESS;
                    MainPresenter.this.handler.sendMessage(message);
                    Log.i("success",data);
                }
                @Override
                public void fuail(ResultError err) {
                    Message message=new Message();
                    message.obj = err;
                    message.what = ONTASK_FUAIL;
                    handler.sendMessage(message);
                }
            });
        } else {
            Message message=new Message();
            message.what = NETWORK_ERROR;
            handler.sendMessage(message);
        }
    }
    void dismiss() {
        if (loadingDialog!=null&&loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
    void show(){
        // Casts context to Activity, so a presenter with a loading dialog needs an Activity
        // context; nothing is shown once that activity is finishing.
        if (loadingDialog!=null&&!loadingDialog.isShowing()&&!((Activity) context).isFinishing()) {
            loadingDialog.show();
        }
    }

    //是否是json数据
    public  boolean isJsonData(String result){
        // Strips U+FEFF byte-order marks and surrounding whitespace, then accepts only text
        // org.json can parse as an object: "{}" gives true, while "[1]", null and "" give false.
        boolean is=false;
        if (!TextUtils.isEmpty(result)){
            result=result.replaceAll("\ufeff", "");
            result = result.trim();
            try{
                new JSONObject(result);
                is=true;
            }catch (JSONException exception){
            }
        }
        return  is;
    }
}
