/*
 * Builds its child contents from a ShapeGroupModel's items and forwards drawing, bounds and
 * key-path lookup to them. An optional transform taken from the items is concatenated onto the
 * parent matrix and scales the parent alpha before the children draw; its updates invalidate the
 * LottieDrawable. The matrix and rect fields are scratch space that each draw and getBounds call
 * reuses.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * The contents a shape group's models make, drawn, measured and searched together. A transform
 * among the models moves and fades all of them.
 */
public class ShapeContentGroup implements DrawingContent, BaseKeyframeAnimation.AnimationListener {
    public final String name;
    public final boolean hidden;
    public final LottieDrawable lottieDrawable;
    public final List<Content> contents = new ArrayList<>();
    @Nullable public final TransformKeyframeAnimation transformAnimation;
    public final Matrix matrix = new Matrix();
    public final RectF rect = new RectF();

    public ShapeContentGroup(LottieDrawable drawable, BaseLayer layer, ShapeGroupModel group) {
        name = group.name;
        hidden = group.hidden;
        lottieDrawable = drawable;
        TransformKeyframeAnimation transform = null;
        // If several items are transforms, the last becomes transformAnimation, though each one is
        // added to the layer and listened to.
        for (ContentModel item : group.items) {
            if (item instanceof AnimatableTransform) {
                transform = ((AnimatableTransform) item).createAnimation();
                transform.addAnimationsToLayer(layer);
                transform.addListener(this);
            }
            Content content = item.toContent(drawable, layer);
            // Items whose toContent returns null add nothing to the group.
            if (content != null) {
                contents.add(content);
            }
        }
        transformAnimation = transform;
    }

    /**
     * Each content is told the contents listed before it: those before the group, then the
     * group's own that follow it in the list.
     */
    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        List<Content> myContentsBefore = new ArrayList<>(contentsBefore);
        // Walking backwards over [A, B, C]: C gets the outer contents before it and [A, B] after
        // it. B gets those plus C, with [A] after. A gets them plus C and B, with nothing after.
        for (int i = contents.size() - 1; i >= 0; i--) {
            Content content = contents.get(i);
            content.setContents(myContentsBefore, contents.subList(0, i));
            myContentsBefore.add(content);
        }
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        if (hidden) {
            return;
        }
        matrix.set(parentMatrix);
        int alpha = parentAlpha;
        if (transformAnimation != null) {
            matrix.preConcat(transformAnimation.getMatrix());
            // Opacity is divided by 100 and scales the parent alpha; 50 with a parent alpha of 255
            // gives 127, because the int cast drops the .5.
            alpha = (int) (transformAnimation.getOpacity() / 100f * parentAlpha);
        }
        // Children draw from last to first with the shared matrix, and contents that are not
        // DrawingContent are skipped.
        for (int i = contents.size() - 1; i >= 0; i--) {
            if (contents.get(i) instanceof DrawingContent) {
                ((DrawingContent) contents.get(i)).draw(canvas, matrix, alpha);
            }
        }
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        matrix.set(parentMatrix);
        if (transformAnimation != null) {
            matrix.preConcat(transformAnimation.getMatrix());
        }
        for (int i = contents.size() - 1; i >= 0; i--) {
            if (contents.get(i) instanceof DrawingContent) {
                // Cleared for each child so the bounds of a previous child are not unioned again;
                // outBounds itself is only grown here and never reset.
                rect.set(0, 0, 0, 0);
                ((DrawingContent) contents.get(i)).getBounds(rect, matrix, applyParents);
                outBounds.union(rect);
            }
        }
    }

    /**
     * A layer's "__container" group takes no key of the path; any other group takes the key at
     * depth and hands the next one to its contents.
     */
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator,
                               KeyPath currentPartialKeyPath) {
        if (!"__container".equals(name)) {
            // A name that doesn't match at this depth removes the whole group from the search.
            if (!keyPath.matches(name, depth)) {
                return;
            }
            currentPartialKeyPath = currentPartialKeyPath.addKey(name);
            depth++;
        }
        for (int i = 0; i < contents.size(); i++) {
            if (contents.get(i) instanceof KeyPathElement) {
                ((KeyPathElement) contents.get(i)).resolveKeyPath(
                        keyPath, depth, accumulator, currentPartialKeyPath);
            }
        }
    }

    @Override
    public void onAnimationUpdate() {
        // Each transform change requests a redraw of the whole drawable.
        lottieDrawable.invalidateSelf();
    }

    @Override
    public String getName() {
        return name;
    }
}
