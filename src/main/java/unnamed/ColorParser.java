/*
 * Keyframe parser for colours that passes all the work to Lottie's own parser.
 */
package unnamed;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * Reads a colour (ARGB int) keyframe value with Lottie's own parser.
 */
public class ColorParser implements ValueParser<Integer> {
    public static final ColorParser INSTANCE = new ColorParser();

    @Override
    public Integer parse(JsonReader reader, float scale) throws IOException {
        // Fully qualified because this class has the same simple name as Lottie's ColorParser.
        return com.airbnb.lottie.parser.ColorParser.INSTANCE.parse(reader, scale);
    }
}
