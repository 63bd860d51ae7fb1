/*
 * Null-tolerant collection helpers that turn a null input into an empty result.
 */
package com.callalin.core.util;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unused")
public class NXCollectionsUtil {
    public static <T extends Collection<?>> boolean isNullOrEmpty(T collection) {
        return collection == null || collection.isEmpty();
    }

    public static <T> List<T> getOrEmptyList(List<T> collection) {
        return collection != null ? collection : Collections.EMPTY_LIST;
    }

    public static <T> Set<T> getOrEmptySet(Collection<T> collection) {
        // A null input gives the shared immutable empty set. Otherwise a new HashSet copy is
        // returned, so duplicates collapse and changes to it do not reach the source.
        return collection != null ? new HashSet<>(collection) : Collections.EMPTY_SET;
    }
}
