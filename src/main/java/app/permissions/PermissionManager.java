/*
 * Tracks runtime permissions grouped by feature tag, keeps a cached state for each, and notifies
 * listeners when a cached state changes. Every public method posts its work to a Handler on the
 * given Looper. The feature map and listener queue are therefore used on that thread, and
 * callbacks fire there. A permission reports changes through a StateChangeCallback. That callback
 * posts a task which recomputes the state, replaces the cached entry, notifies listeners and
 * queues a full refresh. Listeners are notified one at a time, and each is handed a ChainCallback
 * that must be called to reach the next.
 */
package app.permissions;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.RequiresApi;

import app.log.Logger;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Set;

public class PermissionManager {

@FunctionalInterface
public interface VoidCallback {
	void call();
}

@FunctionalInterface
public interface ResultCallback {
	void onResult(RequestResult state);
}

/**
 * The contract each tracked permission fulfils. getId is the key that requestPermission and change
 * handling match on. setChangeListener receives the callback through which the permission reports
 * that its state may have changed.
 */
public interface Permission {
	abstract public GrantState getState();
	abstract public String getId();
	abstract public PermissionPriority getPriority();
	abstract public boolean getRefreshable();
	abstract public void request(VoidCallback resultCallback);
	abstract public void setChangeListener(VoidCallback callback);
	abstract public void stop();
}

/**
 * The form the app's permission classes are written in: the same permission under other method
 * names, so the manager takes them as they are.
 */
public interface Permission2 extends Permission {
	/**
	 * Same role as Permission.getState, which this interface's default method forwards to.
	 */
	GrantState getGrantState();
	void watch(VoidCallback callback);
	void stopWatching();

	@Override
	default GrantState getState() {
		return getGrantState();
	}

	@Override
	default void setChangeListener(VoidCallback callback) {
		watch(callback);
	}

	@Override
	default void stop() {
		stopWatching();
	}
}

/**
 * The callback argument must be called when the listener is done. Otherwise listeners after this
 * one are not notified of this change.
 */
public interface PermissionChangeListener {
    abstract void onPermissionChanged(String featureTag, PermissionState newState, VoidCallback callback);
}

public interface PermissionsCallback {
    abstract void onPermissions(List<PermissionState> permissions);
}

public interface PermissionMapCallback {
    abstract void onPermissionMap(HashMap<String, List<PermissionState>> permissions);
}

/**
 * Derives state from Context.checkSelfPermission over a group of platform permission ids. A
 * per-feature "reject mode" flag, kept in the "PermissionManager" shared preferences, turns a
 * missing grant into Rejected instead of NotGranted.
 */
public abstract static class PermissionBase implements Permission {

	private final SharedPreferences prefs;
	private final Context context;
	private final String[] permissionIds;
	/**
	 * Keyed by feature tag, so all permissions built with the same tag share one flag.
	 */
	private final String rejectModeKey;

	public PermissionBase(Context context, String[] permissionIds, String featureTag) {
		this.permissionIds = permissionIds;
		this.context = context;
		rejectModeKey = "rejectMode;" + featureTag;
		prefs = context.getSharedPreferences("PermissionManager", Context.MODE_PRIVATE);
	}

	protected boolean isRejectMode() {
		return prefs.getBoolean(rejectModeKey, false);
	}

	protected void setRejectMode(boolean enabled) {
		// commit writes synchronously, so the flag is stored before the next getState reads it.
		prefs.edit().putBoolean(rejectModeKey, enabled).commit();
	}

	@Override
	public GrantState getState() {
		// Below Android M, permissions are granted at install time, so they always report Granted.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return GrantState.Granted;
		}

		// The first id that is not granted decides the result. With ids A and B where only B is
		// denied, the result is NotGranted, or Rejected if reject mode is set.
		for (String permissionId : permissionIds) {
		    if (context.checkSelfPermission(permissionId) != PackageManager.PERMISSION_GRANTED) {
                if (isRejectMode())
                    return GrantState.Rejected;
                else
                    return GrantState.NotGranted;
            }
		}

