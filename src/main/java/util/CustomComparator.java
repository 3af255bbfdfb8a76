package util;

/**
 * 签名时给参数排序(与MyComparator同一规则)
 */
public class CustomComparator extends MyComparator<String> {
}
