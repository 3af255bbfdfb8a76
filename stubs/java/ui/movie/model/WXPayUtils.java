// Stand-in for the WeChat pay helper (WeChat open SDK: order request and PayReq to the WeChat app),
// which can't be had here. Billing answers unpaid: asyncGetOrder never pays and tells the order
// screen so.
package ui.movie.model;

import android.app.Activity;
import android.widget.Toast;

public class WXPayUtils {

	private Activity activity;

	public WXPayUtils(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 下单并调起微信支付；此处支付不可用，结果总是未支付
	 */
	public void asyncGetOrder() {
		Toast.makeText(activity, "微信支付未完成，订单未支付", Toast.LENGTH_SHORT).show();
	}
}
