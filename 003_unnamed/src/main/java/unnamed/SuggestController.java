package unnamed;

import java.util.List;

/**
 * The member-card suggestions under a card number field: while a number is typed, the local
 * member cards whose number or phone starts with it (DataRepository.filterRecordsPaged, at most
 * MAX_SUGGESTIONS) are listed in a popup below the field; picking one hands its number and card to
 * the listener and closes the list.
 */
public class SuggestController extends PopUpDialog {
    public static final int MAX_SUGGESTIONS = 10;

    public final ModuleRegistry2 context;
    public final ResultListener listener;
    public PanelBuilder anchor;
    public InputField editor;
    public ModeView list;
    public boolean cancelable;
    public boolean focusable = true;
    public boolean showing;

    public SuggestController(ModuleRegistry2 context, ResultListener listener) {
        super(context.getMainView());
        this.context = context;
        this.listener = listener;
    }

    @Override
    public PanelBuilder initView() {
        list = context.getHost().createColumn();
        list.setStyle(Color.LIST_BORDER, 1);
        return list;
    }

    /** The field the list opens under, and the editor whose text is searched. */
    public void setLayout(PanelBuilder anchor, InputField editor) {
        this.anchor = anchor;
        this.editor = editor;
    }

    /** As setLayout; the list then follows the editor's text by itself. */
    public void bindViews(PanelBuilder anchor, final InputField editor) {
        setLayout(anchor, editor);
        editor.setTextChangeListener(new ViewCallback() {
            @Override
            public void onResult(InputField field) {
                search(editor.getText(), null, false);
            }
        });
    }

    /** A cancelable list closes when the screen around it is touched. */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /** Whether the editor keeps the focus (and its keyboard) after a pick. */
    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    /**
     * Lists the cards matching the text, the excluded card left out; closes the list when none
     * match.
     */
    public void search(String text, MemberCard4 exclude, boolean includeExpired) {
        List<MemberCard4> found = context.getVip().filterRecordsPaged(text, null, MAX_SUGGESTIONS, includeExpired, false);
        if (exclude != null) {
            found.remove(exclude);
        }
        if (found.isEmpty() || anchor == null) {
            dismiss();
            return;
        }
        ViewFactory factory = context.getHost();
        getView();
        list.refresh4();
        TextStyle style = factory.textStyle(16);
        for (final MemberCard4 card : found) {
            String phone = card.getPhone();
            String text2 = TextUtils2.isNotEmpty(phone) ? card.getCardNum() + "  " + phone : card.getCardNum();
            ControllerView row = factory.createLabel(text2, style);
            row.setOnClickListener(new ClickListener3() {
                @Override
                public void onClick(View2 view) {
                    pick(card);
                }
            });
            LayoutParams rowParams = new LayoutParams(-1, factory.dp(40));
            rowParams.setMarginsFrom(factory, 10, 0, 10, 0);
            list.insertChild(row, rowParams);
        }
        list.pack();
        PopupView frame = context.getMainView().getCurrentFrame();
        LayoutParams params = new LayoutParams(anchor.getWidth(), factory.dp(40) * found.size() + 2);
        params.setMargins(frame.indexOfView(anchor), frame.positionOf(anchor) + anchor.getHeight(), 0, 0);
        if (showing) {
            hideView();
        }
        showView(params, !cancelable);
        showing = true;
    }

    public final void pick(MemberCard4 card) {
        dismiss();
        if (listener != null) {
            listener.onResult(card.getCardNum(), card);
        }
        if (editor != null && focusable) {
            editor.requestFocus();
        }
    }

    /** Clears and closes the list. */
    public void clearSuggestions() {
        if (list != null) {
            list.refresh4();
        }
        dismiss();
    }

    public void dismiss() {
        if (showing) {
            hideView();
            showing = false;
        }
    }

    public boolean isShowing() {
        return showing;
    }
}
