/*
 * Exposes the custom push-message permission name as a constant for code to use.
 */
package com.torvenia.lizhi_square;

/** 权限声明类 */
public final class  Manifest {
  
  public static final class permission {
    /** 授予允许应用程序接收推送消息的能力 */
    public static final String JPUSH_MESSAGE = "com.torvenia.lizhi_square.permission.JPUSH_MESSAGE";
  }
}
