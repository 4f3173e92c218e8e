package app.notification.bundle;

/**
 * A test on a notification (or any value) that combines with others: the notification filters are
 * built from these.
 */
@FunctionalInterface
public interface FilterPredicate<T> {

    boolean test(T value);

    default FilterPredicate<T> and(FilterPredicate<? super T> other) {
        return value -> test(value) && other.test(value);
    }

    default FilterPredicate<T> or(FilterPredicate<? super T> other) {
        return value -> test(value) || other.test(value);
    }

    default FilterPredicate<T> negate() {
        return value -> !test(value);
    }
}
