package com.eltavel.fitup.common;

/**
 * One watch type of the device-type table: its model, advertised names, device numbers, whether it has a manual, and its product image.
 */
public class DeviceTypeInfoItem {

    private String type;
    private String[] names;
    private Integer[] nums;
    private boolean userManual;
    private String productImage;

    public String getType() {
        return type;
    }

    public String[] getNames() {
        return names;
    }

    public Integer[] getNums() {
        return nums;
    }

    public boolean isUserManual() {
        return userManual;
    }

    public String getProductImage() {
        return productImage;
    }
}
