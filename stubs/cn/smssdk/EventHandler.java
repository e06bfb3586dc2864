/*
 * Stand-in for the SMS verification-code service's event handler (no registry serves it): SMSSDK calls
 * afterEvent(event, result, data) on the calling thread once a request is answered.
 */
package cn.smssdk;

public abstract class EventHandler {
    public abstract void afterEvent(int event, int result, Object data);
}
