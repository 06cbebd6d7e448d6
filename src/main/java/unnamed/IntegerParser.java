/*
 * Adapts Lottie's integer parser to the app's ValueParser interface and passes reader and scale
 * straight through.
 */
package unnamed;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * Reads an integer keyframe value with Lottie's own parser.
 */
public class IntegerParser implements ValueParser<Integer> {
    /**
     * The parser keeps no state, so one shared instance serves every keyframe list.
     */
    public static final IntegerParser INSTANCE = new IntegerParser();

    @Override
    public Integer parse(JsonReader reader, float scale) throws IOException {
        return com.airbnb.lottie.parser.IntegerParser.INSTANCE.parse(reader, scale);
    }
}
