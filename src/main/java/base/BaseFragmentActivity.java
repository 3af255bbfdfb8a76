package base;

/**
 * 带Fragment的界面的基类，与BaseActivity相同：先setContentView，再super.onCreate
 */
public class BaseFragmentActivity extends BaseActivity {
}
