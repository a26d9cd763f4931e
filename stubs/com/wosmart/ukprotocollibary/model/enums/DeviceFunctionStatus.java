// Stand-in (simulated watch) for the wosmart SDK's DeviceFunctionStatus: whether the watch has a function and whether it is on.
package com.wosmart.ukprotocollibary.model.enums;

public enum DeviceFunctionStatus {
    UN_SUPPORT, SUPPORT, SUPPORT_OPEN, SUPPORT_CLOSE
}
