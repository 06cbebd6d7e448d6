/*
 * Holds array positions that depend on the platform release, computes them once when the class
 * loads, and reads a string argument at one of those positions.
 */
package unnamed;

import com.zenvolix.lib.utils.compat.BuildCompat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CompatIndexes {

    @NotNull
    public static final CompatIndexes INSTANCE = new CompatIndexes();

    public static int firstIndex;

    public static int secondIndex;

    public static int thirdIndex;

    public static int fourthIndex;

    public static int fifthIndex;

    public static int sixthIndex;

    public static int seventhIndex;

    public static int nextIndex;

    // On R and above every index is shifted by one
    static {
        // On R and above, firstIndex through sixthIndex are 3 to 8, seventhIndex is 10 and
        // nextIndex ends at 11. Otherwise they are 2 to 7, 9 and 10. In both cases one slot is
        // skipped between sixthIndex and seventhIndex.
        if (BuildCompat.isR()) {
            nextIndex++;
            nextIndex++;
            firstIndex = ++nextIndex;
            secondIndex = ++nextIndex;
            thirdIndex = ++nextIndex;
            fourthIndex = ++nextIndex;
            fifthIndex = ++nextIndex;
            sixthIndex = ++nextIndex;
            nextIndex++;
            seventhIndex = ++nextIndex;
            nextIndex++;
        }
        else{
            nextIndex++;
            firstIndex = ++nextIndex;
            secondIndex = ++nextIndex;
            thirdIndex = ++nextIndex;
            fourthIndex = ++nextIndex;
            fifthIndex = ++nextIndex;
            sixthIndex = ++nextIndex;
            nextIndex++;
            seventhIndex = ++nextIndex;
            nextIndex++;
        }
    }

    @Nullable
    public final String getStringArg(@Nullable Object[] obj){
        // Returns null for a null array or for one too short to reach secondIndex. A non-String
        // element at that position makes the cast throw ClassCastException.
        if (obj != null) {
            if (obj.length > secondIndex) {
                return (String) obj[secondIndex];
            }
        }
        return null;
    }


}
