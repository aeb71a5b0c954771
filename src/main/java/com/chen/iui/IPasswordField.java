package com.chen.iui;

/**
 * A text input that hides what is typed.
 */
public interface IPasswordField extends ITextField {
}
