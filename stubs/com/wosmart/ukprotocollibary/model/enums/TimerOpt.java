// Stand-in (simulated watch) for the wosmart SDK's TimerOpt: how a countdown timer packet is meant.
package com.wosmart.ukprotocollibary.model.enums;

public enum TimerOpt {
    SETTING, BEGIN, END
}