		// Once every id is granted, the reject flag is cleared. A later loss of the grant then
		// reports NotGranted again.
		if (isRejectMode())
		    setRejectMode(false);

		return GrantState.Granted;
	}

	@Override
	public boolean getRefreshable() {
		return true;
	}
}

public enum GrantState {
	Granted,
	NotGranted,
	Rejected,
	Unknown,
}

public enum PermissionPriority {
	Mandatory,
	Optional
}

public enum RequestResult {
    Ok,
    CantFindPermission,
    CantFindRequestedFeature,
}

public enum ListenerPriority {
	Low,
	High
}

/**
 * Runs the next step of a listener chain as its own handler message.
 */
private static class ChainTask implements Runnable {

	private final ChainCallback callback;

	private ChainTask(ChainCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.manager.notifyNextListener(callback.featureTag, callback.state, callback.listeners, callback.done);
	}
}

/**
 * Holds the chain's position: the sorted listener snapshot and the listeners already notified.
 */
private static class ChainCallback implements VoidCallback {

	private final PermissionManager manager;
	private final String featureTag;
	private final PermissionState state;
	private final List<Pair<ListenerPriority, PermissionChangeListener>> listeners;
	private final List<Pair<ListenerPriority, PermissionChangeListener>> done;

	private ChainCallback(PermissionManager manager, String featureTag, PermissionState state, List<Pair<ListenerPriority, PermissionChangeListener>> listeners, List<Pair<ListenerPriority, PermissionChangeListener>> done) {
		this.manager = manager;
		this.featureTag = featureTag;
		this.state = state;
		this.listeners = listeners;
		this.done = done;
	}

	@Override
    public void call() {
		// Posting rather than calling directly makes the next listener run after the current one
		// has returned, not nested inside its callback.
		manager.handler.post(new ChainTask(this));
    }
}

/**
 * A value snapshot of a permission, compared field by field to detect changes.
 */
public static class PermissionState {
    public GrantState grantState;
    public String permissionId;
    public PermissionPriority priority;
	public boolean refreshable;

	/**
	 * Two states match only if id, grant state, priority and refreshable are all equal. An id
	 * still Granted but with a new priority still counts as a change.
	 */
	@Override
	public boolean equals(Object ob) {
		if (!(ob instanceof PermissionState)) {
			return false;
		}

		PermissionState state = (PermissionState)ob;
		if (!permissionId.equals(state.permissionId))
		    return false;
		if (grantState != state.grantState)
            return false;
		if (!priority.equals(state.priority))
            return false;
		if (refreshable != state.refreshable)
		    return false;

		return true;
	}
}

/**
 * Handles a change reported by one permission, running on the handler thread.
 */
private static class PermissionChangedTask implements Runnable {

	private final StateChangeCallback callback;

	private PermissionChangedTask(StateChangeCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		Logger.debug("PermissionManager", "permissionChanged, feature: " + callback.featureTag + " permissionId: " + callback.permission.getId());
		// The change is dropped if the feature was removed, for example by teardown, before this
		// task ran.
		List<Pair<Permission, PermissionState>> permissions = callback.manager.permissionsByFeature.get(callback.featureTag);
		if (permissions == null) {
			return;
		}

		Pair<Permission, PermissionState> permissionState = null;
		for (Pair<Permission, PermissionState> current : permissions) {
			// Matches by id, so when a feature holds two permissions with the same id, only the
			// first is updated.
			if (callback.permission.getId().equals(current.first.getId())) {
				permissionState = current;
				break;
			}
		}
		if (permissionState == null) {
			Logger.warn("PermissionManager", "permissionChanged, find original entry.");
			return;
		}

		PermissionState state = callback.manager.createState(callback.permission);
		if (!state.equals(permissionState.second)) {
			Logger.warn("PermissionManager", "permissionChanged, permission state was updated, notifying.");
			// The updated entry is moved to the end of the feature's list.
			permissions.remove(permissionState);
			permissions.add(new Pair<>(callback.permission, state));
			callback.manager.notifyChanged(callback.featureTag, state);
		}

		// Runs even when this permission's state is unchanged, because the report may reflect
		// changes in other permissions. The refresh is posted, not run inline.
		callback.manager.refreshAll();
	}
}

