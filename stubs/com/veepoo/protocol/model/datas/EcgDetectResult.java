// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol.model.datas;

import com.veepoo.protocol.model.enums.EECGResultType;

/** The end of an ECG test: when it ended, how it was started, its length in seconds, lead sign and average respiration rate. */
public class EcgDetectResult {
    private final TimeData timeBean;
    private final EECGResultType type;
    private final int duration;
    private final int leadSign;
    private final int aveResRate;

    public EcgDetectResult(TimeData timeBean, EECGResultType type, int duration, int leadSign, int aveResRate) {
        this.timeBean = timeBean;
        this.type = type;
        this.duration = duration;
        this.leadSign = leadSign;
        this.aveResRate = aveResRate;
    }

    public TimeData getTimeBean() {
        return timeBean;
    }

    public EECGResultType getType() {
        return type;
    }

    public int getDuration() {
        return duration;
    }

    public int getLeadSign() {
        return leadSign;
    }

    public int getAveResRate() {
        return aveResRate;
    }

    @Override
    public String toString() {
        return "EcgDetectResult{time=" + timeBean + ", type=" + type + ", duration=" + duration
                + ", leadSign=" + leadSign + ", aveResRate=" + aveResRate + "}";
    }
}
