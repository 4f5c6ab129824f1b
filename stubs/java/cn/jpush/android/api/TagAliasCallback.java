// Stand-in for the JPush client's alias callback (cn.jpush.android.api). See JPushInterface.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
