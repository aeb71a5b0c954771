/*
 * Builds one view from a parsed UI element by running a fixed sequence. The subclass creates its
 * widget. Each attribute then goes in turn to shared layout handling, the common attributes, the
 * subclass and the listeners, until one claims it. Finally the subclass hands back the finished
 * view. The common attributes are held in instance fields during the attribute pass and applied
 * only after getView returns, so one reader instance can be reused for element after element, as
 * long as each readView call finishes before the next starts. Static helpers turn attribute
 * strings into scaled sizes, margins and visibility codes for other readers.
 */
package com.chen.ui.reader;

import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.IController;
import com.chen.ui.LayoutParams;
import com.chen.ui.bind.HideBind;
import com.chen.ui.reader.tool.CursorAttr;
import com.chen.ui.reader.tool.LayoutAttr;
import com.chen.util.Log;
import com.chen.util.NumTool;

public abstract class BaseUiReader implements UiReader {
	private static final String TAG = "BaseUiReader";
    /**
     * Per-element state written by processAttrs and applied in readView; a later attribute of the
     * same type overwrites an earlier one.
     */
    private int id;
    /**
     * Starts at -1, so any value of zero or more means a cursor attribute was given; subclasses
     * read it in getView.
     */
    protected int cursor;
    private String visibility = null;
    protected final ListenerReader listenerReader = new ListenerReader();
    private String viewName = null;
    private String hideBind = null;
    private String controllerName = null;
    
    @Override
    public final IView readView(IViewReader viewReader, IntUiElement uiElement, UiReaderArg arg) {
        LayoutParams lp = new LayoutParams();
        IView view = null;
        {
            // Clears every value held from the previous element; without this, an element with no
            // id or bind would inherit the last one's.
            id = 0;
            visibility = null;
            cursor = -1;
            hideBind = null;
            controllerName = null;
            listenerReader.reset();
            viewName = null;
        }
        // The widget must exist before attributes run, because subclass processAttr
        // implementations write straight into it.
        newView(viewReader, uiElement, arg);
        processAttrs(viewReader, uiElement, arg, lp);
        {
            // getView runs after the attribute pass so subclasses can apply the values they
            // collected, such as fonts or borders. A null result ends the whole element and skips
            // binds, controller and children.
            view = getView(arg);
            if (view == null) {
                return null;
            }
        }
        {
            view.setId(id);
            listenerReader.bindListener(view, arg);
            if (viewName != null) {
                view.setName(viewName);
            }
            {
                if (hideBind != null) {
                    arg.addBind(hideBind, new HideBind(view));
                }
            }
            // A controller name with no registered controller is ignored. Any error thrown by
            // setView is logged rather than propagated, so one failing controller does not stop
            // the build.
            if (controllerName != null) {
                IController controller = arg.getController(controllerName);
                if (controller != null) {
                    try {
                        controller.setView(view);
                    } catch (Throwable e) {
                        Log.e(TAG, e);
                    }
                }
            }
        }
        if (cursor >= 0) {
            view.setCursor(cursor);
        }
        // The visibility attribute is not applied when the argument asks for everything to stay
        // visible.
        if (visibility != null) {
            if (!arg.isVisibleAll()) {
                view.setVisibility(getVisibility(visibility));
            }
        }
        // Children are read after the parent view is configured. Layout params are attached last,
        // after processAttrs has filled lp through LayoutAttr.
        processChilds(viewReader, uiElement, arg);
        view.setLayoutParam(lp);
        return view;
    }

    protected void processChilds(IViewReader viewReader, IntUiElement uiElement, UiReaderArg arg){
        
    }

