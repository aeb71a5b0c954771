package com.chen.util;

/**
 * A reusable console line with ANSI escape codes: colours switch the foreground, reset clears
 * every attribute, resetStyle goes back to the default foreground, and message sets the message
 * text in bold. toString ends the line with a reset so the next line starts plain.
 */
public final class Ansi {
    private static final String ESC = "\u001b[";

    private final StringBuilder builder;

    private Ansi(int capacity) {
        this.builder = new StringBuilder(capacity);
    }

    public static Ansi create(int capacity) {
        return new Ansi(capacity);
    }

    public Ansi clear() {
        builder.setLength(0);
        return this;
    }

    public Ansi append(String text) {
        builder.append(text);
        return this;
    }

    public Ansi append(CharSequence text, int start, int end) {
        builder.append(text, start, end);
        return this;
    }

    public Ansi red() {
        return code("31m");
    }

    public Ansi green() {
        return code("32m");
    }

    public Ansi yellow() {
        return code("33m");
    }

    public Ansi magenta() {
        return code("35m");
    }

    public Ansi cyan() {
        return code("36m");
    }

    public Ansi white() {
        return code("37m");
    }

    public Ansi reset() {
        return code("0m");
    }

    public Ansi resetStyle() {
        return code("39m");
    }

    public Ansi message() {
        return code("1m");
    }

    private Ansi code(String code) {
        builder.append(ESC).append(code);
        return this;
    }

    @Override
    public String toString() {
        return builder.toString() + ESC + "0m";
    }
}
