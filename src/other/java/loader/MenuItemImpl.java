/*
 * Implements a single menu item that keeps its identity, title, icon, shortcuts, intent and action
 * view for an owning MenuBuilder. Checkable, checked, exclusive, hidden, enabled and excluded
 * states are packed into the flags int, and show-as-action options into showAsAction. Most setters
 * write a field and then call onItemsChanged, onItemVisibleChanged or onItemActionRequestChanged
 * on the menu so it can refresh. A click runs through invokeItem, which tries handlers in a fixed
 * order. The action view comes either from an attached view or lazily from an
 * ActionProviderWrapper2, and attaching one replaces the other.
 */
package loader;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewDebug;
import android.widget.LinearLayout;

public final class MenuItemImpl implements MenuCallback {

    /**
     * These are the pieces of the label built by getShortcutLabel. sPrependShortcutLabel must be
     * non-null before that runs, because a StringBuilder cannot start from null.
     */
    public static String sPrependShortcutLabel;
    public static String sEnterShortcutLabel;
    public static String sDeleteShortcutLabel;
    public static String sSpaceShortcutLabel;

    /**
     * This is the owning menu; most setters call back into it, so it must be non-null before they
     * run.
     */
    public MenuBuilder menu;

    public final int itemId;
    public final int groupId;
    public final int order;
    public final int ordering;
    public CharSequence title;
    public CharSequence titleCondensed;
    public Intent intent;
    public char numericShortcut;

    public char alphabeticShortcut;
    /**
     * Starts with only ENABLED set: enabled, visible, not checkable and not checked.
     */
    public int flags = ENABLED;
    /**
     * iconResId and icon are exclusive: each setIcon overload clears the other, and getIcon turns
     * a resource id into a cached drawable.
     */
    public int iconResId = 0;
    public Drawable icon;
    public SubMenuWrapper subMenu;

    public MenuItem.OnMenuItemClickListener clickListener;
    public ContextMenu.ContextMenuInfo menuInfo;

    // Bits of flags
    private static final int CHECKABLE     = 0x00000001;

    private static final int CHECKED       = 0x00000002;

    private static final int EXCLUSIVE     = 0x00000004;

    private static final int HIDDEN        = 0x00000008;

    private static final int ENABLED       = 0x00000010;

    private static final int EXCLUDED_FROM_MENU = 0x00000020;

    /**
     * Only the two low bits of showAsAction are validated against this mask; higher bits such as
     * with-text or collapse pass through.
     */
    private static final int SHOW_AS_ACTION_MASK = 0x00000003;

    /**
     * Stores showAsAction directly, skipping the validation and menu notification that
     * setShowAsAction performs.
     */
    public MenuItemImpl(MenuBuilder menu, int group, int id, int categoryOrder, int ordering,
            CharSequence title, int showAsAction) {
        this.menu = menu;
        this.itemId = id;
        this.groupId = group;
        this.order = categoryOrder;
        this.ordering = ordering;
        this.title = title;
        this.showAsAction = showAsAction;
    }

    /**
     * Tries handlers in order and stops at the first one that handles the click: the click
     * listener, the menu's dispatch from its root, clickRunnable, then starting the intent's
     * activity. A missing activity is only logged. The action provider's default action is the
     * last resort, and false means nothing handled the click.
     */
    public boolean invokeItem() {
        if (clickListener != null && clickListener.onMenuItemClick(this)) {
            return true;
        }

        if (menu.dispatchMenuItemSelected(menu.getRootMenu(), this)) {
            return true;
        }

        if (clickRunnable != null) {
            clickRunnable.run();
            return true;
        }
        if (intent != null) {
            try {
                menu.getContext().startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                Log.e("MenuItemImpl", "Can't find activity to handle intent; ignoring", e);
            }
        }
        return actionProviderWrapper != null && actionProviderWrapper.onPerformDefaultAction();
    }

    public boolean isEnabled() {
        return (flags & ENABLED) != 0;
    }

