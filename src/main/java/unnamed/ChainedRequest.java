/*
 * Joins two RecyclableTasks that run one after the other into a single task that also acts as the
 * ItemContainer for both. isReady, isCancelled, isIdle and isRunning are answered by first until
 * first reports finished, and by second after that; isFinished needs both to be finished. The
 * container checks pass only when the parent, if there is one, agrees and the task given is the
 * current child. setChildren must be called before most other methods, because they dereference
 * first and second.
 */
package unnamed;

public final class ChainedRequest implements ItemContainer, RecyclableTask
{
    /**
     * May be null; a null parent is treated as allowing every check and as never empty.
     */
    public final ItemContainer parent;
    public RecyclableTask first;
    public RecyclableTask second;
    
    public ChainedRequest(final ItemContainer parent) {
        super();
        this.parent = parent;
    }
    
    public void setChildren(final RecyclableTask first, final RecyclableTask second) {
        this.first = first;
        this.second = second;
    }
    
    @Override
    public boolean isReady() {
        RecyclableTask recyclableTask;
        if (this.first.isFinished()) {
            recyclableTask = this.second;
        }
        else {
            recyclableTask = this.first;
        }
        return recyclableTask.isReady();
    }
    
    @Override
    public boolean isCancelled() {
        RecyclableTask recyclableTask;
        if (this.first.isFinished()) {
            recyclableTask = this.second;
        }
        else {
            recyclableTask = this.first;
        }
        return recyclableTask.isCancelled();
    }
    
    @Override
    public boolean isSameAs(final RecyclableTask recyclableTask) {
        final boolean b = recyclableTask instanceof ChainedRequest && this.first.isSameAs(((ChainedRequest)recyclableTask).first) && this.second.isSameAs(((ChainedRequest)recyclableTask).second);
        return b;
    }
    
    @Override
    public void clear() {
        this.first.clear();
        if (this.second.isRunning()) {
            this.second.clear();
        }
    }
    
    @Override
    public boolean isIdle() {
        RecyclableTask recyclableTask;
        if (this.first.isFinished()) {
            recyclableTask = this.second;
        }
        else {
            recyclableTask = this.first;
        }
        return recyclableTask.isIdle();
    }
    
    @Override
    public boolean isRunning() {
        RecyclableTask recyclableTask;
        if (this.first.isFinished()) {
            recyclableTask = this.second;
        }
        else {
            recyclableTask = this.first;
        }
        return recyclableTask.isRunning();
    }
    
    @Override
    public boolean isFinished() {
        return this.first.isFinished() && this.second.isFinished();
    }
    
    @Override
    public void recycle() {
        this.first.recycle();
        this.second.recycle();
    }
    
    @Override
    public void addItem(final RecyclableTask recyclableTask) {
        if (recyclableTask.equals(this.second)) {
            if (this.parent != null) {
                this.parent.addItem(this);
            }
        }
        else if (!this.second.isRunning()) {
            this.second.stop();
        }
    }
    
    @Override
    public boolean containsItem(final RecyclableTask recyclableTask) {
        return this.parentContains() && this.matchesChild(recyclableTask);
    }
    
    @Override
    public boolean canAddItem(final RecyclableTask recyclableTask) {
        return this.parentCanAdd() && this.matchesChild(recyclableTask);
    }
    
    @Override
    public boolean canRemoveItem(final RecyclableTask recyclableTask) {
        return this.parentCanRemove() && this.matchesChild(recyclableTask);
    }
    
    @Override
    public boolean isEmpty() {
        return this.parentIsEmpty() || this.isIdle();
    }
    
    /**
     * first always matches. second matches only after first has finished, so canAddItem(second) is
     * false while first is still working.
     */
    public final boolean matchesChild(final RecyclableTask recyclableTask) {
        return recyclableTask.equals(this.first) || (this.first.isFinished() && recyclableTask.equals(this.second));
    }
    
    public final boolean parentContains() {
        return this.parent == null || this.parent.containsItem(this);
    }
    
    public final boolean parentCanAdd() {
        return this.parent == null || this.parent.canAddItem(this);
    }
    
    public final boolean parentCanRemove() {
        return this.parent == null || this.parent.canRemoveItem(this);
    }
    
    public final boolean parentIsEmpty() {
        return this.parent != null && this.parent.isEmpty();
    }
    
    @Override
    public void stop() {
        if (!this.first.isRunning()) {
            this.first.stop();
        }
    }
    
    @Override
    public void removeItem(final RecyclableTask recyclableTask) {
        if (this.parent != null) {
            this.parent.removeItem(this);
        }
    }
}
