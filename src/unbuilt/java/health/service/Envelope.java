/*
 * Mutable holder with an integer kind tag and three untyped public slots that callers fill in.
 */
package health.service;

public final class Envelope {
    public int kind;
    public Object extra;
    public Object extraData;
    public Object payload;

    public Envelope() {
    }
}
