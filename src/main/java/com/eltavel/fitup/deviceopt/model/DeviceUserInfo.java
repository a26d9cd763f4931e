/*
 * Holds a user profile as plain mutable fields with no validation, so any int, including zero or a
 * negative number, is stored exactly as given. Callers must keep each value within whatever range
 * the watch accepts.
 */
package com.eltavel.fitup.deviceopt.model;

import com.veepoo.protocol.model.enums.ESex;

/**
 * The user profile and daily targets written to the watch.
 */
public class DeviceUserInfo {
    /**
     * The constructor does not set this, so it is null until setStatus is called.
     */
    private OptStatus status;
    private ESex sex;
    private int height;
    private int weight;
    private int age;
    private int target;
    /**
     * The constructor does not set this, so it stays 0 until setTargetCalc is called. The same
     * holds for targetSleep.
     */
    private int targetCalc;
    private int targetSleep;

    /**
     * Sets five fields. After construction, status is null and both targetCalc and targetSleep are
     * 0.
     */
    public DeviceUserInfo(ESex sex, int height, int weight, int age, int target) {
        this.sex = sex;
        this.height = height;
        this.weight = weight;
        this.age = age;
        this.target = target;
    }

    public OptStatus getStatus() {
        return status;
    }

    public void setStatus(OptStatus status) {
        this.status = status;
    }

    public ESex getSex() {
        return sex;
    }

    public void setSex(ESex sex) {
        this.sex = sex;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public int getTargetCalc() {
        return targetCalc;
    }

    public void setTargetCalc(int targetCalc) {
        this.targetCalc = targetCalc;
    }

    public int getTargetSleep() {
        return targetSleep;
    }

    public void setTargetSleep(int targetSleep) {
        this.targetSleep = targetSleep;
    }
}
