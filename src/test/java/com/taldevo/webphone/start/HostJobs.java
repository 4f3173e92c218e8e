package com.taldevo.webphone.start;

import android.app.Application;
import android.app.JobSchedulerImpl;
import android.app.Service;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;

import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import me.pushy.sdk.Pushy;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The phone's job scheduler, the host's part (StartApp.prepareHost). Robolectric's only records
 * the jobs (its shadow still does here, and lists the pending ones); as on Android, each job runs
 * through the service that its JobInfo names and the manifest declares, bound and started with the
 * job's parameters: a scheduled job once its minimum latency has passed (unless cancelled or
 * replaced by then), work enqueued (JobIntentService.enqueueWork) at once, each item handed to the
 * running job as it dequeues it. The push SDK's jobs stay unrun: they would connect to its MQTT
 * broker, and none is served.
 */
final class HostJobs extends JobSchedulerImpl {
    private final Application app;
    private final Handler main = new Handler(Looper.getMainLooper());
    /** The work not yet dequeued of each running job, by job id. */
    private final Map<Integer, Deque<JobWorkItem>> running = new HashMap<>();

    private HostJobs(Application app) {
        super(app, null);
        this.app = app;
    }

    /** Makes this the app's job scheduler. */
    static void install(Application app) {
        ShadowContextImpl context = Shadow.extract(app.getBaseContext());
        context.setSystemService(Context.JOB_SCHEDULER_SERVICE, new HostJobs(app));
    }

    @Override
    public int schedule(JobInfo job) {
        int result = super.schedule(job);
        if (job.getService().getClassName().startsWith(Pushy.class.getPackage().getName())) {
            say("the push SDK's job " + job.getId() + " (" + job.getService().getClassName() + ") stays unrun: no MQTT broker is served");
        } else if (result == RESULT_SUCCESS) {
            main.postDelayed(() -> {
                if (getPendingJob(job.getId()) == job) {
                    run(job, new ArrayDeque<>(), "scheduled, after " + job.getMinLatencyMillis() + " ms");
                }
            }, job.getMinLatencyMillis());
        }
        return result;
    }

    @Override
    public int enqueue(JobInfo job, JobWorkItem work) {
        int result = super.enqueue(job, work);
        synchronized (running) {
            Deque<JobWorkItem> queue = running.get(job.getId());
            if (queue != null) {
                queue.add(work);
                return result;
            }
            running.put(job.getId(), queue = new ArrayDeque<>(List.of(work)));
            Deque<JobWorkItem> started = queue;
            main.post(() -> run(job, started, "work enqueued"));
        }
        return result;
    }

    /** Binds the job's service and starts the job, which ends when it says so or has dequeued all its work. */
    private void run(JobInfo job, Deque<JobWorkItem> queue, String why) {
        ComponentName name = job.getService();
        ServiceController<? extends Service> service;
        Intent bind = new Intent().setComponent(name);
        try {
            service = Robolectric.buildService(Class.forName(app.getPackageManager().getServiceInfo(name, 0).name)
                    .asSubclass(Service.class), bind).create();
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException("no service of the manifest runs job " + job.getId(), e);
        }
        AtomicBoolean done = new AtomicBoolean();
        Runnable finish = () -> {
            if (done.getAndSet(true)) {
                return;
            }
            synchronized (running) {
                running.remove(job.getId(), queue);
            }
            main.post(() -> {
                service.unbind().destroy();
                if (getPendingJob(job.getId()) == job) {
                    cancel(job.getId());
                }
            });
        };
        Binder callback = new Binder();
        callback.attachInterface((IInterface) Proxy.newProxyInstance(IJobCallback.class.getClassLoader(),
                new Class<?>[] {IJobCallback.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "dequeueWork":
                            synchronized (running) {
                                JobWorkItem next = queue.poll();
                                if (next == null) {
                                    finish.run();
                                }
                                return next;
                            }
                        case "completeWork":
                            return true;
                        case "acknowledgeStartMessage":
                            if (!(Boolean) args[1]) {
                                finish.run();
                            }
                            return null;
                        case "jobFinished":
                            finish.run();
                            return null;
                        case "asBinder":
                            return callback;
                        default:
                            return null;
                    }
                }), IJobCallback.class.getName());
        say("the app's job " + job.getId() + " started service " + name.getClassName() + " (" + why + ")");
        try {
            IJobService.Stub.asInterface(service.get().onBind(bind)).startJob(new JobParameters(callback, null, job.getId(),
                    job.getExtras(), job.getTransientExtras(), job.getClipData(), job.getClipGrantFlags(), false,
                    job.isExpedited(), job.isUserInitiated(), null, null, null));
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void say(String line) {
        System.out.println("[start] " + line);
    }
}
