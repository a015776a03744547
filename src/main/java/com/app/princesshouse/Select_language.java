/*
 * Lets the user pick English or Spanish, stores the choice and opens the login screen, and also
 * holds a Couchbase Lite pull-replication path with a progress dialog. In that path,
 * data_replication checks connectivity and runs AsyncCallWS_pull_Replication. Its background step
 * calls create_DB, which builds the Manager, opens the "phlite" database and hands off to
 * start_sync. start_sync creates and starts a one-shot pull replication. onPostExecute then
 * attaches a listener that stops the replication and dismisses the dialog once all changes are
 * processed. The fields manager, database, pullReplication, pDialog and sync_over are shared
 * across these steps, and onDestroy releases the first three.
 */
package com.app.princesshouse;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Manager;
import com.couchbase.lite.android.AndroidContext;
import com.couchbase.lite.replicator.Replication;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import utils.Preferences;
import utils.Utils;

public class Select_language extends Activity {
    TextView btn_english,btn_spanish;
    Database database;
    Manager manager;
    URL syncUrl = null;
    Document document;
    String docID = "";
    final String TAG = "CouchLite";
    Replication pullReplication;
    /**
     * Becomes true only inside the replication listener, once the completed count reaches a
     * non-zero total.
     */
    boolean sync_over = false;
    ImageView img_logo_splash;
    /**
     * Created in onPreExecute on the UI thread and dismissed by the replication listener.
     */
    ProgressDialog pDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_language);
        btn_english = (TextView)findViewById(R.id.btn_english);
        btn_spanish = (TextView)findViewById(R.id.btn_spanish);


        img_logo_splash = (ImageView)findViewById(R.id.img_logo_splash);

        btn_english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The code is written both to persistent preferences and to the static Utils
                // field, so readers of either see the new language.
                Preferences.set_language(getApplicationContext(), "en");
                Utils.selected_language = "en";
                Intent in = new Intent(Select_language.this, Login.class);
                startActivity(in);
                // Finishing here means Back from Login does not return to the language picker.
                finish();

            }
        });

        btn_spanish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Preferences.set_language(getApplicationContext(), "es");
                Utils.selected_language = "es";
                Intent in = new Intent(Select_language.this, Login.class);
                startActivity(in);
                finish();
            }
        });
    }

    class AsyncCallWS_pull_Replication extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            pDialog = new ProgressDialog( Select_language.this);
            pDialog.setTitle("Please Wait");
            pDialog.setMessage("Fetching the data From Server...");
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            // Non-cancelable, so the dialog stays until the listener dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread; pullReplication is assigned only if create_DB reaches
            // start_sync.
            create_DB();

            return null;
        }

        @Override
        protected void onPostExecute(String param) {

            pullReplication.addChangeListener(new Replication.ChangeListener(){

                @Override
                public void changed(Replication.ChangeEvent event) {
                    Replication replication = event.getSource();
                    Log.e("testApp","Replication start");

                    int processed = replication.getCompletedChangesCount();
                    int total = replication.getChangesCount();
                    // Without this guard, a 0 / 0 event before any changes are counted would look
                    // complete. For example, 40 / 40 stops the replication, while 0 / 0 is
                    // ignored.
                    if(total>0){
                        if(total == processed){
                            sync_over = true;
                            replication.stop();
                            if (pDialog.isShowing())
                                pDialog.dismiss();

                        }

                        String msg = String.format("Replicator processed %d / %d", processed, total);
                        Log.e("testApp",msg);

                    }

                }
            }
            );
        }

    }
    public void data_replication(){
        // When offline, no task is started and the activity closes after the toast.
        if (Utils.isOnline(getApplicationContext())) {
            AsyncCallWS_pull_Replication task = new AsyncCallWS_pull_Replication();
            task.execute();
        } else {
            Toast.makeText(this, "Network error.",
                    Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    public void create_DB() {


        // create a manager
        try {
            // On IOException the method returns with manager still null, so nothing is opened or
            // replicated.
            manager = new Manager(new AndroidContext(this), Manager.DEFAULT_OPTIONS);
            Log.d(TAG, "Manager created");
        } catch (IOException e) {
            Log.e(TAG, "Cannot create manager object");
            return;
        }


        String dbname = "phlite";
        // An invalid name only logs; no database is opened and start_sync is not reached.
        if (!Manager.isValidDatabaseName(dbname)) {
            Log.e(TAG, "Bad database name");
        }else{

            try {
                database = manager.getDatabase(dbname);
                Log.d(TAG, "Database created");
            } catch (CouchbaseLiteException e) {
                Log.e(TAG, "Cannot get database");
                return;
            }

            // The database is created first so start_sync can reopen it through the same manager.
            start_sync(dbname);
        }
    }

    public String start_sync(String dbname) {
        URL syncUrl = null;
        try {
            // Returns the database already opened by create_DB, reassigning the shared field.
            database = manager.getDatabase(dbname);
            syncUrl = new URL("http://10.0.1.113:4985/beer-sample-sync/");

        } catch (MalformedURLException e) {    // Should never happen
            throw new RuntimeException(e);
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        pullReplication = database.createPullReplication(syncUrl);
        // Non-continuous, so the replication ends after pulling the changes present at start.
        pullReplication.setContinuous(false);
        pullReplication.start();
        return null;
    }

    protected void onDestroy() {
        super.onDestroy();  // Always call the superclass method first
        // Both checks cover the case where the task never ran or failed before these fields were
        // set.
        if (pullReplication != null) {
            pullReplication.stop();
        }
        if (manager != null) {
            manager.close();
        }
    }

}
