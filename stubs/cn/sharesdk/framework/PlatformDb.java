/*
 * Stand-in for ShareSDK's per-platform sign-in record (no registry serves it): the signed-in user's id,
 * or null before a sign-in.
 */
package cn.sharesdk.framework;

public class PlatformDb {

    private String userId;

    public String getUserId() {
        return userId;
    }

    void setUserId(String userId) {
        this.userId = userId;
    }
}
