package com.px.db;

/**
 * Getter-only contract for an item's id, names, type, unit, integer prices, option, commission,
 * incept value and food type id.
 */
public interface ICommodity {
    String getId();

    String getName();

    String getEnName();

    String getType();

    String getUnit();

    int getPrice();

    int getVipPrice();

    int getOption();

    ICommission getCommission();

    int getIncept();

    long getFoodTypeId();

}
