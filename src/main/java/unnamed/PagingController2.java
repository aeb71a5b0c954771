/*
 * Builds a paged list or grid from reader nodes. buildContent creates the holder and a fresh
 * PagingController, and handleCustomAttr records the item limit. onAttributesApplied creates the
 * child views and gives the controller the ones whose role value is info, pre or next.
 * createViewObject tags the view with the controller and, when a limit was set, schedules a task
 * that binds the controller to the root's content. buildContent also resets limit, so each build
 * starts without one.
 */
package unnamed;

import java.util.Iterator;

// 带有分页功能
public class PagingController2 extends AbstractStyleParser {

    /**
     * Integer.MAX_VALUE means no limit was given; in that case createViewObject schedules no pager
     * binding.
     */
    public int limit = Integer.MAX_VALUE;
    public final boolean useGrid;
    public PagingController navigator;

    public PagingController2(boolean useGrid) {
        this.useGrid = useGrid;
    }

    // 创建一个layoutHolder 用于添加 分页等操作的按钮
    @Override
    public View2 createViewObject(UiReaderArg arg) {
        dirty = true;
        View2 viewObject = super.createViewObject(arg);
        viewObject.setTag(navigator);
        if (limit != Integer.MAX_VALUE) {
            final PagingController pager = navigator;
            final int limitValue = limit;
            final UiReaderArg arg2 = arg;
            // The root view is read only when the task runs. The controller and the limit are
            // copied into locals now, so later changes to navigator or limit do not affect the
            // task.
            arg.addPendingTask(new Runnable() {
                @Override
                public void run() {
                    View2 rootView = arg2.getRootView();
                    if (rootView != null) {
                        pager.setPager(ViewAccessor.asContentView(rootView, limitValue));
                    }
                }
            });
        }
        return viewObject;
    }


    // 这里创建子view 对象
    @Override
    public void onAttributesApplied(ServiceFactory3 factory, ReaderNode node, UiReaderArg arg) {
        ReaderNode[] childs = node.getChilds();
        int len = childs.length;
        PanelBuilder content = getContent();
        for (int i = 0; i < len; i++) {
            ReaderNode node2 = childs[i];
            View2 child;
            child = factory.createView(node2, arg);
            if (child != null) {
                content.insertChild(child, child.getLayoutParams());
                // Every created child is inserted in node order, and the value of attribute 90
                // picks its role: info gives the page label, pre gives the previous button, next
                // gives the next button. Any other value leaves the child as plain content.
                if ("info".equals(node2.getAttrValue((short) 90))) {
                    navigator.setPageLabel((TextItem) child);
                } else if ("pre".equals(node2.getAttrValue((short) 90))) {
                    navigator.setPrevButton(resolvePageTag(child));
                } else if ("next".equals(node2.getAttrValue((short) 90))) {
                    navigator.setNextButton(resolvePageTag(child));
                }
            }
        }
    }

    // 这里为属性
    @Override
    public boolean handleCustomAttr(ServiceFactory3 factory, short id, String value, UiReaderArg arg) {
        // Any attribute other than 93 is passed on to the base parser.
        if (id != 93) {// Limit
            return super.handleCustomAttr(factory, id, value, arg);
        }

        limit = NumericUtils.parseLeadingInt(value);
        return true;
    }

    /**
     * Accepts a SelectableView tag directly, or the first element of an Iterator tag, which must have
     * at least one element. Anything else gives null.
     */
    public final SelectableView resolvePageTag(View2 child) {
        Object tag = child.getTag();
        if (tag == null) {
            return null;
        }

        if (tag instanceof SelectableView) {
            return (SelectableView) tag;
        } else if (tag instanceof Iterator) {
            Iterator iterator = (Iterator) tag;
            // Only the first element of the iterator is examined; later elements are ignored.
            Object tmp = iterator.next();
            if (tmp != null && tmp instanceof SelectableView) {
                return (SelectableView) tmp;
            }
        }

        return null;
    }
    //创建内容布局 Linear or Grid
    @Override
    public PanelBuilder buildContent(ViewFactory factory) {
        // Each build gets a new controller, so labels and buttons from an earlier build are not
        // carried over.
        navigator = new PagingController();
        limit = Integer.MAX_VALUE;
        ModeView holder;
        if (useGrid) {
            holder = factory.createGridRoot();
        } else {
            holder = factory.createLinearRoot();
        }
        holder.setSpacing(0);
        holder.setTag(navigator);
        return holder;
    }



}
