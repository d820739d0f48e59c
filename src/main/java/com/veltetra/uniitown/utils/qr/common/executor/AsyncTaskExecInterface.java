package com.veltetra.uniitown.utils.qr.common.executor;

import android.os.AsyncTask;

/**
 * A strategy utility that executes AsyncTasks.
 */
public interface AsyncTaskExecInterface {

	<T> void execute(AsyncTask<T, ?, ?> task, T... args);

}
