// Stand-in for the cloud-game client SDK's listener: what the cloud client tells the game.
package com.tencent.gamematrixsdk;

import com.tencent.gamematrixsdk.msg.CloudInfo;
import com.tencent.gamematrixsdk.msg.DeviceInfo;

public interface CgSdkEvent {
    void onDeviceInfo(DeviceInfo deviceInfo);

    void onClientEvent(String eventString);

    void onCloudInfo(CloudInfo cloudInfo);
}
