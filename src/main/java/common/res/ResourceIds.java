package common.res;

import android.content.Context;

import com.tencent.ysdk.shell.framework.FrameworkContext;

/**
 * Looks up the SDK's resources by name, in the package of the context its layouts inflate with.
 */
public class ResourceIds {

    public static int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public static int getViewId(String name) {
        return getId(name, "id");
    }

    private static int getId(String name, String type) {
        Context context = FrameworkContext.getInstance().getResourceContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
