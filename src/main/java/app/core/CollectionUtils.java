package app.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CollectionUtils {

    /**
     * The elements of a that are not in b (compared by equals).
     */
    public static <T> List<T> difference(Collection<T> a, Collection<T> b) {
        List<T> result = new ArrayList<>();
        for (T t : a) {
            if (!b.contains(t)) {
                result.add(t);
            }
        }
        return result;
    }
}
