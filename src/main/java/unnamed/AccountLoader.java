/*
 * Keeps accounts as a JSON array of user/pwd objects in one file. save and delete each load the
 * whole list, change it and rewrite it, so a name appears at most once and the newest save sits at
 * index 0. Read and write errors are printed and not rethrown.
 */
package unnamed;

import com.galdario.dysdk.Dy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Saved accounts in a file under Dy.storageDir, the last saved first.
 */
public class AccountLoader {
    private final File file = new File(Dy.storageDir, "accounts.json");

    public List<LoginAccount> load() {
        List<LoginAccount> list = new ArrayList<>();
        if (!file.exists()) {
            return list;
        }
        try {
            // The buffer is sized from the file length. The loop repeats because one read may
            // return fewer bytes than asked, and it stops early at end of stream.
            byte[] bytes = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            try {
                int n = 0;
                while (n < bytes.length) {
                    int r = in.read(bytes, n, bytes.length - n);
                    if (r < 0) break;
                    n += r;
                }
            } finally {
                in.close();
            }
            JSONArray array = new JSONArray(new String(bytes, "UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // The id is the array index, so ids shift as entries are added or removed. A
                // missing user or pwd key throws and stops the loop, keeping the entries parsed
                // before it.
                list.add(new LoginAccount(i, o.getString("user"), o.getString("pwd")));
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void save(String username, String password) {
        List<LoginAccount> list = load();
        // Removing any entry with the same name first keeps names unique before the account goes
        // to the front.
        removeName(list, username);
        list.add(0, new LoginAccount(0, username, password));
        write(list);
    }

    public void delete(String username) {
        List<LoginAccount> list = load();
        removeName(list, username);
        write(list);
    }

    private static void removeName(List<LoginAccount> list, String username) {
        // Walks backwards so that removing an element does not skip the one after it.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getUserName().equals(username)) {
                list.remove(i);
            }
        }
    }

    private void write(List<LoginAccount> list) {
        try {
            JSONArray array = new JSONArray();
            for (LoginAccount account : list) {
                array.put(new JSONObject().put("user", account.getUserName()).put("pwd", account.getPassword()));
            }
            // Creates the storage directory on the first write.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(array.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }
}
