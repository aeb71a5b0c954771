package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The member-card suggestions under a card number field: while a number is typed, the local
 * member cards whose number or phone starts with it (DataRepository.filterRecordsPaged, at most
 * MAX_SUGGESTIONS) are listed in a popup below the field; picking one hands the matched number or
 * phone and the card to the listener and closes the list.
 */
public class SuggestController extends PopUpDialog {
    public static final int MAX_SUGGESTIONS = 5;

    public final ModuleRegistry2 context;
    public final ResultListener listener;
    public PanelBuilder anchor;
    public InputField editor;
    public ModeView list;
    public boolean cancelable;
    public boolean focusable = true;
    public boolean showing;
    public String lastMatch;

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

    /** Whether the editor keeps the focus (and its keyboard) while the list is open. */
    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    /**
     * Lists the cards whose number (shown as the number) or else phone (shown as the phone) starts
     * with the text, the excluded card left out. Nothing is listed for empty text, for the text
     * last picked, or when the one match is the text itself.
     */
    public void search(String text, MemberCard4 exclude, boolean includeExpired) {
        if (TextUtils2.isNullOrEmpty(text) || text.equals(lastMatch) || anchor == null) {
            dismiss();
            return;
        }
        List<MemberCard4> found = context.getVip().filterRecordsPaged(text, null, MAX_SUGGESTIONS, includeExpired, false);
        List<MemberCard4> cards = new ArrayList<>();
        List<String> matches = new ArrayList<>();
        for (MemberCard4 card : found) {
            if (card == exclude) {
                continue;
            }
            if (card.getCardNum().startsWith(text)) {
                cards.add(card);
                matches.add(card.getCardNum());
            } else if (card.getPhone() != null && card.getPhone().startsWith(text)) {
                cards.add(card);
                matches.add(card.getPhone());
            }
        }
        if (cards.isEmpty() || (cards.size() == 1 && matches.get(0).equals(text))) {
            dismiss();
            return;
        }
        ViewFactory factory = context.getHost();
        getView();
        list.refresh4();
        TextStyle style = factory.textStyle(16);
        for (int i = 0; i < cards.size(); i++) {
            final MemberCard4 card = cards.get(i);
            final String match = matches.get(i);
            boolean byNumber = match.equals(card.getCardNum());
            ControllerView row = factory.createLabel((byNumber ? "卡　号  " : "手机号  ") + match, style);
            row.setOnClickListener(new ClickListener3() {
                @Override
                public void onClick(View2 view) {
                    pick(match, card);
                }
            });
            LayoutParams rowParams = new LayoutParams(-1, factory.dp(40));
            rowParams.setMarginsFrom(factory, 10, 0, 10, 0);
            list.insertChild(row, rowParams);
        }
        list.pack();
        PopupView frame = context.getMainView().getCurrentFrame();
        LayoutParams params = new LayoutParams(anchor.getWidth(), Math.min(factory.dp(250), factory.dp(40) * cards.size() + 5));
        params.setMargins(frame.indexOfView(anchor), frame.positionOf(anchor) + anchor.getHeight(), 0, 0);
        if (showing) {
            hideView();
        }
        showView(params, !cancelable);
        showing = true;
        if (editor != null && focusable) {
            editor.requestFocus();
        }
    }

    /** The picked text is remembered, so the same text does not list again. */
    public final void pick(String match, MemberCard4 card) {
        lastMatch = match;
        dismiss();
        if (listener != null) {
            listener.onResult(match, card);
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
