/*
 * Holds one trim's settings as plain numbers: start and end in percent, offset in degrees.
 * TrimPathMerger turns them into fractions when it trims. start, end and offset are not final, and
 * the merger reads them on each apply, so a change takes effect on the next trim.
 */
package unnamed;

import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.ArrayList;
import java.util.List;

/**
 * Trims the paths of the contents before it to start..end percent, shifted by offset degrees.
 */
public class TrimPathContent implements Content {
    public final String name;
    public final ShapeTrimPath.Type type;
    public float start;
    public float end;
    public float offset;
    public final List<BaseKeyframeAnimation.AnimationListener> listeners = new ArrayList<>();

    /**
     * No range check is made: values outside 0..100 or 0..360 are kept and passed on as given.
     */
    public TrimPathContent(String name, ShapeTrimPath.Type type, float start, float end, float offset) {
        this.name = name;
        this.type = type;
        this.start = start;
        this.end = end;
        this.offset = offset;
    }

    public ShapeTrimPath.Type getType() {
        return type;
    }

    public void addListener(BaseKeyframeAnimation.AnimationListener listener) {
        listeners.add(listener);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
    }
}
