/*
 * A single callback that delivers a device login outcome together with the message, the SDK device
 * record, the alarm settings and the stored device entry.
 */
package com.v380.main.interfaces;

import android.os.Message;

import com.ralnoto.sdk.custom.DeviceInfo;
import com.ralnoto.sdk.setting.AlarmAndPromptInfo;
import com.v380.main.model.DeviceInfoVO;

/**
 * Result of a device login (LoginDevice): statue "1" is success, negative codes are failures.
 */
public interface LoginResultInterface {
	void loginResult(Message msg, String statue, DeviceInfo info, AlarmAndPromptInfo apInfo, DeviceInfoVO deviceInfoVO);
}
