/*
 * Static helpers read a keyframe array with KeyframesParser.parse, choosing a scale and a value
 * parser, and wrap the resulting list in the matching animatable value type. Points, sizes and dp
 * floats get MiscUtils.dpScale() as the scale. Scale, gradient, integer, color and text values,
 * and non-dp floats, get 1.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.List;

public class KeyframeParsers {

  /**
   * Point keyframes go through PathParser with dp scaling.
   */
  public static AnimatablePathValue parsePointKeyframes(
      JsonReader reader, AnimationComposition composition) throws IOException {
    return new AnimatablePathValue(
        parseKeyframes(reader, MiscUtils.dpScale(), composition, PathParser.INSTANCE));
  }

  /**
   * Parses with ScaleXYParser without dp scaling and wraps the list as AnimatableScaleValue.
   */
  public static AnimatableScaleValue parseScaleKeyframes(
      JsonReader reader, AnimationComposition composition) throws IOException {
    return new AnimatableScaleValue(parseUnscaledKeyframes(reader, composition, ScaleXYParser.INSTANCE));
  }

  /**
   * A new GradientColorParser is built on each call so that it carries this call's colorPoints;
   * the other parsers are shared INSTANCE objects.
   */
  public static AnimatableGradientColorValue parseGradientColorKeyframes(
      JsonReader reader, AnimationComposition composition, int colorPoints) throws IOException {
    return new AnimatableGradientColorValue(
        parseUnscaledKeyframes(reader, composition, new GradientColorParser(colorPoints)));
  }

  public static AnimatableFloatValue parseFloatKeyframes(
      JsonReader reader, AnimationComposition composition) throws IOException {
    // Floats default to dp scaling: parseFloatKeyframes is parseScaledFloatKeyframes with isDp
    // true.
    return parseScaledFloatKeyframes(reader, composition, true);
  }

  public static AnimatableFloatValue parseScaledFloatKeyframes(
      JsonReader reader, AnimationComposition composition, boolean isDp) throws IOException {
    return new AnimatableFloatValue(
        parseKeyframes(
            reader,
            isDp ? MiscUtils.dpScale() : 1f,
            composition,
            FloatParser.INSTANCE));
  }

  /**
   * Parses with IntegerParser but, unlike parsePointKeyframes, without dp scaling.
   */
  public static AnimatableIntegerValue parseIntegerKeyframes(
      JsonReader reader, AnimationComposition composition) throws IOException {
    return new AnimatableIntegerValue(
        parseUnscaledKeyframes(reader, composition, IntegerParser.INSTANCE));
  }

  /**
   * Colors, like text below, take scale 1 through parseUnscaledKeyframes.
   */
  public static AnimatableColorValue parseColorKeyframes(
      JsonReader reader, AnimationComposition composition) throws IOException {
    return new AnimatableColorValue(parseUnscaledKeyframes(reader, composition, ColorParser.INSTANCE));
  }

  public static AnimatableTextValue parseTextKeyframes(
      JsonReader reader, AnimationComposition composition) throws IOException {
    return new AnimatableTextValue(parseUnscaledKeyframes(reader, composition, TextParser.INSTANCE));
  }

  /**
   * This is marked nullable, and the wrappers above pass its list straight to the value
   * constructors.
   */
  @Nullable
  public static <T> List<Keyframe<T>> parseKeyframes(
      JsonReader reader,
      float scale,
      AnimationComposition composition,
      ValueParser<T> valueParser) throws IOException {
    return KeyframesParser.parse(reader, composition, scale, valueParser);
  }

  /**
   * This is parseKeyframes with the scale fixed at 1; parseScaledFloatKeyframes reaches scale 1
   * through parseKeyframes instead.
   */
  @Nullable
  public static <T> List<Keyframe<T>> parseUnscaledKeyframes(
      JsonReader reader,
      AnimationComposition composition,
      ValueParser<T> valueParser) throws IOException {
    return KeyframesParser.parse(reader, composition, 1, valueParser);
  }

  /**
   * Sizes share the dp scaling of points, through SizeParser.
   */
  public static AnimatableSizeValue parseSizeKeyframes(
      JsonReader reader, AnimationComposition composition) throws IOException {
    return new AnimatableSizeValue(parseKeyframes(reader, MiscUtils.dpScale(), composition, SizeParser.INSTANCE));
  }
}
