/*
 * Receives either a response body string or a ResultError from HttpModel.
 */
package com.lorvovel.community.net;

import com.lorvovel.community.entity.ResultError;

public interface ICallBack {
   void success(String result);
   void fuail(ResultError err);
}
