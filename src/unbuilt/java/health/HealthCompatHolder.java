/*
 * Holds one shared HealthCompat instance, created when the class initializes.
 */
package health;

public final class HealthCompatHolder {
    public static final HealthCompat compat = new HealthCompat();
}