    @Override
    public MenuItem setEnabled(boolean enabled) {
        // Updates one bit by clearing then setting it. With flags 0x11 (checkable and enabled),
        // setEnabled(false) gives 0x01 and setEnabled(true) restores 0x11.
        flags = (flags & ~ENABLED) | (enabled ? ENABLED : 0);
        menu.onItemsChanged(false);
        return this;
    }

    public int getGroupId() {
        return groupId;
    }

    @ViewDebug.CapturedViewProperty
    public int getItemId() {
        return itemId;
    }

    public int getOrder() {
        return order;
    }

    public int getOrdering() {
        return ordering;
    }

    public Intent getIntent() {
        return intent;
    }

    @Override
    public MenuItem setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    /**
     * invokeItem runs this only after the click listener and the menu dispatch have both declined.
     */
    public Runnable clickRunnable;

    public MenuCallback setActionViewResource(int layoutResId) {
        Context context = menu.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // The throwaway LinearLayout lets the inflater build layout params from the XML, and
        // attachToRoot false keeps the view unattached.
        attachActionView(inflater.inflate(layoutResId, new LinearLayout(context), false));
        return this;
    }

    /**
     * Setting a view drops any provider. A view without an id takes the item id when that id is
     * positive: for example, itemId 7 gives a NO_ID view the id 7. A view that already has an id
     * keeps it.
     */
    public MenuCallback attachActionView(View view) {
        actionView = view;
        actionProviderWrapper = null;
        if (view != null && view.getId() == View.NO_ID && itemId > 0) {
            view.setId(itemId);
        }
        menu.onItemActionRequestChanged(this);
        return this;
    }

    /**
     * Resets the old provider and clears actionView so that getActionView builds the view from the
     * new provider. The listener forwards later provider visibility changes to the menu.
     */
    @Override
    public MenuCallback attachActionProvider(ActionProviderWrapper2 provider) {
        if (actionProviderWrapper != null) {
            actionProviderWrapper.reset();
        }

        actionView = null;
        actionProviderWrapper = provider;
        menu.onItemsChanged(true);
        if (actionProviderWrapper != null) {
            actionProviderWrapper.setVisibilityListener(new ActionProviderWrapper2.ProviderVisibilityListener() {
                @Override
                public void onActionProviderVisibilityChanged(boolean isVisible) {
                    menu.onItemVisibleChanged(MenuItemImpl.this);
                }
            });
        }
        return this;
    }

    @Override
    public ActionProviderWrapper2 getActionProviderWrapper() {
        return actionProviderWrapper;
    }

    /**
     * The framework ActionProvider getter and setter and the OnActionExpandListener setter always
     * throw. This item works only with ActionProviderWrapper2 and MenuItemSupport listeners.
     */
    @Override
    public ActionProvider getActionProvider() {
        throw new UnsupportedOperationException("This is not supported, use MenuItemCompat.getActionProvider()");
    }

    /**
     * An explicit view wins. Otherwise the provider creates a view on the first call, and it is
     * cached in actionView for later calls.
     */
    @Override
    public View getActionView() {
        if (actionView != null) {
            return actionView;
        }
        if (actionProviderWrapper != null) {
            actionView = actionProviderWrapper.onCreateActionView(this);
            return actionView;
        }
        return null;
    }

    @Override
    public MenuItem setActionProvider(ActionProvider actionProvider) {
        throw new UnsupportedOperationException("This is not supported, use MenuItemCompat.setActionProvider()");
    }

    @Override
    public MenuItem setActionView(int resId) {
        setActionViewResource(resId);
        return this;
    }

    @Override
    public MenuItem setActionView(View view) {
        attachActionView(view);
        return this;
    }

    @Override
    public MenuItem setShowAsActionFlags(int actionEnum) {
        withShowAsAction(actionEnum);
        return this;
    }

    public void notifyMenuChanged() {
        menu.onItemActionRequestChanged(this);
    }

    public void setContextMenuInfo(ContextMenu.ContextMenuInfo menuInfo) {
        this.menuInfo = menuInfo;
    }

