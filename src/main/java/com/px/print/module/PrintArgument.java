/*
 * Int-keyed access to print values, condition checks and nested argument lists.
 */
package com.px.print.module;

public interface PrintArgument {
    Object get(int key);

    Object set(int key, Object value);

    boolean checkCondition(int key);

    PrintArgument[] getArguments(int key);
}
