/*
 * On timeout, marks the worker stopped for time-out, notifies it, then removes its pending poll
 * task from the worker's handler.
 */
package com.pingan.shakepay.activity.collection;

final class TimeoutRunnable implements Runnable {
  private CollectionWorker task;

  TimeoutRunnable(CollectionWorker task) {
    super();
    this.task = task;
  }

  @Override
  public final void run() {
    task.setState(CollectionState.STOP_FOR_TIME_OUT);
    task.dispatchTimeout();
    task.handler.removeCallbacks(task.pollTask);
  }


}
