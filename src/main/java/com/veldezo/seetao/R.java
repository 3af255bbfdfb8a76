package com.veldezo.seetao;

/**
 * 存放seetao模块使用到的R资源（与应用的R取值一致）
 */
public final class R {
    public static final class color {
        /** 与 com.torvenia.lizhi_square.R.color.white 相同 */
        public static final int white = 0x7f060004;
    }
}
