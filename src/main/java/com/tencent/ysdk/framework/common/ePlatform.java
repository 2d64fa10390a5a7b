package com.tencent.ysdk.framework.common;

/**
 * The platforms a user logs in with.
 */
public enum ePlatform {
    None(0, "none"),
    QQ(1, "qq"),
    WX(2, "wx"),
    Guest(3, "guest"),
    MyApp(4, "myapp"),
    FreeLogin(8, "freelogin");

    private final int value;
    private final String name;

    ePlatform(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int val() {
        return value;
    }

    public String pfStr() {
        return name;
    }

    /**
     * @return the platform with this value, None when there is none
     */
    public static ePlatform getEnum(int value) {
        for (ePlatform platform : values()) {
            if (platform.value == value) {
                return platform;
            }
        }
        return None;
    }
}
