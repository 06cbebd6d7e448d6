/*
 * Holds one parsed Lottie animation: canvas bounds, frame range and rate, top-level layers with an
 * id lookup, precomp layer lists, fonts, glyphs, images and assets, plus warnings and a
 * performance tracker. initialize sets every data field at once, and until then the references are
 * null, so findAsset, toString and the layer and precomp lookups would throw. The remaining
 * methods read those fields or derive small values from them, such as the duration.
 */
package unnamed;

import static androidx.annotation.RestrictTo.Scope.LIBRARY;

import android.graphics.Rect;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.collection.LongSparseArray;
import androidx.collection.SparseArrayCompat;

import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.model.Font;
import com.airbnb.lottie.model.FontCharacter;
import com.airbnb.lottie.model.layer.Layer;
import com.airbnb.lottie.utils.Logger;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class AnimationComposition {

  public final PerformanceTracker performanceTracker = new PerformanceTracker();
  /**
   * Because this is a set, a repeated warning is stored once, though addWarning still logs it each
   * time.
   */
  public final HashSet<String> warnings = new HashSet<>();
  /**
   * This count is kept apart from warnings, and only incrementWarningCount changes it, by any
   * amount.
   */
  public int warningCount = 0;

  public List<Asset> assets;
  public Map<String, List<Layer>> precompLayers;
  public Map<String, LottieImageAsset> imageAssets;
  public SparseArrayCompat<FontCharacter> characters;
  public Map<String, Font> fonts;
  public List<Layer> layers;
  public LongSparseArray<Layer> layersById;
  public Rect bounds;
  public float startFrame;
  public float endFrame;
  public float frameRate;

  /**
   * This flag is only stored and reported; it does not switch the tracker, which
   * setPerformanceTrackingEnabled does.
   */
  public boolean performanceTrackingFlag;

  @RestrictTo(LIBRARY) public void addWarning(String warning) {
    Logger.warning(warning);
    warnings.add(warning);
  }

  /**
   * A linear scan returns the first asset whose matchesId accepts id, or null when none does.
   */
  @Nullable public Asset findAsset(String id) {
    for (int i = 0, count = assets.size(); i < count; i++) {
      Asset asset = assets.get(i);
      if (asset.matchesId(id)) {
        return asset;
      }
    }
    return null;
  }

  @RestrictTo(LIBRARY) 
  public void initialize(Rect bounds, float startFrame, float endFrame, float frameRate,
      List<Layer> layers, LongSparseArray<Layer> layerMap,
      Map<String, List<Layer>> precompLayers, Map<String, Font> fonts,
      SparseArrayCompat<FontCharacter> characters, Map<String, LottieImageAsset> images, 
      List<Asset> assets) {
    this.bounds = bounds;
    this.startFrame = startFrame;
    this.endFrame = endFrame;
    this.frameRate = frameRate;
    this.layers = layers;
    this.layersById = layerMap;
    this.precompLayers = precompLayers;
    this.fonts = fonts;
    this.characters = characters;
    this.imageAssets = images;
    this.assets = assets;

  }

  @Override public String toString() {
    final StringBuilder sb = new StringBuilder("LottieComposition:\n");
    for (Layer layer : layers) {
      sb.append(layer.toString("\t"));
    }
    return sb.toString();
  }

  public Rect getBounds() {
    return bounds;
  }

  public float getDurationFrames() {
    // This is a frame span, not a count: startFrame 0 and endFrame 90 give 90.
    return endFrame - startFrame;
  }

  public float getDurationMs() {
    // Seconds times 1000, truncated to a whole millisecond by the long cast and then widened back
    // to float: 90 frames at 30 fps gives 3000, and 1 frame at 3 fps gives 333.33, truncated to
    // 333.
    return (long)((getDurationFrames() / frameRate) * 1000);
  }

  @RestrictTo(LIBRARY)
  public float getStartFrame() {
    return startFrame;
  }

  @RestrictTo(LIBRARY)
  public float getEndFrame() {
    return endFrame;
  }

  public float getFrameRate() {
    return frameRate;
  }

  public Map<String, Font> getFonts() {
    return fonts;
  }

  public PerformanceTracker getPerformanceTracker() {
    return performanceTracker;
  }

  /**
   * Set whether or not to track {@link #getPerformanceTracker() performance data}
   */
  public void setPerformanceTrackingEnabled(boolean enabled) {
    performanceTracker.setEnabled(enabled);
  }

  public List<Layer> getLayers() {
    return layers;
  }

  @RestrictTo(LIBRARY)
  public boolean hasPerformanceTrackingFlag() {
    return performanceTrackingFlag;
  }

  @RestrictTo(LIBRARY) @Nullable public List<Layer> getPrecompLayers(String refId) {
    // Returns null when no precomp list was registered under refId.
    return precompLayers.get(refId);
  }

  @RestrictTo(LIBRARY) public void setPerformanceTrackingFlag(boolean flag) {
    this.performanceTrackingFlag = flag;
  }

  public SparseArrayCompat<FontCharacter> getCharacters() {
    return characters;
  }

  public Map<String, LottieImageAsset> getImageAssets() {
    return imageAssets;
  }

  @RestrictTo(LIBRARY) public int getWarningCount() {
    return warningCount;
  }

  @RestrictTo(LIBRARY) public void incrementWarningCount(int amount) {
    warningCount += amount;
  }

  @RestrictTo(LIBRARY) public Layer getLayerById(long id) {
    // LongSparseArray.get returns null for an unknown id.
    return layersById.get(id);
  }
}
