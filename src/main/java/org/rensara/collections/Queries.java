package org.rensara.collections;

/**
 * Entry point for queries over a collection.
 */
public class Queries {

    public static <T> LinqQuery<T> query(Iterable<T> source) {
        return new LinqQuery<T>(source);
    }
}
