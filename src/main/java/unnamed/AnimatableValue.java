/*
 * K is the keyframe value type, and A is the type the built animation yields.
 */
package unnamed;

/**
 * A parsed property that makes the animation which plays it.
 */
public interface AnimatableValue<K, A> {
    BaseKeyframeAnimation<K, A> createAnimation();
}
