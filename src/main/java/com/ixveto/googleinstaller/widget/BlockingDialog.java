/*
 * Shows an AlertDialog and blocks the calling thread until it closes, by running a nested
 * Looper.loop() on that thread. Builder.show() puts a fresh LoopExitHandler in the static handler
 * field, shows the dialog and then loops. Each button click and the cancel listener post one
 * message to that handler, whose handleMessage throws. The throw unwinds out of Looper.loop() into
 * show()'s catch, so show() returns. Because handler is one static field, only the most recently
 * shown dialog is wired to end the loop.
 */
package com.ixveto.googleinstaller.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AlertDialog;

/**
 * 同步阻塞的对话框：显示后进入消息循环，点击任一按钮或取消对话框时抛出异常以退出循环
 */
public class BlockingDialog extends AlertDialog {

	protected BlockingDialog( ) {
		super(null, 0);
	}

	private static class LoopExitHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// The throw is the only way out of the nested loop; it escapes Looper.loop() and is
			// caught in Builder.show().
			throw new RuntimeException( );
		}
	}

	public interface ActionCallback {
		public void onConfirm( );
	}

	public static Handler handler;

	public static class ButtonClickListener implements DialogInterface.OnClickListener {

		ActionCallback listener;

		protected ButtonClickListener(ActionCallback listener) {
			this.listener = listener;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The exit message is only queued here, so dismiss() and the callback below still run
			// inside the nested loop, before show() returns.
			Message msg = handler.obtainMessage( );
			handler.sendMessage(msg);
			dialog.dismiss( );
			if (listener != null)
				listener.onConfirm( );
		}
	}

	public static class Builder {
		private Context context;
		private int themeResId, titleResId, messageResId, positiveResId, negativeResId;
		private boolean cancelable;
		ActionCallback positiveListener, negativeListener;

		public Builder(@NonNull Context context, @StyleRes int themeResId) {
			this.context = context;
			this.themeResId = themeResId;
		}

		public Builder setTitle(@StringRes int titleId) {
			this.titleResId = titleId;
			return this;
		}

		public Builder setMessage(@StringRes int messageId) {
			this.messageResId = messageId;
			return this;
		}

		public Builder setPositiveButton(@StringRes int textId, ActionCallback listener) {
			this.positiveResId = textId;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(@StringRes int textId, ActionCallback listener) {
			this.negativeResId = textId;
			this.negativeListener = listener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public void show( ) {
			// The no-argument Handler binds to the current thread's Looper, which is the one
			// Looper.loop() below runs; it also replaces any handler left by an earlier dialog.
			BlockingDialog.handler = new LoopExitHandler( );
			new AlertDialog.Builder(context, themeResId).setTitle(titleResId).setPositiveButton(positiveResId, new ButtonClickListener(positiveListener)).setNegativeButton(negativeResId, new ButtonClickListener(negativeListener)).setMessage(messageResId).setCancelable(cancelable).setOnCancelListener(dialog -> handler.sendMessage(handler.obtainMessage( ))).create( ).show( );
			try {
				Looper.loop( );
			} catch (Exception e) {
			}
		}
	}

}
