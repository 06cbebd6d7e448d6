/*
 * Adapts Lottie's built-in scale parser to the ValueParser interface, as a shared singleton.
 */
package unnamed;

import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.value.ScaleXY;

import java.io.IOException;

/**
 * Reads a scale (ScaleXY) keyframe value with Lottie's own parser.
 */
public class ScaleXYParser implements ValueParser<ScaleXY> {
    public static final ScaleXYParser INSTANCE = new ScaleXYParser();

    @Override
    public ScaleXY parse(JsonReader reader, float scale) throws IOException {
        // The scale argument passes through unchanged to Lottie's parser.
        return com.airbnb.lottie.parser.ScaleXYParser.INSTANCE.parse(reader, scale);
    }
}
