package unnamed;

public interface ProvisionFactory<T> extends Provider2<T> {
}
