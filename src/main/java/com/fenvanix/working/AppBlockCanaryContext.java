package com.fenvanix.working;

import com.github.moduth.blockcanary.BlockCanaryContext;

/**
 * Settings passed to BlockCanary.install in IApplication.
 */
public class AppBlockCanaryContext extends BlockCanaryContext {

    /**
     * Config block threshold (in millis), dispatch over this duration is regarded as a BLOCK. You may set it
     * from performance of device.
     *
     * @return threshold in mills
     */
    @Override
    public int getConfigBlockThreshold() {
        // A main-thread dispatch longer than 500 ms, half a second, counts as a block.
        return 500;
    }

    /**
     * Path to save log, like "/blockcanary/", will save to sdcard if can.
     *
     * @return path of log files
     */
    @Override
    public String getLogPath() {
        return "/blockcanary/performance";
    }

    /**
     * Whether detected blocks should be displayed.
     *
     * @return true if enabled
     */
    @Override
    public boolean isNeedDisplay() {
        // With false, detected blocks are not displayed.
        return false;
    }

}
