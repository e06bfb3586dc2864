/*
 * Stand-in for the JPush alias/tag callback (no registry serves it): code 0 is success.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
