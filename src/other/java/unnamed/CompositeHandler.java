package unnamed;

/**
 * 组合处理器句柄
 *
 */
public interface CompositeHandler extends TimedEntry, FormulaSource {
    // Empty interface - functionality provided by TimedEntry and FormulaSource
}
