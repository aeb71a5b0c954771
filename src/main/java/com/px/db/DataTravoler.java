package com.px.db;

/**
 * Visits stored records one by one (orders of a time range, preorders, ...).
 *
 * @param <T> the record type
 */
public interface DataTravoler<T> {

    /** Called for each record; returning false stops the travel. */
    boolean processOrder(T order);

    /** Called once after the last record. */
    void end();
}
