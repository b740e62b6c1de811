package org.rensara.collections;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * A query over the items of a collection, in their original order.
 */
public class LinqQuery<T> {

    private final ArrayList<T> items = new ArrayList<T>();

    LinqQuery(Iterable<T> source) {
        for (T item : source) {
            items.add(item);
        }
    }

    /** The items for which the predicate holds. */
    public LinqQuery<T> where(Predicate<T> predicate) {
        ArrayList<T> result = new ArrayList<T>();
        for (T item : items) {
            if (predicate.evaluate(item)) {
                result.add(item);
            }
        }
        return new LinqQuery<T>(result);
    }

    /** Drops every item that compares 0 with an item kept before it, keeping the first. */
    public LinqQuery<T> distinct(Comparator<T> comparator) {
        ArrayList<T> result = new ArrayList<T>();
        for (T item : items) {
            boolean seen = false;
            for (T kept : result) {
                if (comparator.compare(kept, item) == 0) {
                    seen = true;
                    break;
                }
            }
            if (!seen) {
                result.add(item);
            }
        }
        return new LinqQuery<T>(result);
    }

    public ArrayList<T> toArrayList() {
        return new ArrayList<T>(items);
    }
}
