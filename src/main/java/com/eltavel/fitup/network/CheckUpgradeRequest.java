package com.eltavel.fitup.network;

/**
 * Request of the second firmware check form (UpgradeActivity.checkUpgrade2).
 */
public class CheckUpgradeRequest {
}
