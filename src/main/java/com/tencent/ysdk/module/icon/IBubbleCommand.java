package com.tencent.ysdk.module.icon;

/**
 * Runs when a message box tip closes.
 */
public interface IBubbleCommand {
    void execute();
}
