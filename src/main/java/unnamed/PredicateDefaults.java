/*
 * Builds new predicates from existing ones by combining their test results, for predicate types
 * that don't supply these combinations themselves.
 */
package unnamed;

import androidx.core.util.Predicate;

/**
 * The combinations Predicate offers as default methods, for predicates that spell them out.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class PredicateDefaults {

    public static Predicate and(Predicate first, Predicate other) {
        // Short-circuits: other is never tested when first rejects the value.
        return value -> first.test(value) && other.test(value);
    }

    public static Predicate negate(Predicate predicate) {
        return value -> !predicate.test(value);
    }

    public static Predicate or(Predicate first, Predicate other) {
        return value -> first.test(value) || other.test(value);
    }
}
