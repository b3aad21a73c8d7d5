// Stand-in for the JPush Android client, which no registry serves: the alias-result callback
// the app passes to JPushInterface.setAlias. Code 0 means success (the app also handles 6002).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