    /**
     * subMenu must be non-null. Its header takes the current title here, and setTitle keeps it in
     * sync afterwards.
     */
    public void attachSubMenu(SubMenuWrapper subMenu) {
        this.subMenu = subMenu;
        subMenu.setHeaderTitle(getTitle());
    }

    /**
     * Only records the state and refreshes the menu; it does not expand or collapse anything
     * itself.
     */
    public void setActionViewExpandedState(boolean actionViewExpanded) {
        this.actionViewExpanded = actionViewExpanded;
        menu.onItemsChanged(false);
    }

    /**
     * Applies only when the collapse-action-view bit (0x8) is set. In that case a missing view is
     * created from the provider, and the result says whether a view now exists.
     */
    public boolean ensureActionView() {
        if ((showAsAction & SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW) != 0) {
            if (actionView == null && actionProviderWrapper != null) {
                actionView = actionProviderWrapper.onCreateActionView(this);
            }
            return actionView != null;
        }
        return false;
    }

    /**
     * Returns whether the HIDDEN bit changed, without notifying the menu; setVisible uses the
     * result to notify only on a real change.
     */
    public boolean setVisibleFlag(boolean shown) {
        int oldFlags = flags;
        flags = (flags & ~HIDDEN) | (shown ? 0 : HIDDEN);
        return oldFlags != flags;
    }

    public MenuCallback withShowAsAction(int actionEnum) {
        setShowAsAction(actionEnum);
        return this;
    }

    /**
     * Notifies the menu only if the CHECKED bit actually changed.
     */
    public void setCheckedFlag(boolean checked) {
        int oldFlags = flags;
        flags = (flags & ~CHECKED) | (checked ? CHECKED : 0);
        if (oldFlags != flags) {
            menu.onItemsChanged(false);
        }
    }

    /**
     * The low two bits must name one of always, if-room or never. Any other value there throws
     * before showAsAction is touched.
     */
    @Override
    public void setShowAsAction(int actionEnum) {
        switch (actionEnum & SHOW_AS_ACTION_MASK) {
            case SHOW_AS_ACTION_ALWAYS:
            case SHOW_AS_ACTION_IF_ROOM:
            case SHOW_AS_ACTION_NEVER:
                break;
            default:
                throw new IllegalArgumentException("SHOW_AS_ACTION_ALWAYS, SHOW_AS_ACTION_IF_ROOM,"
                        + " and SHOW_AS_ACTION_NEVER are mutually exclusive.");
        }
        showAsAction = actionEnum;
        menu.onItemActionRequestChanged(this);
    }

    /**
     * Changes the bit without notifying the menu.
     */
    public void setExclusiveCheckable(boolean exclusive) {
        flags = (flags & ~EXCLUSIVE) | (exclusive ? EXCLUSIVE : 0);
    }

    public boolean isExcludedFromMenu() {
        return (flags & EXCLUDED_FROM_MENU) == EXCLUDED_FROM_MENU;
    }

    public void setExcludedFromMenu(boolean isExcludedFromMenu) {
        flags = isExcludedFromMenu ? flags | EXCLUDED_FROM_MENU : flags & ~EXCLUDED_FROM_MENU;
    }

    public boolean isExclusiveCheckable() {
        return (flags & EXCLUSIVE) != 0;
    }

    public boolean isShowAsActionIfRoom() {
        return (showAsAction & SHOW_AS_ACTION_IF_ROOM) == SHOW_AS_ACTION_IF_ROOM;
    }

