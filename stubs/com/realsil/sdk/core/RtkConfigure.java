// Stand-in (simulated watch) for Realtek's RtkConfigure: the log settings of the Realtek SDK.
package com.realsil.sdk.core;

/**
 * Holds the Realtek SDK's log settings, built once by the builder; the tag is "Rtk" unless logTag
 * sets another.
 */
public class RtkConfigure {
    final boolean debugEnabled;
    final boolean printLog;
    final String logTag;
    final int globalLogLevel;

    private RtkConfigure(Builder builder) {
        debugEnabled = builder.debugEnabled;
        printLog = builder.printLog;
        logTag = builder.logTag;
        globalLogLevel = builder.globalLogLevel;
    }

    public static class Builder {
        private boolean debugEnabled;
        private boolean printLog;
        private String logTag = "Rtk";
        private int globalLogLevel;

        public Builder debugEnabled(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
            return this;
        }

        public Builder printLog(boolean printLog) {
            this.printLog = printLog;
            return this;
        }

        public Builder logTag(String logTag) {
            this.logTag = logTag;
            return this;
        }

        public Builder globalLogLevel(int globalLogLevel) {
            this.globalLogLevel = globalLogLevel;
            return this;
        }

        public RtkConfigure build() {
            return new RtkConfigure(this);
        }
    }
}
