package unnamed;

import com.airbnb.lottie.model.DocumentData;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * Reads a text document keyframe value with Lottie's own parser.
 */
public class TextParser implements ValueParser<DocumentData> {
    public static final TextParser INSTANCE = new TextParser();

    @Override
    public DocumentData parse(JsonReader reader, float scale) throws IOException {
        return com.airbnb.lottie.parser.DocumentDataParser.INSTANCE.parse(reader, scale);
    }
}
