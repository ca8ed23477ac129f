/*
 * Abstract callback with required failed(code, data) and success(data), plus empty overridable
 * variants including progress reporting.
 */
package com.lorvovel.community.net;

public abstract class BaseCallBack {
    public abstract void failed(int code, Object data);
	    public abstract void success(Object data);
	    public void failed(Object data){};
	    //成功的回调
	    public void success(Object ... data){};//比如上传文件，来显示进度
	    public void progress(long cur, long total, Object data){};
	    public void success(){};

}
