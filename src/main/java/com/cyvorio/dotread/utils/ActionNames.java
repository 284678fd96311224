/*
 * Holds one shared, mutable string constant whose value is "friend_action".
 */
package com.cyvorio.dotread.utils;

public class ActionNames {
  // 好友相关
  public static String friendAction = "friend_action";
}
