package com.px.print.argument;

import com.px.print.PrintSource;

import unnamed.ServerOrder;

/**
 * Switches shared by the ticket arguments: whether the shop runs in snack (fast food) mode, and
 * whether a snack order carries a table card number.
 */
public class PrintArgumentTool {

    public static boolean isNotSnack(PrintSource printSource, ServerOrder order) {
        return !printSource.getSet().getSnack();
    }

    public static boolean isSnackWithCard(PrintSource printSource, ServerOrder order) {
        return printSource.getSet().getSnack() && hasCard(order);
    }

    public static boolean isSnackNoCard(PrintSource printSource, ServerOrder order) {
        return printSource.getSet().getSnack() && !hasCard(order);
    }

    public static boolean hasCard(ServerOrder order) {
        String cardId = order.getCardId();
        return cardId != null && !cardId.isEmpty();
    }
}
