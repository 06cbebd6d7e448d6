/*
 * Builds small animation models directly (keyframes, transforms, an ellipse, a gradient fill and a
 * container layer) and checks the values they produce at set progress points. Most keyframes come
 * from the linear helper: one keyframe over frames 0 to 10 of a composition spanning the same
 * frames, so progress p maps straight to start plus p times the change. Most content is created
 * against a BaseLayer, and setting that layer's progress is what advances the animations and
 * invalidates cached paths. Key-path searches collect matches into a caller-supplied list together
 * with the keys that led to each match.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.animation.LinearInterpolator;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.content.GradientColor;
import com.airbnb.lottie.model.content.GradientType;
import com.airbnb.lottie.value.ScaleXY;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LottieCopiesTest {

    /**
     * Wraps the text in a UTF-8 okio buffer so the parser reads it as a stream.
     */
    static JsonReader json(String text) {
        return JsonReader.of(new Buffer().writeUtf8(text));
    }

    /**
     * A 100 by 100 composition spanning startFrame to endFrame, with empty lists and nulls for
     * everything else. Keyframe times are measured against this span.
     */
    static AnimationComposition composition(float startFrame, float endFrame) {
        AnimationComposition composition = new AnimationComposition();
        composition.initialize(new Rect(0, 0, 100, 100), startFrame, endFrame, 30f,
                Collections.emptyList(), null, null, null, null, null, Collections.emptyList());
        return composition;
    }

    @Test
    public void parsedKeyframesInterpolateAcrossProgress() throws Exception {
        // One animated keyframe starts at frame 10 and moves from (0,0) to (10,20), ending at
        // frame 20. With a composition spanning frames 10 to 20, the keyframe covers all progress
        // from 0 to 1.
        AnimatablePathValue position = KeyframeParsers.parsePointKeyframes(
                json("{\"a\":1,\"k\":[{\"t\":10,\"s\":[0,0],\"e\":[10,20]},{\"t\":20}]}"),
                composition(10, 20));
        BaseKeyframeAnimation<PointF, PointF> animation = position.createAnimation();
        float dp = MiscUtils.dpScale();

        // At progress 0.25, the parsed point is (2.5, 5) scaled by dpScale, because parsed points
        // come out in scaled pixels.
        animation.setProgress(0.25f);
        assertEquals(2.5f * dp, animation.getCurrentValue().x, 1e-4f);
        assertEquals(5f * dp, animation.getCurrentValue().y, 1e-4f);
        animation.setProgress(1f);
        assertEquals(20f * dp, animation.getCurrentValue().y, 1e-4f);

        // A value callback takes the place of the keyframes. Its point is returned without dp
        // scaling, so y is exactly 2.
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
        // getCurrentValue passes the constant 3 as startValue to the callback, which doubles it to
        // 6.
        assertEquals(6f, new ConstantValueAnimation<Float, Float>(doubled, 3f).getCurrentValue(), 0f);
    }

    @Test
    public void ellipseFollowsItsLayersProgressAndResolvesByName() {
        // The size grows linearly from (0,0) to (20,10) over frames 0 to 10. The position stays
        // fixed at (5,5).
        AnimatableSizeValue size = new AnimatableSizeValue(Collections.singletonList(new Keyframe<>(
                composition(0, 10), new PointF(0, 0), new PointF(20, 10), new LinearInterpolator(), 0f, 10f)));
        AnimatablePathValue position = new AnimatablePathValue(
                Collections.singletonList(new Keyframe<>(new PointF(5, 5))));
        BaseLayer layer = new BaseLayer();
        EllipseContent ellipse = new EllipseContent(new LottieDrawable(), layer,
                new CircleShape("Ellipse 1", position, size, false, false));

        // Building the path once marks it valid. Moving the layer's progress then invalidates it,
        // which shows the ellipse is listening to the layer's animations.
        ellipse.getPath();
        assertTrue(ellipse.isPathValid);
        layer.setProgress(0.5f);
        assertFalse(ellipse.isPathValid);
        // Halfway through, the size is half of (20,10), which is (10,5).
        assertEquals(new PointF(10, 5), ellipse.sizeAnimation.getCurrentValue());

        List<KeyPath> found = new ArrayList<>();
        // At depth 0, the wildcard matches the ellipse's own name, so the ellipse itself is the
        // resolved element.
        ellipse.resolveKeyPath(new KeyPath("*"), 0, found, new KeyPath());
        assertSame(ellipse, found.get(0).resolvedElement);
    }

    static <T> Keyframe<T> linear(T start, T end) {
        return new Keyframe<>(composition(0, 10), start, end, new LinearInterpolator(), 0f, 10f);
    }

    /**
     * A single static keyframe, so the point is the same at every progress.
     */
    static AnimatablePathValue point(float x, float y) {
        return new AnimatablePathValue(Collections.singletonList(new Keyframe<>(new PointF(x, y))));
    }

    /** Red to blue along the x axis, the two stops trading colours over progress, at half opacity. */
    static GradientFill gradientFill() {
        GradientColor redToBlue = new GradientColor(new float[]{0f, 1f}, new int[]{Color.RED, Color.BLUE});
        GradientColor blueToRed = new GradientColor(new float[]{0f, 1f}, new int[]{Color.BLUE, Color.RED});
        return new GradientFill("Fill 1", GradientType.LINEAR, Path.FillType.WINDING,
                new AnimatableGradientColorValue(Collections.singletonList(linear(redToBlue, blueToRed))),
                new AnimatableIntegerValue(Collections.singletonList(new Keyframe<>(50))),
                point(0, 0), point(20, 0), null, null, false);
    }

    @Test
    public void transformMovesTurnsScalesAndFadesAcrossProgress() {
        // Position moves from (0,0) to (100,50), the integer value is a fixed 90, opacity goes
        // from 100 to 0, and scale is a fixed 2 on both axes.
        AnimatableTransform transform = new AnimatableTransform(null,
                new AnimatablePathValue(Collections.singletonList(linear(new PointF(0, 0), new PointF(100, 50)))),
                new AnimatableIntegerValue(Collections.singletonList(new Keyframe<>(90))),
                new AnimatableFloatValue(Collections.singletonList(linear(100f, 0f))),
                new AnimatableScaleValue(Collections.singletonList(new Keyframe<>(new ScaleXY(2f, 2f)))),
                null, null, null, null);
        TransformKeyframeAnimation animation = transform.createAnimation();
        BaseLayer layer = new BaseLayer();
        // Registers the transform's animations with the layer, so the layer's setProgress drives
        // them.
        animation.addAnimationsToLayer(layer);

        layer.setProgress(0.5f);
        float[] point = {1, 1};
        // Traced at progress 0.5: (1,1) scaled by 2 gives (2,2), rotated 90 degrees gives (-2,2),
        // and moved by the halfway position (50,25) gives (48,27).
        animation.getMatrix().mapPoints(point);
        assertEquals(48f, point[0], 1e-4f);
        assertEquals(27f, point[1], 1e-4f);
        // Opacity halfway from 100 to 0 is 50.
        assertEquals(50f, animation.getOpacity(), 1e-4f);
    }

    @Test
    public void gradientFillBuildsItsShaderFromItsKeyframes() {
        BaseLayer layer = new BaseLayer();
        GradientFillRenderer fill = (GradientFillRenderer) gradientFill().toContent(new LottieDrawable(), layer);

        // At progress 1, the two stops have fully traded colours, so the first stop is blue.
        layer.setProgress(1f);
        // Drawing once with parent alpha 255 builds the linear shader and sets the paint alpha.
        fill.draw(new Canvas(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)), new Matrix(), 255);
        assertTrue(fill.paint.getShader() instanceof LinearGradient);
        // The fill's opacity of 50 is applied to 255: 127.5, truncated to 127.
        assertEquals(127, fill.paint.getAlpha());
        assertEquals(Color.BLUE, fill.colorAnimation.getCurrentValue().getColors()[0]);
    }

    @Test
    public void containerLayerPlaysItsShapesAndResolvesThemByKeyPath() {
        AnimatableTransform fade = new AnimatableTransform(null, null, null,
                new AnimatableFloatValue(Collections.singletonList(linear(100f, 0f))),
                null, null, null, null, null);
        // The layer is given the gradient fill and a transform, but only the fill becomes drawable
        // content. The transform is not counted among the contents.
        LottieContainerLayer layer = new LottieContainerLayer(new LottieDrawable(),
                new Layer("Layer 1", Arrays.asList(gradientFill(), fade)));
        assertEquals(1, layer.contentGroup.contents.size());
        GradientFillRenderer fill = (GradientFillRenderer) layer.contentGroup.contents.get(0);

        List<KeyPath> found = new ArrayList<>();
        // A first key that is not the layer's name matches nothing. The second search adds exactly
        // one match, with the full key chain.
        layer.resolveKeyPath(new KeyPath("Layer 2", "*"), 0, found, new KeyPath());
        layer.resolveKeyPath(new KeyPath("Layer 1", "Fill 1"), 0, found, new KeyPath());
        assertEquals(1, found.size());
        assertSame(fill, found.get(0).resolvedElement);
        assertEquals(Arrays.asList("Layer 1", "Fill 1"), found.get(0).keys);

        // The callback replaces the fill's own opacity of 50 with 40.
        found.get(0).resolvedElement.addValueCallback(LottieProperty.OPACITY, new LottieValueCallback<>(40f));
        layer.setProgress(0.5f);
        layer.drawLayer(new Canvas(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)), new Matrix(), 255);
        // The expected 50 matches this trace: 255 halved by the layer's fade at 0.5 gives 127, and
        // 40 percent of 127 is 50.8, truncated to 50.
        assertEquals(50, fill.paint.getAlpha());
    }
}
