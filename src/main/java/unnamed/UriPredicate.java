package unnamed;

import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

/**
 * Predicate that tests a Uri against the stored pattern.
 */
public final class UriPredicate implements Predicate {
  public final String pattern;

  public UriPredicate(String pattern) {
    this.pattern = pattern;
  }

  @Override
  public final boolean test(Object value) {
    // The cast throws ClassCastException for any value that is not a Uri.
    return IntentSanitizer.Builder.g(pattern, (Uri) value);
  }

  @Override
  public Predicate and(Predicate other) {
    return PredicateHelper.and(this, other);
  }

  @Override
  public Predicate negate() {
    return PredicateHelper.negate(this);
  }

  @Override
  public Predicate or(Predicate other) {
    return PredicateHelper.or(this, other);
  }
}
