// Stand-in for BlockCanary's BlockCanaryContext (the library is not served): the settings an app
// overrides: how long a main-thread message may run before it counts as a block, where block
// logs go and whether blocks are shown to the user.
package com.github.moduth.blockcanary;

public class BlockCanaryContext {
    /** Milliseconds a main-thread message may take before it counts as a block. */
    public int getConfigBlockThreshold() {
        return 1000;
    }

    public String getLogPath() {
        return "/blockcanary/";
    }

    public boolean isNeedDisplay() {
        return true;
    }
}
