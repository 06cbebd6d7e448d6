/*
 * Puts Lottie's GradientColorParser behind this package's ValueParser. One Lottie parser is built
 * per instance for the given stop count, and parse passes reader and scale on unchanged.
 */
package unnamed;

import com.airbnb.lottie.model.content.GradientColor;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * Reads a gradient of the given number of colour stops with Lottie's own parser.
 */
public class GradientColorParser implements ValueParser<GradientColor> {
    public final com.airbnb.lottie.parser.GradientColorParser parser;

    public GradientColorParser(int colorPoints) {
        parser = new com.airbnb.lottie.parser.GradientColorParser(colorPoints);
    }

    @Override
    public GradientColor parse(JsonReader reader, float scale) throws IOException {
        return parser.parse(reader, scale);
    }
}
