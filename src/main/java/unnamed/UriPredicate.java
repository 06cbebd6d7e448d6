/*
 * Matches a Uri whose authority is exactly equal to the given pattern. and, or and negate delegate
 * to PredicateDefaults so it can be combined with other predicates.
 */
package unnamed;

import android.net.Uri;

import androidx.core.util.Predicate;

public final class UriPredicate implements Predicate {
  public final String pattern;

  public UriPredicate(String pattern) {
    this.pattern = pattern;
  }

  @Override
  public final boolean test(Object value) {
    // The argument must be a Uri or the cast throws ClassCastException; a null authority does not
    // match a non-null pattern.
    return pattern.equals(((Uri) value).getAuthority());
  }

  @Override
  public Predicate and(Predicate other) {
    return PredicateDefaults.and(this, other);
  }

  @Override
  public Predicate negate() {
    return PredicateDefaults.negate(this);
  }

  @Override
  public Predicate or(Predicate other) {
    return PredicateDefaults.or(this, other);
  }
}
