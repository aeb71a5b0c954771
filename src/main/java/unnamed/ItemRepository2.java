package unnamed;

import java.util.List;

/**
 * Repository of User entities, with an id sequence through initCurrentId and nextId.
 */
public interface ItemRepository2 {
    List<User> getAll();
    
    void add(User entity);
    
    void remove(User entity);
    
    void update(User entity);
    
    void clear();
    
    void initCurrentId();
    
    long nextId();
}
