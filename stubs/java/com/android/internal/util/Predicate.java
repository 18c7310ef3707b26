// Stand-in for the hidden platform interface com.android.internal.util.Predicate, which the SDK
// jar lacks.
package com.android.internal.util;

public interface Predicate<T> {

    boolean apply(T t);
}
