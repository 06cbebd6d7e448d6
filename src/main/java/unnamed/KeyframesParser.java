/*
 * Turns Lottie JSON for one animatable property into Keyframe objects. parse reads the property
 * object and hands each keyframe object to parseKeyframe, which reads the frame, values and
 * easing, using parseTangent for the easing points. A second pass then links neighbours, filling
 * each keyframe's end from the next one.
 */
package unnamed;

import android.graphics.PointF;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an animatable property {"k": ...}: either one static value or a list of keyframes
 * {"t": frame, "s": start, "e": end, "o"/"i": easing tangents, "h": 1 to hold}. Each keyframe
 * ends where the next starts and, without "e", moves to the next one's start value.
 */
public class KeyframesParser {
    /**
     * The shared default easing for keyframes that give no tangents.
     */
    private static final Interpolator LINEAR = new LinearInterpolator();

    public static <T> List<Keyframe<T>> parse(JsonReader reader, AnimationComposition composition,
                                              float scale, ValueParser<T> valueParser) throws IOException {
        List<Keyframe<T>> keyframes = new ArrayList<>();
        reader.beginObject();
        while (reader.hasNext()) {
            // Only "k" is read; every other key is skipped whole.
            if (!"k".equals(reader.nextName())) {
                reader.skipValue();
            } else if (reader.peek() != JsonReader.Token.BEGIN_ARRAY) {
                keyframes.add(new Keyframe<>(valueParser.parse(reader, scale)));
            } else {
                reader.beginArray();
                // A peek at the first element tells a keyframe list of objects from a value
                // written as a number array.
                if (reader.peek() == JsonReader.Token.BEGIN_OBJECT) {
                    while (reader.hasNext()) {
                        keyframes.add(parseKeyframe(reader, composition, scale, valueParser));
                    }
                } else {
                    // A static value written as an array of numbers; the parser reads it from inside.
                    keyframes.add(new Keyframe<>(valueParser.parse(reader, scale)));
                }
                reader.endArray();
            }
        }
        reader.endObject();
        // Keyframes at t=0 with s=10 and at t=30 with s=20, with no e, give the first one endFrame
        // 30 and endValue 20. The last keeps endFrame null, so its end progress is 1.
        for (int i = 0; i < keyframes.size() - 1; i++) {
            Keyframe<T> keyframe = keyframes.get(i);
            Keyframe<T> next = keyframes.get(i + 1);
            keyframe.endFrame = next.startFrame;
            if (keyframe.endValue == null) {
                keyframe.endValue = next.startValue;
            }
        }
        // A trailing keyframe without s only marks the end time. Its frame was used above, and
        // then it is dropped. A lone keyframe is kept.
        if (keyframes.size() > 1 && keyframes.get(keyframes.size() - 1).startValue == null) {
            keyframes.remove(keyframes.size() - 1);
        }
        return keyframes;
    }

    private static <T> Keyframe<T> parseKeyframe(JsonReader reader, AnimationComposition composition,
                                                 float scale, ValueParser<T> valueParser) throws IOException {
        // A keyframe without t starts at frame 0.
        float startFrame = 0f;
        T startValue = null;
        T endValue = null;
        PointF out = null;
        PointF in = null;
        boolean hold = false;
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "t": startFrame = (float) reader.nextDouble(); break;
                case "s": startValue = valueParser.parse(reader, scale); break;
                case "e": endValue = valueParser.parse(reader, scale); break;
                case "o": out = parseTangent(reader); break;
                case "i": in = parseTangent(reader); break;
                case "h": hold = reader.nextInt() == 1; break;
                default: reader.skipValue();
            }
        }
        reader.endObject();
        Interpolator interpolator = LINEAR;
        // Hold sets the end value to the start value, so the value stays put even with the linear
        // interpolator.
        if (hold) {
            endValue = startValue;
        } else if (out != null && in != null) {
            // A curve needs both tangents. x is kept within 0..1 while y is left free, so out
            // (1.3, 0.2) becomes (1, 0.2).
            interpolator = PathInterpolatorCompat.create(
                    Math.max(0f, Math.min(1f, out.x)), out.y, Math.max(0f, Math.min(1f, in.x)), in.y);
        }
        // endFrame stays null until parse links this keyframe to the next one.
        return new Keyframe<>(composition, startValue, endValue, interpolator, startFrame, null);
    }

    /** {"x": n or [n], "y": n or [n]}: the first number of each. */
    private static PointF parseTangent(JsonReader reader) throws IOException {
        // An absent axis stays 0, so {"x":[0.4,0.7]} gives (0.4, 0). Other keys are skipped.
        PointF point = new PointF();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (!"x".equals(name) && !"y".equals(name)) {
                reader.skipValue();
                continue;
            }
            float value;
            if (reader.peek() == JsonReader.Token.BEGIN_ARRAY) {
                reader.beginArray();
                value = (float) reader.nextDouble();
                while (reader.hasNext()) {
                    reader.skipValue();
                }
                reader.endArray();
            } else {
                value = (float) reader.nextDouble();
            }
            if ("x".equals(name)) {
                point.x = value;
            } else {
                point.y = value;
            }
        }
        reader.endObject();
        return point;
    }
}
