package com.eltavel.fitup.health.model;

/**
 * One day of an account's records, as getDataByDate returns them: the same layout as
 * DownloadDataBean.
 */
public class UserDataDayBean extends DownloadDataBean {
}