/**
 * Registered with each permission through listenForChanges. It posts the work so that a permission
 * may call it from any thread.
 */
private static class StateChangeCallback implements VoidCallback {

	private final PermissionManager manager;
	private final String featureTag;
	private final Permission permission;

	private StateChangeCallback(PermissionManager manager, String featureTag, Permission permission) {
		this.manager = manager;
		this.featureTag = featureTag;
		this.permission = permission;
    }

	@Override
    public void call() {
        manager.handler.post(new PermissionChangedTask(this));
    }
}

final static private String TAG = "PermissionManager";

final Handler handler;
/**
 * Feature tag to a list of each permission paired with its last computed state. Only the cached
 * state is handed to callers; refreshes update it.
 */
final HashMap<String,List<Pair<Permission,PermissionState>>> permissionsByFeature = new HashMap<>();
/**
 * Ordered by PRIORITY_ORDER, Low before High. Iterating the queue does not follow that order,
 * which is why notifyChanged sorts a copy.
 */
private final PriorityQueue<Pair<ListenerPriority,PermissionChangeListener>> changeListeners = new PriorityQueue<>(1, PRIORITY_ORDER);

public PermissionManager(Looper looper) {
	this.handler = new Handler(looper);
}

/**
 * Queries the permission live. The result is compared with the cached state to detect changes.
 */
final PermissionState createState(Permission permission) {
	PermissionState state = new PermissionState();
	state.grantState = permission.getState();
    state.permissionId = permission.getId();
    state.priority = permission.getPriority();
	state.refreshable = permission.getRefreshable();
    return state;
}

/**
 * Compares by identity, so one listener object is registered at most once, whatever priority it
 * was given.
 */
private boolean hasListener(PermissionChangeListener listener) {
	for (Pair<ListenerPriority,PermissionChangeListener> i : changeListeners) {
		if (i.second == listener)
			return true;
	}

	return false;
}

final void notifyChanged(String featureTag, PermissionState newState) {
	// The snapshot fixes which listeners belong to this notification. Listeners added later are
	// not included, and listeners removed meanwhile are skipped by notifyNextListener.
	List<Pair<ListenerPriority, PermissionChangeListener>> snapshot = new ArrayList<>(changeListeners);
	Collections.sort(snapshot, PRIORITY_ORDER);
	notifyNextListener(featureTag, newState, snapshot, new ArrayList<>());
}

// Each listener passes the notification on to the next one through its callback.
final void notifyNextListener(String featureTag, PermissionState newState, List<Pair<ListenerPriority, PermissionChangeListener>> listeners, List<Pair<ListenerPriority, PermissionChangeListener>> done) {
	Pair<ListenerPriority,PermissionChangeListener> next = null;
	// Keeps the last eligible entry, which in the ascending sort means High listeners are reached
	// before Low ones. For a snapshot of Low L1 and High H1, H1 is notified first and L1 second.
	for (Pair<ListenerPriority,PermissionChangeListener> listener : listeners) {
		// Skips listeners already notified and those removed from the live queue since the
		// snapshot was taken.
		if (done.contains(listener) || !changeListeners.contains(listener))
			continue;
		next = listener;
	}

	if (next == null) {
		Logger.debug("PermissionManager", "notifyPermissionChanged no next listener for permission state change: " + newState.permissionId);
		return;
	}

	// Recorded before the call, so the callback's next step does not pick this listener again.
	done.add(next);
	next.second.onPermissionChanged(featureTag, newState, new ChainCallback(this, featureTag, newState, listeners, done));
}

/**
 * Changed entries are removed through the iterator and appended after the loop. Adding during
 * iteration would break the iterator. As a result, changed entries end up at the end of the list.
 */
