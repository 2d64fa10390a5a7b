/*
 * Maps fixed names to module classes in a static table. When init runs, it creates each class by
 * reflection into a per-instance map that getModule reads. Both methods lock the singleton, so a
 * lookup waits while an init is in progress. Before init, or for a class that failed to build,
 * getModule returns null.
 */
package app.sdk.plugin.core.module;

import app.cloud.freelogin.FreeLoginUserModule;
import app.pay.ui.PayModule;
import msgbox.tips.MsgBoxModule;

import java.util.HashMap;
import java.util.LinkedHashMap;

import base.log.DebugLog;

/**
 * Creates the SDK's modules once, at init, and hands them out by name.
 */
public class ModuleManager {

    /**
     * Module name to module class. A class needs an accessible no-argument constructor.
     */
    private final static HashMap<String, Class> moduleClasses = new LinkedHashMap<>();

    static {
        // LinkedHashMap keeps this order, so init creates the free-login module first and the
        // message box last.
        moduleClasses.put("user_free_login", FreeLoginUserModule.class);
        moduleClasses.put("pay", PayModule.class);
        moduleClasses.put("msgbox", MsgBoxModule.class);
    }

    private static volatile ModuleManager instance;

    private final HashMap<String, Module> modules = new HashMap<>();

    public static ModuleManager getInstance() {
        if (instance == null) {
            synchronized (ModuleManager.class) {
                if (instance == null) {
                    instance = new ModuleManager();
                }
            }
        }
        return instance;
    }

    private ModuleManager() {
    }

    public synchronized void init() {
        for (String name : moduleClasses.keySet()) {
            // Makes init repeatable: modules already created are kept, and only names whose
            // creation failed earlier are tried again.
            if (modules.containsKey(name)) {
                continue;
            }
            try {
                modules.put(name, (Module) moduleClasses.get(name).newInstance());
            } catch (Exception e) {
                // A failing class is logged and skipped, so the remaining modules are still
                // created.
                DebugLog.logException("YSDK_MODULE", e);
            }
        }
    }

    public synchronized Module getModule(String name) {
        return modules.get(name);
    }
}
