/*
 * Stand-in for the push service's registration callback (com.tencent.android.tpush, served nowhere).
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {
	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
