package app.core;

import java.util.ArrayDeque;
import java.util.Queue;

public final class Util {

    /** A queue of the initial capacity; not thread-safe. */
    public static <T> Queue<T> createQueue(int size) {
        return new ArrayDeque<T>(size);
    }
}
