package base;

/**
 * 标记实现了刷新/加载更多处理的界面
 */
public interface PullToRefreshListener {
}
