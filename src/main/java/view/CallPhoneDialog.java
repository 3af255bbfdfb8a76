/*
 * Bottom-styled dialog that shows one phone number with cancel and confirm buttons; cancel closes
 * it and confirm starts a direct call to that number. onCreate sets the layout before looking up
 * views, then wires both buttons to this class's onClick.
 */
package view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvenia.lizhi_square.R;

public class CallPhoneDialog extends Dialog implements View.OnClickListener {
    private TextView tv_cancal, tv_sure, tv_phone;
    private String phone;
    private Context mContext;
    public CallPhoneDialog(Context context,String phone) {
        super(context, R.style.MyDialogStyleBottom);
        this.phone = phone;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Has to come before initView, since findViewById searches the content view set here.
        setContentView(R.layout.call_dialog);
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        tv_cancal = (TextView) findViewById(R.id.tv_cancal);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_phone.setText(phone);
    }


    private void initListener() {
        tv_cancal.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
    }

    private void initData() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_cancal:
                dismiss();
                break;
            case R.id.tv_sure:
                // ACTION_CALL dials without a confirmation screen and needs the CALL_PHONE
                // permission. The number is appended to "tel:" unchanged, and the dialog stays
                // open after the call starts.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                mContext.startActivity(intent);
                break;

        }
    }


}
