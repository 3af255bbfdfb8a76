package base;

public class MyBaseActivity extends BaseActivity {
}
