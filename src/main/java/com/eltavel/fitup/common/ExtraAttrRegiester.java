package com.eltavel.fitup.common;

/**
 * The place where view attributes beyond those the skin loader re-skins itself (background,
 * textColor, src) would be registered. The app's layouts and code skin only those three, so there
 * is nothing more to register; MyApplication calls init() once, before any layout is inflated.
 */
public class ExtraAttrRegiester {

    public static void init() {
    }
}
