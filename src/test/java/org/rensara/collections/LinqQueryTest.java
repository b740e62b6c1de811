package org.rensara.collections;

import org.junit.Test;

import java.util.Arrays;
import java.util.Comparator;

import static org.junit.Assert.assertEquals;

/** where and distinct, as the lost-report list and the found-article dialog use them. */
public class LinqQueryTest {

    @Test
    public void whereKeepsMatchesInOrderAndDistinctKeepsTheFirstOfEqualItems() {
        LinqQuery<String> query = Queries.query(Arrays.asList("1/2026 a", "2/2026 b", "1/2026 c", "3/2026 d", "2/2026 e"));

        assertEquals(Arrays.asList("1/2026 a", "1/2026 c"), query.where(new Predicate<String>() {
            @Override
            public boolean evaluate(String item) {
                return item.startsWith("1/");
            }
        }).toArrayList());

        // compares 0 only for the same report number, never negative, as LostArticleFragment's does
        assertEquals(Arrays.asList("1/2026 a", "2/2026 b", "3/2026 d"), query.distinct(new Comparator<String>() {
            @Override
            public int compare(String first, String second) {
                return first.split(" ")[0].equals(second.split(" ")[0]) ? 0 : 1;
            }
        }).toArrayList());
    }
}
