/*
 * Reports an OSS request's outcome: its result on success, or client and service exceptions on
 * failure.
 */
package com.zensarex.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

public interface Callback<Request, Result> {
	public void onSuccess(Request request, Result result);

	public void onFailure(Request request, ClientException clientException, ServiceException serviceException);
}
