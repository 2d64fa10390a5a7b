package app.sdk.plugin.core.module.user.cloud.login.command;

import app.cloud.freelogin.FreeLoginManager;
import app.sdk.plugin.core.module.user.cloud.login.FreeLoginLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event the cloud client sends the game: {"cmd": name, ...}. The one command served here is
 * new launch info, {"cmd":"launch_info","launch_info":{...}}, which logs in with it.
 */
public class CloudEventCommand {

    public static final String CMD_LAUNCH_INFO = "launch_info";

    private String command = "";
    private String launchInfo = "";

    public CloudEventCommand parse(String eventString) throws JSONException {
        JSONObject event = new JSONObject(eventString);
        command = event.optString("cmd");
        launchInfo = event.optString(CMD_LAUNCH_INFO);
        return this;
    }

    public void execute() {
        if (CMD_LAUNCH_INFO.equals(command)) {
            FreeLoginManager.getInstance().setLoginInfo(launchInfo);
            FreeLoginManager.getInstance().setupCGLoginInfo();
        } else {
            FreeLoginLog.info("unsupported cloud event command " + command);
        }
    }
}
