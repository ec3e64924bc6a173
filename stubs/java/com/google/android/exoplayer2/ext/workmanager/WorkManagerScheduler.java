// Stand-in for ExoPlayer extension-workmanager 2.14.2 WorkManagerScheduler (not served): restarts a DownloadService through WorkManager.
package com.google.android.exoplayer2.ext.workmanager;

import android.content.Context;
import android.content.Intent;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import com.google.android.exoplayer2.scheduler.Requirements;
import com.google.android.exoplayer2.scheduler.Scheduler;
import com.google.android.exoplayer2.util.Util;

public final class WorkManagerScheduler implements Scheduler {

  private static final String KEY_SERVICE_ACTION = "service_action";
  private static final String KEY_SERVICE_PACKAGE = "service_package";
  private static final String KEY_REQUIREMENTS = "requirements";
  private static final int SUPPORTED_REQUIREMENTS =
      Requirements.NETWORK
          | Requirements.NETWORK_UNMETERED
          | (Util.SDK_INT >= 23 ? Requirements.DEVICE_IDLE : 0)
          | Requirements.DEVICE_CHARGING
          | Requirements.DEVICE_STORAGE_NOT_LOW;

  private final String workName;

  /** @param workName A name for the work, unique among this app's unique works. */
  public WorkManagerScheduler(String workName) {
    this.workName = workName;
  }

  @Override
  public boolean schedule(Requirements requirements, String servicePackage, String serviceAction) {
    // Requirements that SUPPORTED_REQUIREMENTS leaves out are dropped without a word, while
    // ExoPlayer's scheduler filters them first and logs a warning naming the ignored ones.
    Constraints.Builder constraints = new Constraints.Builder();
    if (requirements.isUnmeteredNetworkRequired()) {
      constraints.setRequiredNetworkType(NetworkType.UNMETERED);
    } else if (requirements.isNetworkRequired()) {
      constraints.setRequiredNetworkType(NetworkType.CONNECTED);
    }
    if (Util.SDK_INT >= 23 && requirements.isIdleRequired()) {
      constraints.setRequiresDeviceIdle(true);
    }
    constraints.setRequiresCharging(requirements.isChargingRequired());
    constraints.setRequiresStorageNotLow(requirements.isStorageNotLowRequired());
    Data inputData =
        new Data.Builder()
            .putInt(KEY_REQUIREMENTS, requirements.getRequirements())
            .putString(KEY_SERVICE_PACKAGE, servicePackage)
            .putString(KEY_SERVICE_ACTION, serviceAction)
            .build();
    OneTimeWorkRequest workRequest =
        new OneTimeWorkRequest.Builder(SchedulerWorker.class)
            .setConstraints(constraints.build())
            .setInputData(inputData)
            .build();
    WorkManager.getInstance().enqueueUniqueWork(workName, ExistingWorkPolicy.REPLACE, workRequest);
    return true;
  }

  @Override
  public boolean cancel() {
    WorkManager.getInstance().cancelUniqueWork(workName);
    return true;
  }

  @Override
  public Requirements getSupportedRequirements(Requirements requirements) {
    return requirements.filterRequirements(SUPPORTED_REQUIREMENTS);
  }

  /** Starts the download service once the requirements are met. */
  public static final class SchedulerWorker extends Worker {

    private final Context context;

    public SchedulerWorker(Context context, WorkerParameters workerParams) {
      super(context, workerParams);
      this.context = context;
    }

    @Override
    public Result doWork() {
      Data inputData = getInputData();
      Requirements requirements = new Requirements(inputData.getInt(KEY_REQUIREMENTS, 0));
      if (requirements.getNotMetRequirements(context) != 0) {
        return Result.retry();
      }
      Intent intent =
          new Intent(inputData.getString(KEY_SERVICE_ACTION))
              .setPackage(inputData.getString(KEY_SERVICE_PACKAGE));
      Util.startForegroundService(context, intent);
      return Result.success();
    }
  }
}
