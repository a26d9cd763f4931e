/*
 * Mutable holder that pairs a SubUserInfo with two step counts and checks nothing. Any progress
 * ratio of curStep to stepGoal is left to callers, and a stepGoal of 0 must be handled there.
 */
package com.eltavel.fitup.health.model;

import com.eltavel.fitup.login.model.SubUserInfo;

/**
 * A Home card for another family member: who, and their steps against their goal.
 */
public class HomeSubUserNotify {

    private SubUserInfo subUserInfo;
    private int curStep;
    private int stepGoal;

    public SubUserInfo getSubUserInfo() {
        return subUserInfo;
    }

    public void setSubUserInfo(SubUserInfo subUserInfo) {
        this.subUserInfo = subUserInfo;
    }

    public int getCurStep() {
        return curStep;
    }

    public void setCurStep(int curStep) {
        this.curStep = curStep;
    }

    public int getStepGoal() {
        return stepGoal;
    }

    public void setStepGoal(int stepGoal) {
        this.stepGoal = stepGoal;
    }
}
