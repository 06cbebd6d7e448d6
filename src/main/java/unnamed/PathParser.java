/*
 * Parses a keyframe value into a PointF by delegating to Lottie's PointFParser, which applies the
 * scale. The class keeps no state, so one shared instance serves every caller.
 */
package unnamed;

import android.graphics.PointF;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * Reads a position (a dp-scaled PointF) keyframe value with Lottie's own parser.
 */
public class PathParser implements ValueParser<PointF> {
    public static final PathParser INSTANCE = new PathParser();

    @Override
    public PointF parse(JsonReader reader, float scale) throws IOException {
        return com.airbnb.lottie.parser.PointFParser.INSTANCE.parse(reader, scale);
    }
}
