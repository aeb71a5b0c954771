package com.chen.iui.input;

import com.chen.iui.listener.EditFilter;
import com.chen.ui.ValidateInput;

/**
 * The edit filter of a password input or of its confirmation input. It lets through digits and,
 * unless turned off, lower and upper case letters, up to maxLength characters (0: no limit).
 * The filter of the confirmation input (confirm true) also tells, on the confirmation input,
 * whether the two texts differ. checkPassword() checks both inputs when the form is sent.
 */
public class PasswordEditFilter implements EditFilter {

    public static final String ERR_DIFFERENT = "两次密码输入不同";

    private final ValidateInput passwordInput;
    private final ValidateInput passwordConfirmInput;
    private final boolean confirm;
    private final int minLength;
    private final int maxLength;
    private boolean lowLetter = true;
    private boolean upLetter = true;

    public PasswordEditFilter(ValidateInput passwordInput, ValidateInput passwordConfirmInput,
            boolean confirm, int minLength, int maxLength) {
        this.passwordInput = passwordInput;
        this.passwordConfirmInput = passwordConfirmInput;
        this.confirm = confirm;
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    public void setLowLetter(boolean lowLetter) {
        this.lowLetter = lowLetter;
    }

    public void setUpLetter(boolean upLetter) {
        this.upLetter = upLetter;
    }

    public ValidateInput getPasswordInput() {
        return passwordInput;
    }

    public ValidateInput getPasswordConfirmInput() {
        return passwordConfirmInput;
    }

    public String getPassword() {
        String s = passwordInput.getText();
        return s == null ? "" : s;
    }

    @Override
    public boolean checkChange(String pre, String end) {
        if (end == null) {
            return false;
        }
        if (maxLength > 0 && end.length() > maxLength) {
            return false;
        }
        for (int i = 0; i < end.length(); i++) {
            if (!allowed(end.charAt(i))) {
                return false;
            }
        }
        String other = confirm ? passwordInput.getText() : passwordConfirmInput.getText();
        if (other == null) {
            other = "";
        }
        if (confirm) {
            passwordConfirmInput.setErrValue(end.equals(other) || end.isEmpty() ? "" : ERR_DIFFERENT);
        } else if (!other.isEmpty()) {
            passwordConfirmInput.setErrValue(end.equals(other) ? "" : ERR_DIFFERENT);
        }
        return true;
    }

    /**
     * The password when both inputs hold the same text of an allowed length; otherwise null,
     * with the reason shown on the input concerned.
     */
    public String checkPassword() {
        String pwd = getPassword();
        String again = passwordConfirmInput.getText();
        if (again == null) {
            again = "";
        }
        if (!pwd.equals(again)) {
            passwordConfirmInput.setErrValue(ERR_DIFFERENT);
            return null;
        }
        if (pwd.length() < minLength || (maxLength > 0 && pwd.length() > maxLength)) {
            passwordInput.setErrValue(maxLength > 0 ? "密码长度应为" + minLength + "到" + maxLength + "位"
                    : "密码长度不能少于" + minLength + "位");
            return null;
        }
        passwordInput.setErrValue("");
        passwordConfirmInput.setErrValue("");
        return pwd;
    }

    private boolean allowed(char c) {
        if (c >= '0' && c <= '9') {
            return true;
        }
        if (c >= 'a' && c <= 'z') {
            return lowLetter;
        }
        if (c >= 'A' && c <= 'Z') {
            return upLetter;
        }
        return false;
    }
}
