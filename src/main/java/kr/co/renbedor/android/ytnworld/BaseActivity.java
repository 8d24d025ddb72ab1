/*
 * Activity base that stores itself in mCtx during onCreate, so subclasses and their inner classes
 * have a Context.
 */
package kr.co.renbedor.android.ytnworld;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class BaseActivity extends Activity{
	protected Context mCtx = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCtx = this;
	}
}