    /**
     * Each attribute goes to the first handler that claims it: LayoutAttr, then the common cases
     * below, then the subclass's processAttr, then the listener reader. An attribute nobody claims
     * is only logged at debug level, and a null attribute array does nothing.
     */
    protected void processAttrs(IViewReader viewReader, IntUiElement element, UiReaderArg arg, LayoutParams layoutParams) {
        IntUiAttr[] attrs = element.getAttrs();
        if (attrs != null) {
            int count = attrs.length;
            UiBuilder ui = viewReader.getUi();
            for (int i = 0; i < count; ++i) {
                {
                    IntUiAttr attr = attrs[i];
                    short type = attr.getType();
                    String value = attr.getValue();
                    boolean ok = LayoutAttr.processLayoutAttr(ui, layoutParams, type, value);
                    if (!ok) {
                        switch (type) {
                            case 72:
                                controllerName = value;
                                break;
                            case 25:
                                cursor = CursorAttr.getCursor(value);
                                break;
                            case 17:
                                id = NumTool.atoi(value);
                                break;
                            case 95:
                                hideBind = value;
                                break;
                            case 18:
                                viewName = value;
                                break;
                            case 86:
                                visibility = value;
                                break;

                            // attributes handled elsewhere, ignored here
                            case 6:
                            case 40:
                            case 59:
                            case 60:
                            case 61:
                            case 62:
                            case 96:
                            case 97:
                            case 99:
                            case 100:
                                break;
                            default: {
                                if (!processAttr(viewReader, type, value, arg)) {
                                    if (!listenerReader.processListener(type, value)) {
                                        // The name lookup is bounds-checked, so an unknown type
                                        // code logs an empty name instead of throwing.
                                        Log.d(TAG,
                                                "%s process fail attr = {%s[%d]->%s}",
                                                getClass().getSimpleName(),
                                                type >= 0 && type < ATTR_NAMES.length ? ATTR_NAMES[type] : "",
                                                type,
                                                value);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * The default claims nothing. Subclasses return true for each attribute they consume, so it is
     * not passed on to the listener reader.
     */
    protected boolean processAttr(IViewReader viewReader, short type, String value, UiReaderArg arg) {
        return false;
    }

    protected abstract void newView(UiBuilder ui, IntUiElement uiElement);
    protected abstract IView getView(UiReaderArg arg);

    /**
     * Subclasses that need the reader or the argument can override this; the default passes on
     * only the UiBuilder.
     */
    protected void newView(IViewReader viewReader, IntUiElement uiElement, UiReaderArg arg) {
        newView(viewReader.getUi(), uiElement);
    }
    
    public static int getNum(UiBuilder ui, String value){
        return ui.scaleFont(NumTool.atoi(value));
    }
    
    /**
     * Maps layout keywords to size codes: wrap_content gives -2, match_parent -1,
     * match_parent_width -4 and match_parent_height -5. Any other string also gives -2.
     */
    public static int processLayoutSize(String value) {
        int size = -2;
        do {
            if (value.equals("wrap_content")) {
                break;
            }
            if(value.equals("match_parent")){
                size = -1;
                break;
            }
            if(value.equals("match_parent_width")){
                size = -4;
                break;
            }
            if(value.equals("match_parent_height")){
                size = -5;
                break;
            }
        } while (false);
        return size;
    }

    /**
     * Values that start with a digit or a minus sign are parsed and scaled; other text goes
     * through processLayoutSize, and an empty string means -2. A positive size that scales down to
     * 0, such as 1 under a small scale, is raised to 1 so a requested size never disappears.
     */
    public static int getSize(UiBuilder ui, String value) {
        int nsize = 0;
        if (value.length() > 0) {
            char c = value.charAt(0);
            if (c >= '0' && c <= '9' || c == '-') {
                int size = NumTool.atoi(value);
                nsize = ui.scaleFont(size);
                if (size > 0 && nsize == 0) {
                    nsize = 1;
                }
            } else {
                nsize = processLayoutSize(value);
            }
        } else {
            nsize = -2;
        }
        return nsize;
    }

    /**
     * Works like getSize but has no keywords, and an empty value means 0. A nonzero margin that
     * scales to 0 keeps its sign as 1 or -1; for example, -1 scaled to 0 becomes -1.
     */
    public static int getMargin(UiBuilder ui, String value) {
        int nsize = 0;
        if (value.length() > 0) {
            int size = NumTool.atoi(value);
            nsize = ui.scaleFont(size);
            if (nsize == 0) {
                if (size > 0) {
                    nsize = 1;
                } else if (size < 0) {
                    nsize = -1;
                }
            }
        } else {
            nsize = 0;
        }
        return nsize;
    }

    public static int getIconSize(UiBuilder ui, String value) {
        int size = NumTool.atoi(value);
        return ui.scaleFont(size);
    }


    public static int getBorderSize(UiBuilder ui, String value) {
        return ui.scaleBorder(NumTool.atoi(value));
    }

    public int getId() {
        return id;
    }


    public String getViewName() {
        return viewName;
    }

    /**
     * Returns 8 for "gone", 4 for "invisible" and 0 for anything else, including null, because
     * equals is called on the literal.
     */
    public static int getVisibility(String visibility) {
        int vis = 0;
        if ("gone".equals(visibility)) {
            vis = 8;
        } else if ("invisible".equals(visibility)) {
            vis = 4;
        } else {
            vis = 0;
        }
        return vis;
    }
}
