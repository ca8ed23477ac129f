/*
 * Receives a presenter's outcomes, each tagged with the request code it was created with.
 */
package com.lorvovel.community.net;

import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.entity.ResultError;

/**
 * 调接口的接口
 */

public interface MainView {
    void onTaskResult(ResultData result);
    void onNetWorkError(int code);
    void onTaskFail(ResultError resultError);

}
