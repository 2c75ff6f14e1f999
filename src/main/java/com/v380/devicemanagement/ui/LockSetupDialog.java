/*
 * Dialog around a LockPatternView that runs a two-step entry. The first valid drawing is kept in
 * firstPattern, and the second must equal it; a mismatch restarts from the first step. Saving
 * writes the digit string from LockPatternView.patternToString through SharedPreferencesUtil. The
 * header's back arrow and a successful save both leave through close, which runs the callback
 * before dismiss.
 */
package com.v380.devicemanagement.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnoto.Merkury.R;
import com.v380.comm.SharedPreferencesUtil;
import com.v380.main.ui.LockPatternView;

import java.util.ArrayList;
import java.util.List;

/**
 * Records a new unlock pattern: drawn twice (at least 4 dots, both the same), then stored under
 * PWDEORD. Type 1 turns the password on, type 2 changes it (after LockDialog checked the old one).
 * The callback runs whenever the dialog closes, saved or not.
 */
public class LockSetupDialog extends Dialog implements LockPatternView.OnPatternListener {
	private final Context context;
	private final int type;
	private final LockResultCallBack callBack;
	private LockPatternView lockPatternView;
	private TextView mssage;
	private SharedPreferencesUtil sp;
	/** The first drawing, waiting for its confirmation; null before it. */
	private List<LockPatternView.Cell> firstPattern;

	public LockSetupDialog(Context context, int theme, int type, boolean on, LockResultCallBack callBack) {
		super(context, theme);
		this.context = context;
		this.type = type;
		this.callBack = callBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_setup);
		sp = new SharedPreferencesUtil(context);
		lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
		lockPatternView.setOnPatternListener(this);
		mssage = (TextView) findViewById(R.id.mssage);
		((TextView) findViewById(R.id.head_title)).setText(type == 2 ? R.string.modify_password : R.string.OnPassword);
		ImageButton head_left = (ImageButton) findViewById(R.id.head_left);
		head_left.setVisibility(View.VISIBLE);
		head_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		// Starts by asking for the first drawing.
		showMsg(R.string.drawDelockingPattern, Color.WHITE);
	}

	private void showMsg(int id, int color) {
		mssage.setText(context.getString(id));
		mssage.setTextColor(color);
	}

	private void close() {
		if (callBack != null) {
			callBack.result();
		}
		dismiss();
	}

	@Override
	public void onPatternStart() {
	}

	@Override
	public void onPatternCleared() {
	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		// A drawing shorter than 4 dots, such as "123", is rejected without touching firstPattern,
		// so a short confirmation attempt can simply be redrawn.
		if (pattern.size() < 4) {
			showMsg(R.string.leastInputPoint, Color.RED);
		} else if (firstPattern == null) {
			// Kept as its own copy, so later changes to the list passed in cannot alter it.
			firstPattern = new ArrayList<LockPatternView.Cell>(pattern);
			showMsg(R.string.affirmPassern, Color.WHITE);
		} else if (pattern.equals(firstPattern)) {
			sp.addAttribute(SharedPreferencesUtil.PWDEORD, LockPatternView.patternToString(pattern));
			Toast.makeText(context, context.getString(R.string.passwrodOn), Toast.LENGTH_SHORT).show();
			close();
			// Returns before clearPattern because the dialog is closing.
			return;
		} else {
			// A mismatch throws away the first drawing, so the user must draw twice again.
			firstPattern = null;
			showMsg(R.string.setPasswordLastDifferent, Color.RED);
		}
		// Every path that does not save clears the pad for the next drawing.
		lockPatternView.clearPattern();
	}

	public interface LockResultCallBack {
		void result();
	}
}
