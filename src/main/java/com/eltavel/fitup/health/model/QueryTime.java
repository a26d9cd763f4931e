/*
 * Mutable pair of bounds with no check that $gte is below $lt; an unset bound reads as 0.
 */
package com.eltavel.fitup.health.model;

/**
 * A time window [$gte, $lt) in seconds.
 */
public class QueryTime {

    private long $lt;
    private long $gte;

    public long get$lt() {
        return $lt;
    }

    public void set$lt(long $lt) {
        this.$lt = $lt;
    }

    public long get$gte() {
        return $gte;
    }

    public void set$gte(long $gte) {
        this.$gte = $gte;
    }
}
