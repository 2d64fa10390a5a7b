// Stand-in for the cloud-game client SDK's message about the cloud device.
package com.tencent.gamematrixsdk.msg;

public class CloudInfo {
    public String deviceId;
    public String identity;
}
