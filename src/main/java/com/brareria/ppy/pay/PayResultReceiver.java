/*
 * Broadcast receiver that handles a payment result intent by reading its integer "errcode" extra.
 * A code of 0 calls the callback and shows a success toast, -2 shows a cancel toast, and any other
 * code is shown as it is. Only intents whose action equals the empty string are handled.
 */
package com.brareria.ppy.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brareria.ppy.R;
import com.brareria.ppy.util.ToastUtils;

public class PayResultReceiver extends BroadcastReceiver {

	PayCallback callback;

	public PayResultReceiver(PayCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent == null){
			return;
		}

		if (TextUtils.equals(intent.getAction(), "")){

			String transaction = "";

			// 从Intent中获取支付结果码
			int errCode = intent.getIntExtra("errcode", -100);
			// A missing extra yields -100, which falls to the last branch and is shown as "-100".
			if(errCode == 0){
				if (callback!=null) {
					// The callback receives an empty string, since no transaction data is read
					// from the intent.
					callback.onResult(transaction);
				}
				ToastUtils.show(R.string.pay_result_success);
			} else if (errCode == -2) {
				ToastUtils.show(R.string.pay_result_cancel);
			} else {
				ToastUtils.show(Integer.toString(errCode));
			}
		}
	}

	public interface PayCallback{
		void onResult(Object result);
	}
}
