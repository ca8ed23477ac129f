/*
 * Sends HTTP requests through one shared OkHttp client and reports each outcome to an ICallBack.
 * getSynchronized issues a GET and postMap a form-encoded POST. Both enqueue the call, so the
 * callback runs later on an OkHttp worker thread rather than the caller's. A successful response
 * delivers the body text to success. A transport error, a non-2xx status or a failure reading the
 * body goes through callfail, which wraps the request URL and any exception in a ResultError for
 * fuail.
 */
package com.lorvovel.community.net;

import android.content.Context;
import android.util.Log;

import com.lorvovel.community.entity.ResultError;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpModel {
    public OkHttpClient client;
    /**
     * Created eagerly at class load and returned by getInstance; every instance takes the same
     * client from OkHttp3.
     */
    private static HttpModel instance = new HttpModel();
    public HttpModel() {

        this.client = OkHttp3.getClient();
    }
    public static HttpModel getInstance(){

        return instance;
    }
   public void getSynchronized(final Context context, String url, final ICallBack callback){
        //请求对象
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = this.client.newCall(request);
       call.enqueue(new Callback() {
           @Override
           public void onFailure(Call call, IOException e) {
               callfail(call,e,callback);
           }
           @Override
           public void onResponse(Call call, Response response) {
               try{
                   if (response.isSuccessful()) {
                       callback.success(response.body().string());
                   } else {
                       // For a non-2xx status the body is closed unread and no exception is
                       // passed, so a null exception in the ResultError marks a status failure.
                       response.close();
                       callfail(call,null,callback);
                   }
               }catch (IOException e){
                   callfail(call,e,callback);
               }
           }
       });

    }

   private void  callfail(Call call,Exception e,final ICallBack callback){
       HttpUrl httpUrl= call.request().url();
       ResultError resultError=new ResultError();
       resultError.setUrl(httpUrl.toString());
       resultError.setException(e);
       callback.fuail(resultError);
   }

    public void postMap(final Context context, String url, Map<String,String> map, final ICallBack callback){
        FormBody.Builder builder = new FormBody.Builder();
        // A null map still builds an empty form body, so the POST is sent with no fields.
        if (map!=null){
            for (Map.Entry<String, String> entry : map.entrySet()) {
                    builder.add(entry.getKey(), entry.getValue());
                }
        }
        FormBody formBody = builder.build();
        Request request = new Request.Builder().post(formBody).url(url).build();
        this.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callfail(call,e,callback);
            }
            @Override
            public void onResponse(Call call, Response response) {
                try{
                    if (response.isSuccessful()) {
                        callback.success(response.body().string());
                    } else {
                        Log.i("error", "response_error");
                        response.close();
                        callfail(call,null,callback);
                    }
                }catch (IOException e){
                    callfail(call,e,callback);
                }
            }
        });
    }

    public void cancel() {
    }
}
