package com.px.client.task;

import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.Log;
import com.px.client.db.PermissionCheckResult;
import com.px.client.module.ClientTaskModule;
import com.px.client.module.PxClientModuleManager;
import com.px.view.login.LoginTask;
import com.px.view.uis.UpgradePermissionDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import unnamed.CallbackHost;
import unnamed.ElementFactory;
import unnamed.ServiceFactory;
import unnamed.TaskCallback;
import unnamed.TaskHandler;
import unnamed.UpgradeTaskCallback;

/**
 * The client's task module: tasks run on four worker threads, each with a server session of its
 * own (the first worker has pc, the others a fork of it; after a login, a fork of the session it
 * logged in on: a fork made before any login has no account and never connects), and an
 * UpgradeTaskCallback whose result
 * code asks for a permission is run again after each authorisation in the UpgradePermissionDialog
 * until it passes or the dialog is cancelled. unnamed.ClientTaskModule is the same module in the
 * program's version.
 */
public class ClientTaskModuleImpl implements ClientTaskModule, ThreadFactory {
	private static final String TAG = "ClientTaskModuleImpl";
	private final ElementFactory pc = ServiceFactory.create();
	private final List<ElementFactory> sessions = new ArrayList<ElementFactory>();
	private final ThreadLocal<ElementFactory> workerPc = new ThreadLocal<ElementFactory>() {
		@Override
		protected ElementFactory initialValue() {
			synchronized (sessions) {
				final ElementFactory session = sessions.isEmpty() ? pc : pc.fork();
				sessions.add(session);
				return session;
			}
		}
	};
	/** The session of the latest login, and per worker the login its session was taken from. */
	private volatile ElementFactory login;
	private final ThreadLocal<ElementFactory> workerLogin = new ThreadLocal<ElementFactory>();
	private final ExecutorService workers = Executors.newFixedThreadPool(4, this);
	private PxClientModuleManager context;
	private UpgradePermissionDialog dialog;

	@Override
	public String getName() {
		return "通信任务管理";
	}

	@Override
	public String getType() {
		return "ClientTask";
	}

	@Override
	public void setWrapModule(Module module) {
	}

	@Override
	public int init(ModuleManager mm) {
		this.context = (PxClientModuleManager) mm;
		return 0;
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public void destroy(ModuleManager mm) {
		workers.shutdownNow();
		closeConnection();
	}

	@Override
	public Thread newThread(Runnable r) {
		final Thread thread = new Thread(r, "服务器交互操作");
		thread.setDaemon(true);
		return thread;
	}

	private void submit(final Runnable task) {
		if (!workers.isShutdown()) {
			workers.execute(new Runnable() {
				@Override
				public void run() {
					try {
						task.run();
					} catch (Throwable e) {
						Log.e(TAG, e);
					}
				}
			});
		}
	}

	/** This worker's session, forked again from the latest login's session when taken before it. */
	private ElementFactory session() {
		ElementFactory session = workerPc.get();
		final ElementFactory latest = login;
		if (latest != null && latest != session && workerLogin.get() != latest) {
			synchronized (sessions) {
				sessions.remove(session);
				if (session != pc) {
					session.close();
				}
				session = latest.fork();
				sessions.add(session);
			}
			workerPc.set(session);
		}
		workerLogin.set(latest);
		return session;
	}

	@Override
	public void addClientTask(final TaskHandler clientTask) {
		submit(new Runnable() {
			@Override
			public void run() {
				final ElementFactory session = session();
				clientTask.doTask(session);
				if (clientTask instanceof LoginTask) {
					login = session;
					workerLogin.set(session);
				}
			}
		});
	}

	@Override
	public void addClientTask(UpgradeTaskCallback clientTask) {
		addClientTask(clientTask, 0);
	}

	@Override
	public void addClientTask(final UpgradeTaskCallback clientTask, final int delayCheckTime) {
		submit(new Runnable() {
			@Override
			public void run() {
				runUpgrade(session(), clientTask, delayCheckTime);
			}
		});
	}

	@Override
	public void addClientTask(final TaskCallback clientTask, final int delayCheckTime) {
		submit(new Runnable() {
			@Override
			public void run() {
				clientTask.onTaskResult(session(), delayCheckTime);
			}
		});
	}

	/** Shows the dialog again while the job's result code still asks for a permission. */
	private void runUpgrade(ElementFactory session, UpgradeTaskCallback job, int type) {
		if (!session.isSupportedCode(job.doTask(session, type))) {
			return;
		}
		synchronized (this) {
			if (dialog == null) {
				dialog = new UpgradePermissionDialog(context, session);
			}
		}
		try {
			while (true) {
				if (!dialog.show()) {
					job.onCancelUpgradePermission(type);
					break;
				}
				if (!session.isSupportedCode(job.doTask(session, type))) {
					break;
				}
				dialog.setErr(-1);
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		dialog.reset();
	}

	/** Disconnects every worker's session; the next request on it connects again. */
	@Override
	public void closeConnection() {
		synchronized (sessions) {
			for (ElementFactory session : sessions) {
				session.close();
			}
		}
	}

	@Override
	public ElementFactory getPc() {
		return pc;
	}

	/** A result when the cashier holds the permission, null when it must be authorised. */
	@Override
	public PermissionCheckResult preCheckPermission(int permissionCode) {
		return context.getClientSetModule().checkPermission(new int[] { permissionCode }) ? new PermissionCheckResult() : null;
	}

	@Override
	public boolean upgradePermission(ElementFactory client) {
		return dialog != null && dialog.upgradePermission(client);
	}

	/** Sends the authoriser's credentials on client; true when the server accepts them. */
	@Override
	public boolean upgradePermission(CallbackHost info, ElementFactory client) {
		if (info == null) {
			return false;
		}
		client.getReaderDevice().readPair(info.getName(), info.getPassword());
		return client.getCount() == 0;
	}

	@Override
	public CallbackHost getUpgradePermissionInfo() {
		return dialog != null ? dialog.getUpgradePermissionInfo() : null;
	}

	@Override
	public void resetUpgradePermissionDialog() {
		if (dialog != null) {
			dialog.reset();
		}
	}

	/** Shows the dialog with the error npc; the authoriser's permission codes, or null if cancelled. */
	@Override
	public synchronized String[] checkUpgradePermission(int npc, ElementFactory client) {
		if (dialog == null) {
			dialog = new UpgradePermissionDialog(context, client);
		}
		dialog.setErr(npc);
		return dialog.show() ? dialog.getPermissions() : null;
	}
}
