/*
 * Keeps previous and next buttons and a page label in step with a DataListView2 pager. setPager
 * registers the controller as the pager's size listener, so each onInfoChange reads the current
 * page and page count from the pager and enables each button by position. It hides both buttons
 * and shows "1/1" when there is at most one page. The button setters attach click listeners that
 * call goNext and goPrevious, which ask the pager to refresh or reload.
 */
package unnamed;

public class PagingController implements InfoListener {

    public DataListView2<?, ?> pager;
    public SelectableView nextButton;
    public SelectableView prevButton;
    public TextItem pageLabel;
    /**
     * When false, updateLabel skips writing the label entirely.
     */
    public boolean labelVisible = true;

    public void setPageLabel(final TextItem label) {
        this.pageLabel = label;
    }

    public void setNextButton(final SelectableView view) {
        this.nextButton = view;
        if (this.nextButton != null) {
            this.nextButton.setClickListener(new ClickListener3() {
                @Override
                public void onClick(View2 view) {
                    PagingController.this.goNext();
                }
            });
        }
    }

    @Override
    public void onInfoChange() {
        final int currentPage = getCurrentPage();
        final int pageCount = getPageCount();
        if (prevButton != null) {
            prevButton.setEnable(currentPage > 1);
        }
        if (nextButton != null) {
            nextButton.setEnable(pageCount > currentPage);
        }
        // A count of 0, which is also returned when no pager is set, is treated like one page:
        // buttons hidden and the label set to 1/1.
        if (pageCount <= 1) {
            setButtonsVisible(false);
            updateLabel("1/1");
        } else {
            setButtonsVisible(true);
            // E.g. current page 2 of 5 gives "2/5", with both buttons enabled.
            updateLabel(currentPage + "/" + pageCount);
        }
    }

    public void setPager(final DataListView2<?, ?> pager) {
        this.pager = pager;
        if (this.pager != null) {
            this.pager.setSizeListener(this);
        }
    }

    public void goNext() {
        if (this.pager != null) {
            pager.refresh();
        }
    }

    @Override
    public void onItemWidthChange(int w) {

    }

    public void goPrevious() {
        if (this.pager != null) {
            pager.reload();
        }
    }

    public void setPrevButton(final SelectableView view) {
        this.prevButton = view;
        if (this.prevButton != null) {
            this.prevButton.setClickListener(new ClickListener3() {
                @Override
                public void onClick(View2 view) {
                    PagingController.this.goPrevious();
                }
            });
        }
    }

    public int getPageCount() {
        if (null == pager) {
            return 0;
        }
        return pager.getItemCount2();
    }

    public void updateLabel(final String info) {
        if (labelVisible) {
            if (pageLabel != null) {
                pageLabel.setHint(info);
            }
        }
    }

    public int getCurrentPage() {
        if (this.pager == null) {
            return 0;
        }
        return this.pager.getLastVisible();
    }

    public final void setButtonsVisible(boolean visible) {
        // Visible maps to mode 0 and hidden to mode 4, applied to both buttons.
        final int mode = visible ? 0 : 4;
        if (prevButton != null) {
            prevButton.setWidthLevel(mode);
        }
        if (nextButton != null) {
            nextButton.setWidthLevel(mode);
        }
    }
}
