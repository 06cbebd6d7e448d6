/*
 * Tests whether a value equals a fixed target string, and leaves and, or and negate to
 * PredicateDefaults.
 */
package unnamed;

import androidx.core.util.Predicate;

public final class StringPredicate implements Predicate {
    public final String target;

    public StringPredicate(String target) {
        this.target = target;
    }

    public Predicate and(Predicate other) {
        return PredicateDefaults.and(this, other);
    }

    public Predicate negate() {
        return PredicateDefaults.negate(this);
    }

    public Predicate or(Predicate other) {
        return PredicateDefaults.or(this, other);
    }

    public final boolean test(Object value) {
        // The cast throws ClassCastException for a non-String value, and a null value gives false
        // because String.equals(null) is false.
        return this.target.equals((String) value);
    }
}
