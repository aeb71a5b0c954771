/*
 * Groups decoders under string keys and answers which decoders, or which output classes, can turn
 * a given source class into a given target class. register appends to a key's list and puts a new
 * key at the end of the order on first use. The lookups walk keys in that order and each key's
 * entries in insertion order, so the order sets precedence in their results. Every registry method
 * synchronizes on the instance, so the order list and the map change together.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeatureRegistry {
  public final List<String> order = new ArrayList<>();
  public final Map<String, List<HandlerEntry<?, ?>>> handlersByKey = new HashMap<>();

  /**
   * 调整 handler-key 顺序，未在新顺序中出现的原有 key 追加在末尾。
   */
  public synchronized void reorderKeys(List<String> newOrder) {
    // The old order is copied before clearing so that keys missing from newOrder can be appended
    // again. Example: order [a,b,c] with newOrder [c,x] gives [c,x,a,b]; keys in newOrder need no
    // handlers, and duplicates in newOrder are kept.
    List<String> oldOrder = new ArrayList<>(this.order);
    this.order.clear();
    this.order.addAll(newOrder);
    for (String key : oldOrder) {
      if (!newOrder.contains(key)) {
        this.order.add(key);
      }
    }
  }

  public synchronized <T, R> List<Class<R>> findTargetClasses(Class<T> from, Class<R> to) {
    List<Class<R>> out = new ArrayList<>();
    for (String key : order) {
      List<HandlerEntry<?, ?>> list = handlersByKey.get(key);
      if (list == null) continue;
      for (HandlerEntry entry : list) {
        if (entry.matches(from, to)) {
          @SuppressWarnings("unchecked")
          Class<R> t = entry.targetType;
          // Several entries can share a target type, so each class is listed once, in the order it
          // first matched.
          if (!out.contains(t)) {
            out.add(t);
          }
        }
      }
    }
    return out;
  }

  public synchronized <T, R> List<ResourceDecoder<T, R>> findHandlers(Class<T> from, Class<R> to) {
    List<ResourceDecoder<T, R>> out = new ArrayList<>();
    for (String key : order) {
      List<HandlerEntry<?, ?>> list = handlersByKey.get(key);
      if (list == null) continue;
      // Unlike findTargetClasses there is no de-duplication: every matching entry adds its
      // handler.
      for (HandlerEntry entry : list) {
        if (entry.matches(from, to)) {
          @SuppressWarnings("unchecked")
          ResourceDecoder<T, R> handler = (ResourceDecoder<T, R>) entry.handler;
          out.add(handler);
        }
      }
    }
    return out;
  }

  public synchronized <T, R> void register(String key, ResourceDecoder<T, R> handler, Class<T> fromClass, Class<R> toClass) {
    var list = getOrCreateList(key);
    list.add(new HandlerEntry<>(fromClass, toClass, handler));
  }

  public final synchronized List<HandlerEntry<?, ?>> getOrCreateList(String key) {
    // contains scans the order list, so registering costs time linear in the number of keys.
    if (!order.contains(key)) {
      order.add(key);
    }
    List<HandlerEntry<?, ?>> list = handlersByKey.get(key);
    if (list == null) {
      list = new ArrayList<>();
      handlersByKey.put(key, list);
    }
    return list;
  }

  public static class HandlerEntry<T, R> {
    public final Class<T> sourceType;
    public final Class<R> targetType;
    public final ResourceDecoder<T, R> handler;

    public HandlerEntry(Class<T> sourceType, Class<R> targetType, ResourceDecoder<T, R> handler) {
      this.sourceType = sourceType;
      this.targetType = targetType;
      this.handler = handler;
    }

    public boolean matches(Class<?> from, Class<?> to) {
      // The source check runs one way and the target check the other: the entry's source must be a
      // supertype of from, and its target a subtype of to. Example: an entry from Object to String
      // matches from Integer to CharSequence.
      return sourceType.isAssignableFrom(from) && to.isAssignableFrom(targetType);
    }
  }
}
