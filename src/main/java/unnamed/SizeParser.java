/*
 * Adapts Lottie's built-in PointF parser to the ValueParser interface, as a shared singleton.
 */
package unnamed;

import android.graphics.PointF;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * Reads a size (a dp-scaled PointF) keyframe value with Lottie's own parser.
 */
public class SizeParser implements ValueParser<PointF> {
    public static final SizeParser INSTANCE = new SizeParser();

    @Override
    public PointF parse(JsonReader reader, float scale) throws IOException {
        // The scale argument passes through unchanged to Lottie's parser.
        return com.airbnb.lottie.parser.PointFParser.INSTANCE.parse(reader, scale);
    }
}
