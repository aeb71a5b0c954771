/*
 * A marker class with no fields, so an instance carries only its type.
 */
package com.px.print.printmodel.event;

public class HideButtonEvent {
}