    /**
     * Returns false when the item is not collapsible and true when there is no view to collapse.
     * Otherwise the expand listener, if set, can veto by returning false, and the menu performs
     * the collapse and decides the result.
     */
    public boolean collapseActionView() {
        if ((showAsAction & SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW) == 0) {
            return false;
        } else {
            if (actionView == null) {
                return true;
            } else {
                if (expandListener == null || expandListener.onMenuItemActionCollapse(this)) {
                    return menu.collapseItemActionView(this);
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Needs an action view from ensureActionView; then the listener may veto, and the menu
     * performs the expansion.
     */
    @Override
    public boolean expandActionView() {
        if (!ensureActionView()) {
            return false;
        }

        if (expandListener == null || expandListener.onMenuItemActionExpand(this)) {
            return menu.expandItemActionView(this);
        }
        return false;
    }

    @Override
    public boolean hasSubMenu() {
        return subMenu != null;
    }

    public boolean isShowAsActionWithText() {
        return (showAsAction & SHOW_AS_ACTION_WITH_TEXT) == SHOW_AS_ACTION_WITH_TEXT;
    }

    public boolean isShowAsActionAlways() {
        return (showAsAction & SHOW_AS_ACTION_ALWAYS) == SHOW_AS_ACTION_ALWAYS;
    }

    @Override
    public boolean isActionViewExpanded() {
        return actionViewExpanded;
    }

    @Override
    public MenuCallback setExpandListener(MenuItemSupport.OnActionExpandListener listener) {
        this.expandListener = listener;
        return this;
    }

    public boolean isMenuIconEnabled() {
        return menu.getOptionalIconsVisible();
    }

    @Override
    public MenuItem setOnActionExpandListener(MenuItem.OnActionExpandListener listener) {
        throw new UnsupportedOperationException("This is not supported, use MenuItemCompat.setOnActionExpandListener()");
    }

    @Override
    public MenuItem setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public char getAlphabeticShortcut() {
        return alphabeticShortcut;
    }

    public char getNumericShortcut() {
        return numericShortcut;
    }

    @Override
    public MenuItem setNumericShortcut(char numericChar) {
        if (numericShortcut == numericChar) return this;

        numericShortcut = numericChar;
        menu.onItemsChanged(false);
        return this;
    }

    @Override
    public MenuItem setAlphabeticShortcut(char alphaChar) {
        if (alphabeticShortcut == alphaChar) return this;

        // Stored lowercased, so 'Q' and 'q' give the same shortcut.
        alphabeticShortcut = Character.toLowerCase(alphaChar);
        menu.onItemsChanged(false);
        return this;
    }

    /**
     * Unlike the single setters, this always notifies the menu even when nothing changed.
     */
    @Override
    public MenuItem setShortcut(char numericChar, char alphaChar) {
        numericShortcut = numericChar;
        alphabeticShortcut = Character.toLowerCase(alphaChar);
        menu.onItemsChanged(false);
        return this;
    }

    /**
     * QWERTY mode picks the alphabetic shortcut and any other mode the numeric one; '\0' means no
     * shortcut.
     */
    public char getShortcutChar() {
        return menu.isQwertyMode() ? alphabeticShortcut : numericShortcut;
    }

    public boolean hasShortcut() {
        return menu.isShortcutsVisible() && getShortcutChar() != '\0';
    }

    /**
     * Builds the prefix followed by a word for enter, space or backspace, or by the character
     * itself. For example, shortcut 'q' yields the prefix then q, and '\n' yields the prefix then
     * sEnterShortcutLabel. With no shortcut the result is an empty string.
     */
    public String getShortcutLabel() {
        char shortcutChar = getShortcutChar();
        if (shortcutChar == '\0') return "";

        StringBuilder label = new StringBuilder(sPrependShortcutLabel);
        switch(shortcutChar) {
            case '\n': label.append(sEnterShortcutLabel); break;
            case ' ': label.append(sSpaceShortcutLabel); break;
            case '\b': label.append(sDeleteShortcutLabel); break;
            default: label.append(shortcutChar); break;
        }

        return label.toString();
    }

    public boolean isCheckable() {
        return (flags & CHECKABLE) == CHECKABLE;
    }

    public boolean isChecked() {
        return (flags & CHECKED) == CHECKED;
    }

    /**
     * For an exclusive item the menu handles checking through setExclusiveItemChecked, and the
     * checked argument is not used. Otherwise only this item's CHECKED bit changes.
     */
    public MenuItem setChecked(boolean checked) {
        if ((flags & EXCLUSIVE) != 0) {
            menu.setExclusiveItemChecked(this);
        } else {
            setCheckedFlag(checked);
        }

        return this;
    }

    public MenuItem setVisible(boolean visible) {
        if (setVisibleFlag(visible)) {
            menu.onItemVisibleChanged(this);
        }

        return this;
    }

    /**
     * A provider that overrides visibility can hide the item further, but it never shows an item
     * whose HIDDEN bit is set.
     */
    public boolean isVisible() {
        if (actionProviderWrapper != null && actionProviderWrapper.overridesItemVisibility()) {
            return ((flags & HIDDEN) == 0 && actionProviderWrapper.isVisible());
        }
        return (flags & HIDDEN) == 0;
    }

    public MenuItem setCheckable(boolean checkable) {
        int oldFlags = flags;
        flags = (flags & ~CHECKABLE) | (checkable ? CHECKABLE : 0);
        if (oldFlags != flags) {
            menu.onItemsChanged(false);
        }
        return this;
    }

    @Override
    public MenuItem setTitle(CharSequence title) {
        this.title = title;
        menu.onItemsChanged(false);
        if (subMenu != null) {
            subMenu.setHeaderTitle(title);
        }
        return this;
    }

    @Override
    public MenuItem setTitle(int title) {
        // Resolves the string resource immediately and stores the resulting text.
        return setTitle(menu.getContext().getString(title));
    }

    @ViewDebug.CapturedViewProperty
    public CharSequence getTitle() {
        return title;
    }

    /**
     * Uses the condensed title only when the given item view prefers it; a null view gets the full
     * title.
     */
    public CharSequence getTitleForMode(MenuView.ItemView mode) {
        return (mode != null && mode.prefersCondensedTitle()) ? getTitleCondensed() : getTitle();
    }

    @Override
    public MenuItem setTitleCondensed(CharSequence title) {
        this.titleCondensed = title;
        menu.onItemsChanged(false);
        return this;
    }

    @Override
    public CharSequence getTitleCondensed() {
        // Falls back to the full title. Below API 18, a non-String CharSequence is converted to a
        // plain String.
        CharSequence ctitle = titleCondensed != null ? titleCondensed : title;
        if (Build.VERSION.SDK_INT < 18 && ctitle != null && !(ctitle instanceof String)) {
            return ctitle.toString();
        }
        return ctitle;
    }

    @Override
    public MenuItem setIcon(Drawable icon) {
        iconResId = 0;
        this.icon = icon;
        menu.onItemsChanged(false);
        return this;
    }

    @Override
    public MenuItem setIcon(int iconResId) {
        icon = null;
        this.iconResId = iconResId;
        menu.onItemsChanged(false);
        return this;
    }

    /**
     * Loads a resource icon only once: iconResId is zeroed and the drawable is cached, so even a
     * null result is not retried on later calls.
     */
    public Drawable getIcon() {
        if (icon != null) {
            return icon;
        }
        if (iconResId != 0) {
            Drawable drawable = DrawableLoader.getDrawable(menu.getContext(), iconResId);
            iconResId = 0;
            icon = drawable;
            return drawable;
        }
        return null;
    }

    public SubMenu getSubMenu() {
        return subMenu;
    }

    public ContextMenu.ContextMenuInfo getMenuInfo() {
        return menuInfo;
    }

    @Override
    public String toString() {
        // Returns null, not an empty string, when there is no title.
        return title != null ? title.toString() : null;
    }

    /**
     * Holds the bit set of show-as-action options; it is 0 until set by the constructor or
     * setShowAsAction.
     */
    public int showAsAction = 0;
    private static final int SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW = 0x8;
    public View actionView;
    public ActionProviderWrapper2 actionProviderWrapper;
    /**
     * Changed only through setActionViewExpandedState.
     */
    public boolean actionViewExpanded = false;
    public MenuItemSupport.OnActionExpandListener expandListener;
}
