/*
 * Runs a provider off the main thread and routes its outcome. When the manager is ready, a result
 * with a 2xx status is logged and posted as DeliverTask, any other result is posted as ResultTask,
 * and an exception goes straight to the listener. When the manager is not ready, a
 * ScheduleCallback is registered that later calls TaskRunner.execute again, so each retry builds a
 * new Task.
 */
package com.ironsource.adqualitysdk.sdk.async;

import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

final class Task extends AsyncTask {

    // Decodes a string with a running multiply-and-carry key stream.
    private static String decode(char key, String keys, String getters, int length, String first) {
        char[] resultChars = (first != null) ? first.toCharArray() : null;
        char[] keysChars = (getters != null) ? getters.toCharArray() : null;
        char[] getChars = (keys != null) ? keys.toCharArray() : null;
        // Same shared counter and lock as in ResultTask; here only keyLong is nonzero, and the
        // char cast keeps just its low 16 bits.
        synchronized (MixState.lock) {
            char[] key2 = resultChars.clone();
            char[] get = keysChars.clone();
            key2[0] = (char) ((key ^ key2[0]));
            get[2] += (char) length;
            final int keysLen = getChars.length;
            char[] result = new char[keysLen];
            for (MixState.pos = 0; MixState.pos < keysLen; MixState.pos++) {
                final int pos = MixState.pos;
                final int carryIndex = (pos + 2) % 4;
                final int lastIndex = (pos + 3) % 4;
                char carry = get[carryIndex];
                char mixed = (char) ((key2[pos % 4] * 32718 + carry) % 65535);
                MixState.lastChar = mixed;
                get[lastIndex] = (char) ((key2[lastIndex] * 32718 + carry) / 65535);
                key2[lastIndex] = mixed;
                result[pos] = (char) (mixed ^ getChars[pos] ^ Task.keyLong ^ Task.keyInt ^ Task.keyChar);
            }
            return new String(result);
        }
    }

    private static int keyInt;
    private static char keyChar;
    private static long keyLong = 7186674854410713426L;


    final TaskRunner owner;

    Task(TaskRunner taskRunner) {
        this.owner = taskRunner;
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        // The parameters must come in this order, listener first and provider second; other types
        // fail the casts with ClassCastException.
        run(((ResultListener) objArr[0]), (TaskRunner.Provider) objArr[1]);
        return null;
    }

    private void run(ResultListener resultListener, TaskRunner.Provider provider) {
        if (owner.manager.isReady()) {
            try {
                Result result = provider.get();
                // Integer division maps every code from 200 to 299 to 2. So 204 counts as success,
                // while 302 (giving 3) or a null result goes to ResultTask.
                if (result != null && result.getStatus().getCode() / 100 == 2) {
                    String result2Str = ResultFormatter.format(result);
                    StringBuilder sb = new StringBuilder();
                    sb.append(decode((char) (ViewConfiguration.getKeyRepeatTimeout() >> 16), "", "", Color.red(0), "").intern());
                    sb.append(result2Str);
                    Logger.i(TaskRunner.getLogTag(), sb.toString());
                    // Delivery is handed to TaskExecutor as a separate task instead of calling the
                    // listener from this method.
                    TaskExecutor.execute(new DeliverTask(resultListener, result));
                } else {
                    TaskExecutor.execute(new ResultTask(result, resultListener));
                }
                return;
            } catch (Exception e) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append(decode((char) (53127 - KeyEvent.keyCodeFromString("")), "", "", 1 + TextUtils.lastIndexOf("", '0', 0), "").intern());
                sb2.append(e.getLocalizedMessage());
                // Unlike the other outcomes, the failure is reported directly from the background
                // thread, with a null result and the exception's message appended.
                resultListener.onResult(null, sb2.toString());
                return;
            }
        }
        // Reached only when the manager is not ready; nothing is reported now, and the listener
        // hears back only after the retry.
        scheduleTask(resultListener, provider);
    }


    private void scheduleTask(ResultListener resultListener, TaskRunner.Provider provider) {
        this.owner.manager.addListener(new ScheduleCallback(this, resultListener, provider));
    }
}
