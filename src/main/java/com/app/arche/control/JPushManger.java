/*
 * Keeps the push service alias in step with the logged-in user's uid by calling
 * JPushInterface.setAliasAndTags with an empty tag set. The last alias confirmed with result 0 is
 * cached in SharedPreferences "JPush_prefer" under "JPush_alias", so a repeat request for the same
 * alias returns early. sAliasVersion numbers the requests, so a delayed retry runs only when no
 * newer set or clear has happened since.
 */
package com.app.arche.control;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.app.arche.MyApplication;
import com.app.arche.db.UserInfo;

import java.util.HashSet;
import java.util.Set;

public class JPushManger {
    /**
     * Bumped by each setAlias call that reaches the SDK and by each clearAlias; retries compare
     * against it.
     */
    private static volatile int sAliasVersion;

    public static void setAlias(){
      // With a logged-in user, their uid becomes the alias; with no user, the alias is cleared.
      if(UserInfo.getUserInfo()!=null){
          String alias=UserInfo.getUserInfo().uid;
          setAlias(alias);
      }else{
          clearAlias();
      }
    }




    public static void setAlias(final String alias){
        if(MyApplication.gContext==null) return;
        // An alias already saved after a result 0 is not sent again; for example, once "u1" is
        // cached, setAlias("u1") returns at once.
        if(alias.equals(getAlias())) return;
        final int version=++sAliasVersion;
        Set<String> tag=new HashSet<>();
        JPushInterface.setAliasAndTags(MyApplication.gContext, alias, tag, new TagAliasCallback() {
            @Override
            public void gotResult(int resultCode, String s, Set<String> set) {
                switch (resultCode){
                    case 0:
                        //保存alias 到本地
                        saveAlias(alias);
                        break;
                    // On result 6002, a retry is posted 60000 ms later, provided gHandler exists.
                    // Other non-zero codes are neither saved nor retried.
                    case 6002:
                        if(MyApplication.gHandler!=null){
                            MyApplication.gHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Example: setAlias("a") takes version 3. If clearAlias runs
                                    // before the retry, the version becomes 4, and the stale retry
                                    // is skipped.
                                    if(version==sAliasVersion) setAlias(alias);
                                }
                            },60000);
                        }
                        break;
                }
            }
        });

    }


    public static void clearAlias(){
        if(MyApplication.gContext==null) return;
        // The bump cancels any pending retry. The empty alias is saved at once with no callback,
        // so getAlias no longer matches a uid, and the next setAlias for that uid calls the SDK
        // again.
        sAliasVersion++;
        Set<String> tag=new HashSet<>();
        JPushInterface.setAliasAndTags(MyApplication.gContext, "", tag,null);
       saveAlias("");
    }



    /**
     * Returns the cached alias, or an empty string when there is no context or nothing has been
     * saved.
     */
    private static String getAlias(){
        if(MyApplication.gContext!=null){
            SharedPreferences sp=MyApplication.gContext.getSharedPreferences("JPush_prefer",Context.MODE_PRIVATE);
            return sp.getString("JPush_alias","");
        }
        return "";
    }


    private static void saveAlias(String str){
        if(MyApplication.gContext!=null){
            SharedPreferences sp=MyApplication.gContext.getSharedPreferences("JPush_prefer",Context.MODE_PRIVATE);
            sp.edit().putString("JPush_alias",str).apply();
        }
    }
}