private void refreshFeatureList(String featureTag, List<Pair<Permission, PermissionState>> permissions) {
    Logger.debug("PermissionManager", "refreshPermissionState() featureTag: " + featureTag);
    Iterator<Pair<Permission, PermissionState>> refreshIter = permissions.iterator();
    List<Pair<Permission, PermissionState>> changedPermissions = new ArrayList<>();
    while (refreshIter.hasNext()) {
        Pair<Permission, PermissionState> current = refreshIter.next();
        PermissionState state = createState(current.first);
        if (!current.second.equals(state)) {
            Logger.debug("PermissionManager", "refreshPermissionState() permission: " + current.second.permissionId + " changed state. granted: " + state.grantState);
            refreshIter.remove();
            changedPermissions.add(new Pair<>(current.first, state));
            // Listeners are notified once per changed permission, in list order.
            notifyChanged(featureTag, state);
        }
    }
    permissions.addAll(changedPermissions);
}

private void listenForChanges(String featureTag, Permission permission) {
	StateChangeCallback callback = new StateChangeCallback(this, featureTag, permission);
	permission.setChangeListener(callback);
}

/**
 * Appends to any list the feature already has and does not check for ids that are already present.
 * Each permission's initial state is cached, and its change listener is attached, on the handler
 * thread.
 */
public void addPermissions(String featureTag, List<Permission> permissions) {
	Runnable add = new Runnable() {
	    @Override
	    public void run() {
			Logger.debug("PermissionManager", "addPermissions, featureTag: " + featureTag);
	        List<Pair<Permission, PermissionState>> list = permissionsByFeature.get(featureTag);
	        if (list == null) {
	            list = new ArrayList<>();
	            permissionsByFeature.put(featureTag, list);
	        }
			for (Permission permission : permissions) {
				Logger.debug("PermissionManager", "addPermission: " + permission.getId() + " featureTag: " + featureTag);
				list.add(new Pair<>(permission, createState(permission)));
				listenForChanges(featureTag, permission);
				Logger.debug("PermissionManager", "permission added");
			}
	    }
	};
	handler.post(add);
}

/**
 * Unknown features yield an empty list. The list is new, but its elements are the cached state
 * objects themselves.
 */
public void getFeaturePermissions(String featureTag, PermissionsCallback callback) {
	Runnable post = new Runnable() {
		@Override
		public void run() {
			List<PermissionState> result = new ArrayList<>();
			List<Pair<Permission, PermissionState>> permissions = permissionsByFeature.get(featureTag);
			if (permissions == null) {
				Logger.debug("PermissionManager", "getFeaturePermissions, no permissions for this feature.");
				callback.onPermissions(result);
				return;
			}
			for (Pair<Permission, PermissionState> permission : permissions) {
				Logger.debug("PermissionManager", "getFeaturePermissions, permission: " + permission.second.permissionId);
				result.add(permission.second);
			}
			callback.onPermissions(result);
		}
	};
	handler.post(post);
}

/**
 * Builds a new map with one state list per feature. The state objects in it are the cached ones.
 */
public void getPermissions(PermissionMapCallback callback) {
	Runnable post = new Runnable() {
		@Override
		public void run() {
			HashMap<String, List<PermissionState>> result = new HashMap<>();
			Set<String> keys = permissionsByFeature.keySet();
			for (String featureTag : keys) {
				Logger.debug("PermissionManager", "getPermissions, featureTag: " + featureTag);
				List<PermissionState> permissionStates = new ArrayList<>();
				List<Pair<Permission, PermissionState>> permissions = permissionsByFeature.get(featureTag);
				for (Pair<Permission, PermissionState> permission : permissions) {
					Logger.debug("PermissionManager", "getPermissions, permission: " + permission.second.permissionId + ", state=" + permission.second.grantState);
					permissionStates.add(permission.second);
				}
				result.put(featureTag, permissionStates);
			}
			callback.onPermissionMap(result);
		}
	};
	handler.post(post);
}

/**
 * Posted, so cached states are compared with live ones only after work queued earlier has run.
 */
public void refreshAll() {
	Runnable refresh = new Runnable() {
	    @Override
	    public void run() {
			Set<String> features = permissionsByFeature.keySet();
			for (String featureTag : features) {
				refreshFeatureList(featureTag, permissionsByFeature.get(featureTag));
			}
		}
	};
	handler.post(refresh);
}

/**
 * Does nothing for an unknown feature.
 */
