package com.landicorp.pbocengine.parameter;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A list of terminal parameters kept in a file: loadFromString reads the file of the path (and keeps
 * the path), save writes the list and then the subclass's own state to it. Two items with the same
 * key (toKey) are one item: adding the second replaces the first.
 */
public abstract class ParameterManager<T> {
    private final List<T> items = new ArrayList<>();
    private String path;

    /** Reads the list from the file of the path; false when there is none or it cannot be read. */
    @SuppressWarnings("unchecked")
    public boolean loadFromString(String dataPath) {
        // The path and the cleared list stay even when reading fails, so a later save creates or
        // overwrites that file.
        path = dataPath;
        items.clear();
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(dataPath))) {
            items.addAll((List<T>) in.readObject());
            // readState must read exactly what writeState wrote after the list, in the same order.
            readState(in);
            return true;
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            return false;
        }
    }

    public void add(T item) {
        byte[] key = toKey(item);
        for (int i = 0; i < items.size(); i++) {
            // A replaced item keeps its position; the scan is linear in the list size.
            if (Arrays.equals(toKey(items.get(i)), key)) {
                items.set(i, item);
                return;
            }
        }
        items.add(item);
    }

    public void sort(Comparator<T> comparator) {
        Collections.sort(items, comparator);
    }

    /** Writes the list to the file it was loaded from; false when none was loaded or writing failed. */
    public boolean save() {
        if (path == null) {
            return false;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
            // The list is saved in its current order, so sort() before save() changes the file.
            out.writeObject(new ArrayList<>(items));
            writeState(out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void clear() {
        items.clear();
    }

    /** The items, in their order. */
    public List<T> getList() {
        // A copy: changing it does not change the manager's list.
        return new ArrayList<>(items);
    }

    protected abstract byte[] toKey(T item);

    protected void writeState(ObjectOutputStream out) throws IOException {
    }

    protected void readState(ObjectInputStream in) throws IOException, ClassNotFoundException {
    }
}
