/*
 * Drives a clear button for the editor of a WrapperView: the button is shown only while the editor
 * holds text, and clicking it empties the text. It also swaps the container's theme between
 * enterTarget and exitTarget when the editor gets observer callbacks. When getEditor returns null,
 * attach registers nothing.
 */
package unnamed;

public class ButtonHandler implements ObserverRegistry, ViewCallback, ClickListener3 {

    public final WrapperView owner;
    public ChildPainter enterTarget;
    public View2 currentButton;
    public ChildPainter exitTarget;

    public ButtonHandler(WrapperView owner) {
        this.owner = owner;
    }

    public void attach() {
        InputField editText = owner.getEditor();
        if (editText != null) {
            editText.addTextWatcher(this);
            editText.setListener(this);
        }
    }

    public void detach() {
        InputField editText = owner.getEditor();
        if (editText != null) {
            editText.removeListener(this);
        }
    }

    public void setCurrentButton(View2 button) {
        // Passing the current button again, or a null one, does nothing, so the listener and
        // visibility are set once per new button.
        if (currentButton != button && button != null) {
            button.setClickListener(this);
            currentButton = button;
            InputField editor = owner.getEditor();
            if (editor != null) {
                // 4 hides the button while the editor is empty, 0 shows it
                button.setVisibility(TextUtils2.isNullOrEmpty(editor.getText()) ? 4 : 0);
            }
        }
    }

    @Override
    public void onClick(View2 button) {
        if (owner != null) {
            owner.setText("");
        }
    }


    @Override
    public void removeObserver(View2 view) {
        // Events for other views are ignored, and when the target is unset the theme stays as it
        // is.
        if (view == owner.getEditor()) {
            if (enterTarget != null) {
                owner.getContainer().setTheme(enterTarget);
                owner.getContainer().repaint();
            }
        }
    }

    @Override
    public void addObserver(View2 view) {
        if (view == owner.getEditor()) {
            if (exitTarget != null) {
                owner.getContainer().setTheme(exitTarget);
                owner.getContainer().repaint();
            }
        }
    }

    @Override
    public void onResult(InputField field) {
        if (field == owner.getEditor()) {
            if (currentButton != null) {
                // Keeps visibility in step with each text change, using the same 4 and 0 values as
                // setCurrentButton.
                currentButton.setVisibility(TextUtils2.isNullOrEmpty(field.getText()) ? 4 : 0);
            }
        }
    }

    public void setEnterTarget(ChildPainter enterTarget) {
        this.enterTarget = enterTarget;
    }

    public void setExitTarget(ChildPainter exitTarget) {
        this.exitTarget = exitTarget;
    }

}
