/*
 * Candidate visitor base that never excludes any candidate, so subclasses implement only visit.
 */
package unnamed;

public abstract class NoExcludeVisitor implements CandidateVisitor {
    @Override
    public boolean exclude(QueryFilter query1, FilterContext query2) {
        return false;
    }

    @Override
    public boolean mightExclude() {
        return false;
    }

    @Override
    public abstract void visit(QueryDataObject xCandidate);
}
