package org.rensara.collections;

/**
 * A test on one item.
 */
public interface Predicate<T> {

    boolean evaluate(T item);
}
