// Stands in for firebase.mobile.client.FirebaseClient (proprietary Firebase realtime-database
// wrapper): each app's tree is a JSON file on the device; writes, reads and listeners work on
// "/"-separated paths, and listeners are called at once on the caller's thread.
package firebase.mobile.client;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class FirebaseClient {

    /** Gets the value at a path: a JSONObject for a node, a String/Number/Boolean for a leaf, null if absent. */
    public interface ValueListener {
        void onValue(Object value);
    }

    private static class Db {
        final File file;
        final JSONObject root;
        final Map<String, List<ValueListener>> listeners = new HashMap<>();

        Db(File file) {
            this.file = file;
            JSONObject saved;
            try (Scanner in = new Scanner(file, "UTF-8")) {
                saved = new JSONObject(in.useDelimiter("\\A").next());
            } catch (IOException | JSONException e) {
                saved = new JSONObject();
            }
            root = saved;
        }
    }

    private static final Map<String, Db> databases = new HashMap<>();

    private final Context context;
    private final Db db;
    private String apiKey;
    private String applicationId;
    private String databaseUrl;

    public FirebaseClient(Context context, String appName) {
        this.context = context.getApplicationContext();
        synchronized (databases) {
            Db shared = databases.get(appName);
            if (shared == null) {
                databases.put(appName, shared = new Db(new File(this.context.getFilesDir(), "firebase-" + appName + ".json")));
            }
            db = shared;
        }
    }

    public FirebaseClient withApiKey(String apiKey) {
        this.apiKey = apiKey;
        return this;
    }

    public FirebaseClient withApplicationId(String applicationId) {
        this.applicationId = applicationId;
        return this;
    }

    public FirebaseClient withDatabaseUrl(String databaseUrl) {
        this.databaseUrl = databaseUrl;
        return this;
    }

    /** Registers the named FirebaseApp, as the real client does, so FirebaseApp.getInstance(appName) finds it. */
    public void initialize(String appName) {
        try {
            FirebaseApp.getInstance(appName);
        } catch (IllegalStateException notYet) {
            FirebaseApp.initializeApp(context, new FirebaseOptions.Builder().setApiKey(apiKey)
                    .setApplicationId(applicationId).setDatabaseUrl(databaseUrl).build(), appName);
        }
    }

    private static String[] keys(String path) {
        return path.replaceAll("^/+|/+$", "").split("/+");
    }

    /** Sets the value at path (a Map becomes a node, null removes it), saves the tree and tells the listeners. */
    public void writeData(String path, Object value) {
        List<Object[]> calls = new ArrayList<>();
        synchronized (db) {
            String[] keys = keys(path);
            JSONObject node = db.root;
            try {
                for (int i = 0; i < keys.length - 1; i++) {
                    JSONObject child = node.optJSONObject(keys[i]);
                    if (child == null) {
                        node.put(keys[i], child = new JSONObject());
                    }
                    node = child;
                }
                if (value == null) {
                    node.remove(keys[keys.length - 1]);
                } else {
                    node.put(keys[keys.length - 1], JSONObject.wrap(value));
                }
                try (FileWriter out = new FileWriter(db.file)) {
                    out.write(db.root.toString());
                }
            } catch (JSONException | IOException e) {
                Log.e("FirebaseClient", "write " + path, e);
            }
            String written = TextUtils.join("/", keys) + "/";
            for (Map.Entry<String, List<ValueListener>> e : db.listeners.entrySet()) {
                String listened = e.getKey() + "/";
                if (listened.startsWith(written) || written.startsWith(listened)) {
                    Object current = read(e.getKey());
                    for (ValueListener l : e.getValue()) {
                        calls.add(new Object[]{l, current});
                    }
                }
            }
        }
        for (Object[] call : calls) {
            ((ValueListener) call[0]).onValue(call[1]);
        }
    }

    /** A copy of the value at path, so later writes do not change what a listener got. */
    private Object read(String path) {
        synchronized (db) {
            Object node = db.root;
            for (String key : keys(path)) {
                node = node instanceof JSONObject ? ((JSONObject) node).opt(key) : null;
            }
            try {
                return node instanceof JSONObject || node instanceof JSONArray ? new JSONTokener(node.toString()).nextValue() : node;
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void readData(String path, ValueListener listener) {
        listener.onValue(read(path));
    }

    /** Like a ValueEventListener: called now and after every write at, above or below the path. */
    public void subscribe(String path, ValueListener listener) {
        String key = TextUtils.join("/", keys(path));
        synchronized (db) {
            List<ValueListener> list = db.listeners.get(key);
            if (list == null) {
                db.listeners.put(key, list = new ArrayList<>());
            }
            list.add(listener);
        }
        listener.onValue(read(key));
    }

    public void unsubscribe(String path) {
        synchronized (db) {
            db.listeners.remove(TextUtils.join("/", keys(path)));
        }
    }
}
