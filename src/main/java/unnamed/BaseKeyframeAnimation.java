/*
 * Base for values animated over a list of keyframes ordered by progress. setProgress clamps the
 * new progress to the span the keyframes cover, and it notifies listeners only when the visible
 * value can change. Reads go from the current keyframe (cached while it still contains the
 * progress), to the linear progress within that keyframe, to its interpolator. The subclass's
 * getValueAt then turns this into a value, and that value is cached. Start and end progress are
 * computed lazily and kept, so the keyframe list is expected not to change after construction.
 */
package unnamed;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

import com.airbnb.lottie.L;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseKeyframeAnimation<K, A> {
    /**
     * While set, getCurrentValue skips its cache and calls getValueAt on every read.
     */
    @Nullable
    public ValueCallback<A> valueCallback;
    @Nullable
    public Keyframe<K> cachedKeyframe;
    @Nullable
    public A cachedValue = null;
    @Nullable
    public Keyframe<K> previousKeyframe;
    /**
     * -1 marks each of these three as not yet computed; any real progress lies in 0..1.
     */
    public float lastInterpolatedProgress = -1.0f;
    public float startProgress = -1.0f;
    public float endProgress = -1.0f;
    public final List<? extends Keyframe<K>> keyframes;
    public boolean isDiscrete = false;
    /**
     * Called in registration order by notifyListeners.
     */
    public final List<AnimationListener> listeners = new ArrayList(1);
    public float progress = 0.0f;

    public interface AnimationListener {
        void onAnimationUpdate();
    }

    public abstract A getValueAt(Keyframe<K> keyframe, float keyframeProgress);

    public BaseKeyframeAnimation(List<? extends Keyframe<K>> keyframes) {
        this.keyframes = keyframes;
    }

    public void addUpdateListener(AnimationListener listener) {
        this.listeners.add(listener);
    }

    public void notifyListeners() {
        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onAnimationUpdate();
        }
    }

    public void markDiscrete() {
        this.isDiscrete = true;
    }

    /**
     * On an empty keyframe list the call does nothing and progress keeps its old value.
     */
    public void setProgress(@FloatRange(from = 0.0d, to = 1.0d) float newProgress) {
        if (!this.keyframes.isEmpty()) {
            // Taken before progress changes, so a move across a keyframe boundary can be detected.
            Keyframe<K> oldKeyframe = getCurrentKeyframe();
            // For example, with keyframes spanning 0.1 to 0.9, setProgress(0.95) stores 0.9 and
            // setProgress(0.05) stores 0.1.
            if (newProgress < getStartProgress()) {
                newProgress = getStartProgress();
            } else if (newProgress > getEndProgress()) {
                newProgress = getEndProgress();
            }
            if (newProgress != this.progress) {
                this.progress = newProgress;
                Keyframe<K> newKeyframe = getCurrentKeyframe();
                // Staying within the same static keyframe cannot change the value, so listeners
                // are skipped only in that case.
                if (oldKeyframe != newKeyframe || !newKeyframe.isStatic()) {
                    notifyListeners();
                }
            }
        }
    }

    /**
     * Detaches the previous callback before attaching the new one, so at most one callback points
     * at this animation.
     */
    public void setValueCallback(@Nullable ValueCallback<A> valueCallback) {
        if (this.valueCallback != null) {
            this.valueCallback.setAnimation(null);
        }
        this.valueCallback = valueCallback;
        if (valueCallback != null) {
            valueCallback.setAnimation(this);
        }
    }

    public float getProgress() {
        return this.progress;
    }

    @FloatRange(from = 0.0d, to = 1.0d)
    public float getEndProgress() {
        if (this.endProgress == -1.0f) {
            // The end of the last keyframe, or 1 when there are no keyframes; computed once, then
            // reused.
            this.endProgress = this.keyframes.isEmpty() ? 1.0f : this.keyframes.get(this.keyframes.size() - 1).getEndProgress();
        }
        return this.endProgress;
    }

    @FloatRange(from = 0.0d, to = 1.0d)
    public final float getStartProgress() {
        if (this.startProgress == -1.0f) {
            this.startProgress = this.keyframes.isEmpty() ? 0.0f : this.keyframes.get(0).getStartProgress();
        }
        return this.startProgress;
    }

    public float getLinearProgress() {
        // A discrete animation always reports 0, so its value comes from the interpolator at 0 of
        // whichever keyframe is current.
        if (this.isDiscrete) {
            return 0.0f;
        }
        Keyframe<K> keyframe = getCurrentKeyframe();
        if (keyframe.isStatic()) {
            return 0.0f;
        }
        // For example, a keyframe from 0.2 to 0.6 at progress 0.3 gives (0.3 - 0.2) / (0.6 - 0.2)
        // = 0.25.
        return (this.progress - keyframe.getStartProgress()) / (keyframe.getEndProgress() - keyframe.getStartProgress());
    }

    public float getInterpolatedProgress() {
        Keyframe<K> keyframe = getCurrentKeyframe();
        if (keyframe.isStatic()) {
            return 0.0f;
        }
        // Static keyframes return 0 above, so the interpolator is consulted only for keyframes
        // that change.
        return keyframe.interpolator.getInterpolation(getLinearProgress());
    }

    public A getCurrentValue() {
        Keyframe<K> keyframe = getCurrentKeyframe();
        float interpolatedKeyframeProgress = getInterpolatedProgress();
        // Reuses the cached value when no value callback is set and both the keyframe and its
        // interpolated progress match the previous read.
        if (this.valueCallback == null && keyframe == this.previousKeyframe && this.lastInterpolatedProgress == interpolatedKeyframeProgress) {
            return this.cachedValue;
        }
        this.previousKeyframe = keyframe;
        this.lastInterpolatedProgress = interpolatedKeyframeProgress;
        A value = getValueAt(keyframe, interpolatedKeyframeProgress);
        this.cachedValue = value;
        return value;
    }

    /**
     * Needs a non-empty keyframe list, since the lookup reads the last element.
     */
    public Keyframe<K> getCurrentKeyframe() {
        L.beginSection("BaseKeyframeAnimation#getCurrentKeyframe");
        if (this.cachedKeyframe != null && this.cachedKeyframe.containsProgress(this.progress)) {
            L.endSection("BaseKeyframeAnimation#getCurrentKeyframe");
            return this.cachedKeyframe;
        }
        // Starts from the last keyframe, which covers any progress at or past its start, including
        // the clamped end.
        Keyframe<K> keyframe = this.keyframes.get(this.keyframes.size() - 1);
        if (this.progress < keyframe.getStartProgress()) {
            // Scans backwards for a keyframe containing the progress. If none does, the loop ends
            // holding the first keyframe.
            for (int i = this.keyframes.size() - 1; i >= 0; i--) {
                keyframe = this.keyframes.get(i);
                if (keyframe.containsProgress(this.progress)) {
                    break;
                }
            }
        }
        this.cachedKeyframe = keyframe;
        L.endSection("BaseKeyframeAnimation#getCurrentKeyframe");
        return keyframe;
    }
}
