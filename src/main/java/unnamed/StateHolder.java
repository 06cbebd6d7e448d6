package unnamed;

/**
 * The state object GlobalState keeps for the whole process.
 */
public class StateHolder {
}
