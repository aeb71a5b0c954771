package com.px.client.set;

/**
 * A card reader model the client can drive: its shown name, its type number (the value the
 * card-reader setting stores), and whether it reads IC cards or ID cards.
 */
public interface ICardReader {

    String getName();

    int getType();

    boolean isIDCard();

    boolean isICCard();
}
