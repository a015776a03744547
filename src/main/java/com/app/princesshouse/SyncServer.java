/*
 * Shows the splash layout with a progress dialog while it pulls the local database from the sync
 * server once, then opens the Dashboard on success or shows a network error, and finishes in both
 * cases. onCreate checks connectivity and starts an AsyncTask: its onPreExecute shows the dialog
 * and its background step calls start_sync. The replication's change listener calls sync_finished
 * when the pull stops. sync_finished moves back to the UI thread, where the done flag lets only
 * its first call act.
 */
package com.app.princesshouse;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.auth.Authenticator;
import com.couchbase.lite.auth.BasicAuthenticator;
import com.couchbase.lite.replicator.Replication;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import utils.LiteViews;
import utils.Preferences;
import utils.Utils;

/**
 * The first sync after a login (or when Splash finds newer data on the server): a one-shot pull
 * of the local database from the Sync Gateway, limited to the user's role channel and "public",
 * then the Dashboard.
 */
public class SyncServer extends Activity {

	final String TAG = "CouchLite";
	Database database;
	Replication pullReplication;
	ProgressDialog pDialog = null;
	/**
	 * Filled by start_sync with the user's role channel followed by "public".
	 */
	List<String> channels = new ArrayList<String>();
	/**
	 * Read and set only inside the Runnable posted by sync_finished, so it changes on the UI
	 * thread; once set, later stop events are ignored.
	 */
	boolean done = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		// Utils.context must be set before LiteViews.open runs, because open reads the files
		// directory from it.
		Utils.context = getApplicationContext();
		Utils.pdialog_title();

		if (Utils.isOnline(getApplicationContext())) {
			AsyncCallWS_pull_Replication task = new AsyncCallWS_pull_Replication();
			task.execute();
		} else {
			Toast.makeText(this, "Network error.", Toast.LENGTH_SHORT).show();
			// Without a connection the activity closes at once; no dialog has been shown yet.
			finish();
		}
	}

	/**
	 * Runs on the task's background thread. A new role or refreshed server data ("changed") pulls
	 * everything again into an empty database. The listener is attached before the pull starts.
	 */
	public void start_sync() {
		try {
			database = LiteViews.open();
			if (Preferences.get_user_role_changed(getApplicationContext(), "user_role_changed").equals("changed")) {
				// Only a role-change flag of exactly "changed" discards local data; setting the
				// flag to "not" afterwards makes the next sync keep what is stored.
				database.delete();
				database = LiteViews.open();
				Preferences.set_user_role_changed(getApplicationContext(), "not");
			}
			channels.add(Preferences.get_user_role(getApplicationContext(), "user_role"));
			channels.add("public");
			pullReplication = database.createPullReplication(new URL(Utils.base_sync_URL));
		} catch (IOException e) {
			Log.e(TAG, "Cannot open the database", e);
		} catch (CouchbaseLiteException e) {
			Log.e(TAG, "Cannot open the database", e);
		}
		// A failure above leaves pullReplication null, so the screen ends with the error toast and
		// no pull is started.
		if (pullReplication == null) {
			sync_finished(false);
			return;
		}
		// A one-shot pull stops on its own once it has caught up, which produces the STOPPED
		// status the listener waits for.
		pullReplication.setContinuous(false);
		Authenticator auth = new BasicAuthenticator("YOUR_SYNC_USERNAME", "YOUR_SYNC_PASSWORD");
		pullReplication.setAuthenticator(auth);
		pullReplication.setChannels(channels);
		pullReplication.addChangeListener(new Replication.ChangeListener() {
			@Override
			public void changed(Replication.ChangeEvent event) {
				Replication replication = event.getSource();
				// Logs progress such as "Replicator processed 40 / 120": completed changes over
				// the changes known so far.
				Log.e("testApp", String.format("Replicator processed %d / %d",
						replication.getCompletedChangesCount(), replication.getChangesCount()));
				if (replication.getStatus() == Replication.ReplicationStatus.REPLICATION_STOPPED) {
					// A stop with no last error counts as success; any recorded error takes the
					// error path.
					sync_finished(replication.getLastError() == null);
				}
			}
		});
		pullReplication.start();
	}

	/** Called once the pull has stopped: stores the sync and opens the Dashboard, or reports the error. */
	public void sync_finished(final boolean success) {
		// The listener may run off the UI thread, so the dialog, toast and activity calls are
		// posted to it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (done) {
					return;
				}
				done = true;
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}
				if (success) {
					Preferences.set_First_time(getApplicationContext(), "no");
					// Stores the time of this completed pull in milliseconds since the epoch.
					Preferences.set_sync_timestamp(getApplicationContext(), System.currentTimeMillis());
					Intent in = new Intent(SyncServer.this, Dashboard.class);
					startActivity(in);
				} else {
					Toast.makeText(SyncServer.this, "Network error.", Toast.LENGTH_SHORT).show();
				}
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a pull that is still running when the activity is destroyed.
		if (pullReplication != null) {
			pullReplication.stop();
		}
	}

	class AsyncCallWS_pull_Replication extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(SyncServer.this);
			pDialog.setTitle(Utils.p_dialog_title);
			pDialog.setMessage(Utils.p_dialog_message);
			pDialog.setIndeterminate(false);
			// Not cancelable, so the dialog stays up until sync_finished dismisses it.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// The null result is unused; completion comes from the replication listener, not from
			// this task returning.
			start_sync();
			return null;
		}
	}
}
