/*
 * Holds the turn-wrist screen setting as the imported status enum plus two independent booleans. A
 * new instance has a null status and both flags false. The accessors follow the field spellings as
 * they stand, for example getOprateStauts and isNightTureWirsteStatusOpen.
 */
package com.eltavel.fitup.deviceopt.model;

import com.veepoo.protocol.model.enums.ENightTurnWristeStatus;

/**
 * Turn-wrist-to-light-screen setting.
 */
public class NightTurn {
    private ENightTurnWristeStatus oprateStauts;
    private boolean nightTureWirsteStatusOpen;
    private boolean supportCustomSettingTime;

    public ENightTurnWristeStatus getOprateStauts() {
        return oprateStauts;
    }

    public void setOprateStauts(ENightTurnWristeStatus oprateStauts) {
        this.oprateStauts = oprateStauts;
    }

    public boolean isNightTureWirsteStatusOpen() {
        return nightTureWirsteStatusOpen;
    }

    public void setNightTureWirsteStatusOpen(boolean nightTureWirsteStatusOpen) {
        this.nightTureWirsteStatusOpen = nightTureWirsteStatusOpen;
    }

    public boolean isSupportCustomSettingTime() {
        return supportCustomSettingTime;
    }

    public void setSupportCustomSettingTime(boolean supportCustomSettingTime) {
        this.supportCustomSettingTime = supportCustomSettingTime;
    }
}
