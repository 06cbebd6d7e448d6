/*
 * Two channel names that isChannel compares against exactly, case included.
 */
package unnamed;

/**
 * Install channels that change what the app does (compared with ChannelUtil.isChannel).
 */
public class ChannelConstants {

    public static final String SEAP = "seap";

    public static final String DIGITAL = "digital";
}