public void refreshFeature(String featureTag) {
	Runnable refresh = new Runnable() {
		@Override
		public void run() {
			List<Pair<Permission, PermissionState>> permissions = permissionsByFeature.get(featureTag);
			if (permissions == null) {
				return;
			}
			refreshFeatureList(featureTag, permissions);
		}
	};
	handler.post(refresh);
}

/**
 * A listener already registered is ignored, even if a different priority is passed.
 */
public void addListener(PermissionChangeListener listener, ListenerPriority priority) {
	Runnable add = new Runnable() {
		@Override
		public void run() {
			if (hasListener(listener))
				return;
			changeListeners.add(new Pair<>(priority, listener));
		}
	};
	handler.post(add);
}

/**
 * Reports CantFindRequestedFeature or CantFindPermission at once. Ok is reported only when the
 * permission calls back from its request, which does not mean the permission was granted. The
 * callback may be null.
 */
public void requestPermission(String featureTag, String permissionId, ResultCallback callback) {
    Runnable post = new Runnable() {
        @Override
        public void run() {
			Logger.debug("PermissionManager", "requestPermission, featureTag: " + featureTag + " permissionId: " + permissionId);
            List<Pair<Permission, PermissionState>> permissions = permissionsByFeature.get(featureTag);
            if (permissions == null) {
				Logger.debug("PermissionManager", "requestPermission, haven't found requested feature.");
                if (callback != null)
                    callback.onResult(RequestResult.CantFindRequestedFeature);
                return;
            }
            boolean found = false;
            for (Pair<Permission, PermissionState> permission : permissions) {
                // Matched against the cached state's id, not a fresh getId call.
                if (permission.second.permissionId.equals(permissionId)) {
					Logger.debug("PermissionManager", "requestPermission, found permission, requesting");
                    permission.first.request(new VoidCallback() {
						@Override
						public void call() {
							Logger.debug("PermissionManager", "requested permission, featureTag: " + featureTag + " permissionId: " + permissionId);
							if (callback != null)
								callback.onResult(RequestResult.Ok);
						}
					});
                    found = true;
                    break;
                }
            }
            if (!found) {
				Logger.debug("PermissionManager", "requestPermission, haven't found permission.");
                if (callback != null)
                    callback.onResult(RequestResult.CantFindPermission);
            }
        }
    };
    handler.post(post);
}

/**
 * API 18 is required by Looper.quitSafely.
 */
@RequiresApi(api = 18)
public void teardown() {
    Runnable post = new Runnable() {
        @Override
        public void run()  {
            Logger.debug("PermissionManager", "teardown");
            for (List<Pair<Permission, PermissionState>> permissions : permissionsByFeature.values()) {
                for (Pair<Permission, PermissionState> permission : permissions) {
                    permission.first.stop();
                }
            }
            permissionsByFeature.clear();
            changeListeners.clear();
        }
    };
    handler.post(post);
    // quitSafely still delivers messages already queued, including the cleanup above, before the
    // looper stops. Work posted after this point is never run.
    handler.getLooper().quitSafely();
}

/**
 * Removes every entry holding this listener object, matched by identity. A chain already in
 * progress skips it at its next step.
 */
public void removeListener(PermissionChangeListener listener) {
	Runnable remove = new Runnable() {
		@Override
		public void run() {
			Iterator<Pair<ListenerPriority, PermissionChangeListener>> iter = changeListeners.iterator();
			while (iter.hasNext()) {
				Pair<ListenerPriority, PermissionChangeListener> current = iter.next();
				if (current.second == listener)
					iter.remove();
			}
		}
	};
	handler.post(remove);
}

/**
 * Compares by the enum's declaration order, so Low sorts before High.
 */
private final static Comparator<Pair<ListenerPriority,PermissionChangeListener>> PRIORITY_ORDER = new Comparator<Pair<ListenerPriority,PermissionChangeListener>>() {
    @Override
    public int compare(Pair<ListenerPriority,PermissionChangeListener> o1, Pair<ListenerPriority,PermissionChangeListener> o2) {
        return o1.first.compareTo(o2.first);
   }
};
}
