package com.torvenia.lizhi_square;

/**
 * 自动生成的帮助类，用于检查BuildConfig
 */
public final class BuildConfig {
  /**
   * true/false当应用调试模式打开时, 构建可以使用它来执行某些操作。
   */
  public static final boolean DEBUG = true;
}
