/*
 * Comment writing screen. JumpActivity starts it with a cid extra, and onCreate picks the matching
 * CommentObj from AnySignMemcache and builds the shared pad layout. Confirm stores a copy of the
 * drawn bitmap on the comment and encodes it, then reports through the session listener. Cancel
 * reports onCancel, and any other close reports onDismiss. The finished flag keeps onDestroy from
 * reporting a second time.
 */
package cn.org.bjca.anysign.android.api.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.domain.ContextID;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.core.UI.WritingPadView;

/**
 * 批注界面：显示待抄写的文字、手写板，取消、清除、确定。批注对象是 AnySignMemcache 中最后加入的、cid 相同的 CommentObj。
 */
public class CommentActivity extends Activity {

	private static final String EXTRA_CID = "cid";

	private int cid;
	private CommentObj comment;
	private OnSignatureResultListener listener;
	private WritingPadView padView;
	private boolean finished;

	public static void JumpActivity(Context context, int cid, AnySignMemcache memcache) {
		Intent intent = new Intent(context, CommentActivity.class);
		intent.putExtra(EXTRA_CID, cid);
		// Starting an activity from a non-Activity context, such as the application context,
		// requires the new-task flag.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The value is -1 when the extra is absent, and that matches only a comment whose cid is
		// -1.
		cid = getIntent().getIntExtra(EXTRA_CID, -1);
		AnySignMemcache memcache = AnySignMemcache.getInstance();
		// There is no break, so when several comments share a cid, the last one added wins.
		for (CommentObj obj : memcache.getCommentObjs()) {
			if (obj.cid == cid) {
				comment = obj;
			}
		}
		if (comment == null) {
			// With no match the screen closes without any callback; setting finished keeps
			// onDestroy quiet.
			finished = true;
			finish();
			return;
		}
		listener = memcache.getResultListener();
		padView = new WritingPadView(this, comment.penColor, comment.penSize, true);

		TextView text = new TextView(this);
		text.setText(comment.commitment == null ? "" : comment.commitment);
		// A size of zero or less falls back to 18, and a color of -1 falls back to black.
		text.setTextSize(comment.editBarTextSize > 0 ? comment.editBarTextSize : 18);
		text.setTextColor(comment.editBarTextColor != -1 ? comment.editBarTextColor : Color.BLACK);
		setContentView(SignatureActivity.padLayout(this, text, padView, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				padView.clear();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		}));
	}

	/**
	 * 签名核心的批注 cid 带 300 的偏移，印章批注的 cid 就是签名序号
	 */
	private int index() {
		// Example: if isMassInput(302) holds, cid 302 is reported as index 2; otherwise the cid is
		// passed on unchanged.
		return ContextID.isMassInput(cid) ? cid - 300 : cid;
	}

	private void confirm() {
		// An empty pad only shows a toast; nothing is stored or reported.
		if (padView.isEmpty()) {
			Toast.makeText(this, "请先书写", Toast.LENGTH_SHORT).show();
			return;
		}
		Bitmap image = padView.scaleSignature(1.0f);
		// An immutable ARGB_8888 copy is stored, so the comment keeps its own bitmap while the
		// result carries the original one.
		comment.setSignature(image.copy(Bitmap.Config.ARGB_8888, false));
		comment.encodeBitmap();
		// finished is set before finish() so that onDestroy does not also send onDismiss.
		finished = true;
		finish();
		// The listener was captured in onCreate, so a later clearAll on the memcache does not stop
		// this callback.
		if (listener != null) {
			SignResult result = new SignResult();
			result.signIndex = index();
			result.signType = SignatureType.SIGN_TYPE_COMMENT;
			result.resultCode = 0;
			result.signature = image;
			listener.onSignResult(result);
		}
	}

	private void cancel() {
		finished = true;
		finish();
		if (listener != null) {
			listener.onCancel(index(), SignatureType.SIGN_TYPE_COMMENT);
		}
	}

	@Override
	public void onBackPressed() {
		cancel();
	}

	@Override
	protected void onDestroy() {
		if (!finished && listener != null) {
			listener.onDismiss(index(), SignatureType.SIGN_TYPE_COMMENT);
		}
		super.onDestroy();
	}
}
