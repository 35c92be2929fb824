package ly.count.android.sdk;

import android.content.Context;

import java.util.UUID;

/**
 * The id that reports carry: a given one (a hashed IMEI), or an OpenUDID, a random id kept in the
 * store so it stays the same for this installation.
 */
public class DeviceId {

    public enum Type {
        DEVELOPER_SUPPLIED,
        OPEN_UDID
    }

    /**
     * The store key of the id: changing it gives existing installs a new id.
     */
    private static final String PREFERENCE_KEY = "ly.count.android.api.DeviceId.id";

    private final Type type;
    private String id;

    public DeviceId(Type type) {
        this.type = type;
    }

    public DeviceId(String id) {
        this.type = Type.DEVELOPER_SUPPLIED;
        this.id = id;
    }

    /**
     * Resolves the id: a supplied id is kept in the store; an OpenUDID is read from it, or made
     * and kept there.
     */
    public void init(Context context, CountlyStore store, boolean raiseOnTypeMismatch) {
        if (type == Type.DEVELOPER_SUPPLIED) {
            // A supplied id overwrites the stored one on every init, even when it is null.
            store.setPreference(PREFERENCE_KEY, id);
            return;
        }
        // raiseOnTypeMismatch is not read; the id already stored is used whatever type stored it.
        id = store.getPreference(PREFERENCE_KEY);
        if (id == null) {
            // Made only when none is stored, so the id stays the same across launches until the
            // app's data is cleared.
            id = UUID.randomUUID().toString();
            store.setPreference(PREFERENCE_KEY, id);
        }
    }

    public String getId() {
        return id;
    }
}
