package com.ironsource.adqualitysdk.sdk.async;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import org.json.JSONObject;

public final class TaskRunner {

	private static char[] table;
	private static char modulus;
	private static String logTag;

	// Decodes a string pair by pair through a square lookup table of side "modulus".
	private static String decode(int length, byte shift, String encoded) {
		char[] encodedChars = encoded != null ? encoded.toCharArray() : null;
		synchronized (StringCipherC.lock) {
			char[] lookup = table;
			char size = modulus;
			char[] decoded = new char[length];
			if (length % 2 != 0) {
				length--;
				decoded[length] = (char) (encodedChars[length] - shift);
			}
			if (length > 1) {
				StringCipherC.index = 0;
				while (StringCipherC.index < length) {
					StringCipherC.first = encodedChars[StringCipherC.index];
					StringCipherC.second = encodedChars[StringCipherC.index + 1];
					if (StringCipherC.first == StringCipherC.second) {
						decoded[StringCipherC.index] = (char) (StringCipherC.first - shift);
						decoded[StringCipherC.index + 1] = (char) (StringCipherC.second - shift);
					} else {
						StringCipherC.row1 = StringCipherC.first / size;
						StringCipherC.col1 = StringCipherC.first % size;
						StringCipherC.row2 = StringCipherC.second / size;
						StringCipherC.col2 = StringCipherC.second % size;
						if (StringCipherC.col1 == StringCipherC.col2) {
							StringCipherC.row1 = ((StringCipherC.row1 + size) - 1) % size;
							StringCipherC.row2 = ((StringCipherC.row2 + size) - 1) % size;
							decoded[StringCipherC.index] = lookup[StringCipherC.row1 * size + StringCipherC.col1];
							decoded[StringCipherC.index + 1] = lookup[StringCipherC.row2 * size + StringCipherC.col2];
						} else if (StringCipherC.row1 == StringCipherC.row2) {
							StringCipherC.col1 = ((StringCipherC.col1 + size) - 1) % size;
							StringCipherC.col2 = ((StringCipherC.col2 + size) - 1) % size;
							decoded[StringCipherC.index] = lookup[StringCipherC.row1 * size + StringCipherC.col1];
							decoded[StringCipherC.index + 1] = lookup[StringCipherC.row2 * size + StringCipherC.col2];
						} else {
							decoded[StringCipherC.index] = lookup[StringCipherC.row1 * size + StringCipherC.col2];
							decoded[StringCipherC.index + 1] = lookup[StringCipherC.row2 * size + StringCipherC.col1];
						}
					}
					StringCipherC.index += 2;
				}
			}
			String result = new String(decoded);
			return result;
		}
	}

	static void initCipherTable() {
		modulus = '\u0006';
		table = new char[]{};
	}

	static String getLogTag() {
		return logTag;
	}

	private boolean stopped = false;
	TaskManager manager;

	public TaskRunner(Context context) {
		this.manager = new TaskManager(context.getApplicationContext());
	}

	final void execute(ResultListener resultListener, Provider provider) {
		if (stopped) {
			Logger.d(getLogTag(), decode(63 - ((android.os.Process.getThreadPriority(0) + 20) >> 6), (byte) (KeyEvent.getDeadChar(0, 0) + 90), "").intern());
		} else {
			TimeSource2.run(new Task(this), resultListener, provider);
		}
	}

	public final void cancel() {
		manager.stop();
		stopped = true;
	}

	public final TaskManager getManager() {
		return manager;
	}

	@TargetApi(3)
	public final void submit(String str, JSONObject jSONObject, ResultListener resultListener) {
		if (!TextUtils.isEmpty(str)) {
			execute(resultListener, new SubmitTask(jSONObject, str));
		} else {
			Logger.w(getLogTag(), decode(77 + (ViewConfiguration.getKeyRepeatTimeout() >> 16), (byte) (39 - Drawable.resolveOpacity(0, 0)), "").intern());
		}
	}

	static {
		initCipherTable();
		logTag = decode(Drawable.resolveOpacity(0, 0) + 14, (byte) -TextUtils.indexOf("", '0', 0, 0), "").intern();
	}

	interface Provider {
		Result get();
	}
}
