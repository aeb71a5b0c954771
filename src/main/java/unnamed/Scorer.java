package unnamed;

/**
 * 打分器
 */
public interface Scorer extends RecordCursor {
    /**
     * 打分
     */
    int score(VipOptionArg arg);
}
