package unnamed;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;
import android.graphics.Rect;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.util.Collections;

import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LottieCopiesTest {

    static JsonReader json(String text) {
        return JsonReader.of(new Buffer().writeUtf8(text));
    }

    static AnimationComposition composition(float startFrame, float endFrame) {
        AnimationComposition composition = new AnimationComposition();
        composition.initialize(new Rect(0, 0, 100, 100), startFrame, endFrame, 30f,
                Collections.emptyList(), null, null, null, null, null, Collections.emptyList());
        return composition;
    }

    @Test
    public void parsedKeyframesInterpolateAcrossProgress() throws Exception {
        AnimatablePathValue position = KeyframeParsers.parsePointKeyframes(
                json("{\"a\":1,\"k\":[{\"t\":10,\"s\":[0,0],\"e\":[10,20]},{\"t\":20}]}"),
                composition(10, 20));
        BaseKeyframeAnimation<PointF, PointF> animation = position.createAnimation();
        float dp = MiscUtils.dpScale();

        animation.setProgress(0.25f);
        assertEquals(2.5f * dp, animation.getCurrentValue().x, 1e-4f);
        assertEquals(5f * dp, animation.getCurrentValue().y, 1e-4f);
        animation.setProgress(1f);
        assertEquals(20f * dp, animation.getCurrentValue().y, 1e-4f);

        animation.setValueCallback(new ValueCallback<>(new PointF(1, 2)));
        assertEquals(2f, animation.getCurrentValue().y, 0f);
    }

    @Test
    public void constantAnimationAsksItsCallback() {
        ValueCallback<Float> doubled = new ValueCallback<Float>() {
            @Override
            public Float getValue(float startFrame, float endFrame, Float startValue, Float endValue,
                                  float linear, float interpolated, float overall) {
                return startValue * 2;
            }
        };
        assertEquals(6f, new ConstantValueAnimation<Float, Float>(doubled, 3f).getCurrentValue(), 0f);
    }
}
