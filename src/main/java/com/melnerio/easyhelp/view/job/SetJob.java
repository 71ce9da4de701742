/*
 * Defines a persisted queue job at priority 1000 in its own "setTask" group, so these jobs run one
 * at a time and apart from downloads.
 */
package com.melnerio.easyhelp.view.job;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

/**
 * 远程设置Job
 */

public class SetJob extends Job {

    public static final String set_tag = "setTask" ;
    private static final String GROUP_TAG = "setTask";
    /**
     * Protected, so only subclasses or this package can create instances.
     */
    protected SetJob() {
        super(new Params(1000).persist().groupBy(GROUP_TAG));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {

    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return null;
    }
}
