/*
 * Declares five marker constants. Each is a separate a3.g_2 instance built from its own name and
 * the value 1.
 */
package coroutines;

public abstract class StateConstants {

    public static final a3.g_2 STATE_REG = new a3.g_2("STATE_REG", 1);

    public static final a3.g_2 STATE_COMPLETED = new a3.g_2("STATE_COMPLETED", 1);

    public static final a3.g_2 STATE_CANCELLED = new a3.g_2("STATE_CANCELLED", 1);
    public static final a3.g_2 NO_RESULT = new a3.g_2("NO_RESULT", 1);
    public static final a3.g_2 PARAM_CLAUSE_0 = new a3.g_2("PARAM_CLAUSE_0", 1);
}
