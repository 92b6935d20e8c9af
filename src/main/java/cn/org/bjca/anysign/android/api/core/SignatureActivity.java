/*
 * Signature writing screen for two kinds of session, chosen by the mode extra. By default it finds
 * the SignatureObj in AnySignMemcache whose cid equals the signIndex extra. In "sds" mode it finds
 * the SealSignObj in AnySignSealMemcache with that signIndex. Each mode installs its own
 * BJCAAnySignOnConfirmListener and builds the pad from the object's pen and title settings. The
 * three buttons, the back key and onDestroy all route to that listener, and padLayout is also used
 * by CommentActivity.
 */
package cn.org.bjca.anysign.android.api.core;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnConfirmListener;
import cn.org.bjca.anysign.android.api.Interface.OnSealSignResultListener;
import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.domain.SealSignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.core.BJCAAnySignSignatureObj;
import cn.org.bjca.anysign.core.SignStrokeData;
import cn.org.bjca.anysign.core.UI.WritingPadView;

/**
 * 签名界面：标题、手写板，取消、清除、确定。"sps" 模式签 AnySignMemcache 中 cid 为 signIndex 的签名对象，
 * "sds" 模式签 AnySignSealMemcache 中序号为 signIndex 的印章签名对象。
 */
public class SignatureActivity extends Activity {

	public static final String EXTRA_INDEX = "signIndex";
	public static final String EXTRA_MODE = "mode";

	int signIndex;
	SignatureObj signatureObj;
	SealSignObj sealSignObj;
	SignResult signResult;
	SealSignResult sealSignResult;
	OnSignatureResultListener signResultListener;
	OnSealSignResultListener sealSignResultListener;
	ConfigManager configManager;
	SignStrokeData customSignData;
	WritingPadView signatureView;
	private BJCAAnySignOnConfirmListener confirmListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The index is -1 when the extra is absent.
		signIndex = getIntent().getIntExtra(EXTRA_INDEX, -1);
		// Also points the shared ConfigManager at this activity's context.
		configManager = ConfigManager.getInstance(this);
		// Any mode other than exactly "sds", including no mode at all, takes the signature path.
		if ("sds".equals(getIntent().getStringExtra(EXTRA_MODE))) {
			openSeal();
			return;
		}
		AnySignMemcache memcache = AnySignMemcache.getInstance();
		// There is no break, so the last object with a matching cid wins.
		for (SignatureObj sig : memcache.getSignatureObjs()) {
			if (sig.cid == signIndex) {
				signatureObj = sig;
			}
		}
		if (signatureObj == null) {
			// With no match the screen closes without a callback; confirmListener stays null,
			// which keeps onDestroy quiet.
			finish();
			return;
		}
		signResult = new SignResult();
		signResultListener = memcache.getResultListener();
		customSignData = signatureObj.customSignature;
		confirmListener = new SignatureConfirmCallback(this);
		signatureView = new WritingPadView(this, signatureObj.penColor, signatureObj.penSize,
				signatureObj.enableSignatureRecording);
		setContentView(layout(signatureObj.title));
	}

	private void openSeal() {
		AnySignSealMemcache sealMemcache = AnySignSealMemcache.getInstance();
		for (SealSignObj obj : sealMemcache.getSealSignObjs()) {
			if (obj.signIndex == signIndex) {
				sealSignObj = obj;
			}
		}
		if (sealSignObj == null) {
			finish();
			return;
		}
		sealSignResult = new SealSignResult();
		sealSignResultListener = sealMemcache.getResultListener();
		confirmListener = new SealConfirmCallback(this);
		// In seal mode the pen color, pen size, recording flag and title come from getWriteObj
		// rather than from the seal object's own fields.
		BJCAAnySignSignatureObj writeObj = sealSignObj.getWriteObj(sealSignObj);
		signatureView = new WritingPadView(this, writeObj.penColor, writeObj.penSize,
				writeObj.enableSignatureRecording);
		setContentView(layout(writeObj.title));
	}

	private LinearLayout layout(String title) {
		TextView titleView = null;
		// A null title leaves out the header row entirely.
		if (title != null) {
			titleView = new TextView(this);
			titleView.setText(title);
			titleView.setTextSize(20);
			titleView.setTextColor(Color.BLACK);
		}
		return padLayout(this, titleView, signatureView, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (signatureView != null) {
					signatureView.clear();
				}
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a non-empty pad reaches onConfirm; layout is built only after
				// confirmListener is set, so it is non-null here.
				if (signatureView != null && signatureView.isEmpty()) {
					Toast.makeText(SignatureActivity.this, "请先书写", Toast.LENGTH_SHORT).show();
				} else {
					confirmListener.onConfirm();
				}
			}
		});
	}

	/**
	 * 签名与批注界面共用的布局：白底竖排，header（可为 null）在上，手写板占满余下高度，底部取消、清除、确定
	 */
	static LinearLayout padLayout(Activity activity, View header, View pad, View.OnClickListener cancel,
			View.OnClickListener clear, View.OnClickListener confirm) {
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		if (header != null) {
			root.addView(header);
		}
		// A height of 0 with weight 1 lets the pad take all the height left after the header and
		// the button bar.
		root.addView(pad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout bar = new LinearLayout(activity);
		root.addView(bar);
		addButton(bar, "取消", cancel);
		addButton(bar, "清除", clear);
		addButton(bar, "确定", confirm);
		return root;
	}

	private static void addButton(LinearLayout bar, String text, View.OnClickListener listener) {
		Button button = new Button(bar.getContext());
		button.setText(text);
		button.setOnClickListener(listener);
		// A width of 0 with weight 1 splits the bar into three equal buttons.
		bar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	}

	private void cancel() {
		// The callback runs before finish(), so onCancel comes before onDestroy makes its
		// onDismiss check.
		confirmListener.onCancel();
		finish();
	}

	@Override
	public void onBackPressed() {
		cancel();
	}

	/**
	 * 关闭界面；结果与监听仍留在本对象上
	 */
	public void destroy() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Closed without confirm or cancel: both clear signatureView first.
		if (signatureView != null && confirmListener != null) {
			confirmListener.onDismiss();
		}
		super.onDestroy();
	}
}
