/*
 * Builds the Lottie path for an animated ellipse from its size and position animations, and caches
 * it until either animation or an attached trim path changes. The constructor registers both
 * animations on the layer and listens to them. Each update runs invalidate, which marks the path
 * stale and asks the drawable to redraw, and the next getPath rebuilds it. setContents attaches
 * simultaneous trim paths that sit before this shape, and getPath applies them after the ellipse
 * is placed.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PointF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.List;

public class EllipseContent implements PathContent, BaseKeyframeAnimation.AnimationListener, KeyPathElement {
  /** Bezier control point factor for approximating a quarter ellipse. */
  private static final float MAGIC_NUMBER = 0.55228f;

  public final Path path = new Path();
  public final String name;
  public final LottieDrawable lottieDrawable;
  public final BaseKeyframeAnimation<?, PointF> sizeAnimation;
  public final BaseKeyframeAnimation<?, PointF> positionAnimation;
  public final CircleShape shapeData;
  public boolean isPathValid;
  public TrimPathMerger trimPathContent=new TrimPathMerger();
  public EllipseContent(LottieDrawable lottieDrawable, BaseLayer layer, CircleShape shapeData) {
    this.name = shapeData.getName();
    this.lottieDrawable = lottieDrawable;
    sizeAnimation = shapeData.getSize().createAnimation();
    positionAnimation = shapeData.getPosition().createAnimation();
    this.shapeData = shapeData;
    layer.addAnimation(sizeAnimation);
    layer.addAnimation(positionAnimation);
    sizeAnimation.addUpdateListener(this);
    positionAnimation.addUpdateListener(this);
  }
  @Override
  public Path getPath() {
    if (isPathValid) {
      return path;
    }

    path.reset();

    // A hidden shape yields an empty path but still counts as valid, so it is not rebuilt until an
    // update arrives.
    if (shapeData.isHidden()) {
      isPathValid = true;
      return path;
    }

    PointF size = sizeAnimation.getCurrentValue();
    float halfWidth = size.x / 2;
    float halfHeight = size.y / 2;
    // Control points sit this far from each axis point. For a 100 by 60 size, halfWidth 50 and
    // halfHeight 30 give cp 27.614 and cp2 16.568.
    float cp = halfWidth * EllipseContent.MAGIC_NUMBER;
    float cp2 = halfHeight * EllipseContent.MAGIC_NUMBER;
    path.reset();
    //从顶点开始画圆
    if (shapeData.isReversed()) {//逆时针
      path.moveTo(0, -halfHeight);
      path.cubicTo(0 - cp, -halfHeight, -halfWidth, 0 - cp2, -halfWidth, 0);
      path.cubicTo(-halfWidth, 0 + cp2, 0 - cp, halfHeight, 0, halfHeight);
      path.cubicTo(0 + cp, halfHeight, halfWidth, 0 + cp2, halfWidth, 0);
      path.cubicTo(halfWidth, 0 - cp2, 0 + cp, -halfHeight, 0, -halfHeight);
    } else {//顺时针
      path.moveTo(0, -halfHeight);
      path.cubicTo(0 + cp, -halfHeight, halfWidth, 0 - cp2, halfWidth, 0);
      path.cubicTo(halfWidth, 0 + cp2, 0 + cp, halfHeight, 0, halfHeight);
      path.cubicTo(0 - cp, halfHeight, -halfWidth, 0 + cp2, -halfWidth, 0);
      path.cubicTo(-halfWidth, 0 - cp2, 0 - cp, -halfHeight, 0, -halfHeight);
    }
    // The ellipse is drawn around the origin and then shifted so its center lands on the animated
    // position.
    PointF position = positionAnimation.getCurrentValue();
    path.offset(position.x, position.y);
    path.close();

    // Trimming runs last, on the final placed path.
    trimPathContent.apply(path);
    isPathValid = true;
    return path;
  }
  @Override
  public <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback) {
    // Only SIZE and POSITION are handled; other properties are ignored.
    if (property == LottieProperty.SIZE) {
      sizeAnimation.setValueCallback((LottieValueCallback<PointF>) callback);
    } else if (property == LottieProperty.POSITION) {
      positionAnimation.setValueCallback((LottieValueCallback<PointF>) callback);
    }
  }
  @Override
  public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
    for (int i = 0; i < contentsBefore.size(); i++) {
      Content content = contentsBefore.get(i);
      if (content instanceof TrimPathContent) {
        TrimPathContent trimPath = (TrimPathContent) content;
        // Trim paths of other types, and any that come after this shape, are not attached here.
        if (trimPath.getType() == ShapeTrimPath.Type.SIMULTANEOUSLY) {
          trimPathContent.addTrimPath(trimPath);
          // Listening makes a trim change call onAnimationUpdate, which invalidates the cached
          // path.
          trimPath.addListener(this);
        }
      }
    }
  }
  public final void invalidate() {
    isPathValid = false;
    lottieDrawable.invalidateSelf();
  }
  @Override
  public void onAnimationUpdate() {
    invalidate();
  }
  @Override
  public String getName() {
    return name;
  }
  @Override
  public void resolveKeyPath(
          KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
    MiscUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
  }
}
