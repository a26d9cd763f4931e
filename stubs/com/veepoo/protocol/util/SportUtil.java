// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol.util;

/** Estimates from a step count and the wearer's height (cm). */
public final class SportUtil {
    /** Reference body mass (kg) for calories when the weight is not known. */
    private static final double MAN_KG = 65.0;
    private static final double WOMAN_KG = 55.0;

    private SportUtil() {
    }

    /** Calories (kcal): distance walked times body mass times 1.036 kcal per kg and km. */
    public static float getKcal0(int step, double height, boolean isMan) {
        double km = distanceKm(step, height, isMan);
        return (float) (km * (isMan ? MAN_KG : WOMAN_KG) * 1.036);
    }

    /** Distance (km) of the steps, with a stride of 0.415 times the height. */
    public static double getDistance1(int step, double height) {
        return distanceKm(step, height, true);
    }

    private static double distanceKm(int step, double height, boolean isMan) {
        double strideCm = height * (isMan ? 0.415 : 0.413);
        return step * strideCm / 100000.0;
    }
}
