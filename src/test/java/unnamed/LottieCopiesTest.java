package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.animation.LinearInterpolator;

import com.airbnb.lottie.LottieDrawable;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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

    @Test
    public void ellipseFollowsItsLayersProgressAndResolvesByName() {
        AnimatableSizeValue size = new AnimatableSizeValue(Collections.singletonList(new Keyframe<>(
                composition(0, 10), new PointF(0, 0), new PointF(20, 10), new LinearInterpolator(), 0f, 10f)));
        AnimatablePathValue position = new AnimatablePathValue(
                Collections.singletonList(new Keyframe<>(new PointF(5, 5))));
        BaseLayer layer = new BaseLayer();
        EllipseContent ellipse = new EllipseContent(new LottieDrawable(), layer,
                new ShapeData("Ellipse 1", position, size, false, false));

        ellipse.getPath();
        assertTrue(ellipse.isPathDirty);
        layer.setProgress(0.5f);
        assertFalse(ellipse.isPathDirty);
        assertEquals(new PointF(10, 5), ellipse.sizeAnimation.getCurrentValue());

        List<KeyPath> found = new ArrayList<>();
        ellipse.resolveKeyPath(new KeyPath("*"), 0, found, new KeyPath());
        assertSame(ellipse, found.get(0).resolvedElement);
    }
}
