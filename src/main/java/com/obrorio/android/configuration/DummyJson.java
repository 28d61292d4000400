/*
 * Wraps one org.json JSONObject as a typed key-value store and adds static helpers to deep-clone,
 * compare, filter, merge and walk JSON trees. Typed getters read the wrapped object and convert
 * between Integer, Long and Double where asked. Every setter goes through set, which writes only
 * when the new value differs structurally and removes the key when given null. The merge helpers
 * treat an array of objects as layers where a lower index has higher priority. updateMergedJSON
 * writes updates into one layer, recomputes the merged view and returns what changed in it.
 */
package com.obrorio.android.configuration;

import com.obrorio.android.logger.Logger;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DummyJson implements JsonInterface {
    /**
     * The live object every instance getter and setter reads and mutates; the JSONObject
     * constructor stores the caller's reference, so changes through this wrapper are visible to
     * whoever else holds it.
     */
    private JSONObject obj;

    public DummyJson() {
        this.obj = new JSONObject();
    }

    /**
     * Malformed text throws JSONException to the caller, unlike factory(String), which logs and
     * returns an empty wrapper.
     */
    public DummyJson(String jsonServerConfiguration) throws JSONException {
        obj = new JSONObject(jsonServerConfiguration);
    }

    public DummyJson(JSONObject obj) {
        this.obj = obj;
    }

    /**
     * Keys and strings are wrapped in quotes without escaping, so the text is readable but not
     * always valid JSON. Both null and JSONObject.NULL print as null. Example: an object with key
     * a holding [1,"x"] renders as {"a" : [1, "x"]}.
     */
    private static void appendJSONObjectDirtyString(StringBuilder sb, Object obj) {
        if (obj == null || obj == JSONObject.NULL) {
            sb.append("null");
        } else if (obj instanceof JSONObject) {
            JSONObject jo = (JSONObject) obj;
            sb.append("{");
            // The flag puts ", " before every entry except the first.
            boolean doneFirst = true;
            for (Iterator<String> i = jo.keys(); i.hasNext(); ) {
                if (doneFirst) {
                    doneFirst = false;
                } else {
                    sb.append(", ");
                }
                String k = i.next();
                Object v = jo.opt(k);
                sb.append("\"").append(k).append("\" : ");
                appendJSONObjectDirtyString(sb, v);
            }
            sb.append("}");
        } else if (obj instanceof JSONArray) {
            JSONArray ja = (JSONArray) obj;
            sb.append("[");
            boolean doneFirst = true;
            for (int i = 0; i < ja.length(); i++) {
                if (doneFirst) {
                    doneFirst = false;
                } else {
                    sb.append(", ");
                }
                Object v = ja.opt(i);
                appendJSONObjectDirtyString(sb, v);
            }
            sb.append("]");
        } else if (obj instanceof String) {
            sb.append("\"").append(obj).append("\"");
        } else {
            sb.append(obj);
        }
    }

    /**
     * Structural deep equality. Identical references or two nulls are equal, and differing classes
     * are not, so Integer 1 and Long 1 compare unequal. Arrays match element by element in order.
     * Objects must have the same size and the same keys with equal values. Leaves fall back to
     * equals.
     */
    private static boolean areJSONEqual(Object a, Object b) throws JSONException {
        if (a == b) {
            return true;
        } else if (a == null && b != null || a != null && b == null || a.getClass() !=
            b.getClass()) {
            return false;
        }

        if (a instanceof JSONArray && b instanceof JSONArray) {
            JSONArray arr_a = (JSONArray) a;
            JSONArray arr_b = (JSONArray) b;

            if (arr_a.length() != arr_b.length()) {
                return false;
            }

            for (int i = 0; i < arr_a.length(); i++) {
                if (!areJSONEqual(arr_a.get(i), arr_b.get(i))) {
                    return false;
                }
            }
            return true;
        } else if (a instanceof JSONObject && b instanceof JSONObject) {
            JSONObject jo_a = (JSONObject) a;
            JSONObject jo_b = (JSONObject) b;

            if (jo_a.length() != jo_b.length()) {
                return false;
            }

            for (Iterator<String> i = jo_a.keys(); i.hasNext(); ) {
                String k = i.next();
                if (!jo_b.has(k)) {
                    return false;
                }
                Object v_a = jo_a.get(k);
                // Mapping JSONObject.NULL to null lets a NULL on both sides match through the
                // identity check at the top.
                v_a = v_a == JSONObject.NULL ? null : v_a;
                Object v_b = jo_b.get(k);
                v_b = v_b == JSONObject.NULL ? null : v_b;
                if (!areJSONEqual(v_a, v_b)) {
                    return false;
                }
            }
            return true;
        } else {
            return a.equals(b);
        }
    }

    /**
     * Compares only what the filter tree selects. A filter key mapped to an empty object compares
     * that whole value, and a non-empty object descends and compares only its nested keys. A null
     * filter compares everything. Example: filter {"net":{"host":{}}} compares only a.net.host
     * against b.net.host.
     */
    private static boolean arePathsEqual(JSONObject a, JSONObject b, JSONObject filter) throws
        JSONException {
        if (filter != null) {
            for (Iterator<String> j = filter.keys(); j.hasNext(); ) {
                String k_filter = j.next();
                // Each filter value must be a JSONObject; anything else makes getJSONObject throw
                // out of the comparison.
                JSONObject subfilter = filter.getJSONObject(k_filter);
                Object o_a = a != null ? a.opt(k_filter) : null;
                Object o_b = (b != null ? b.opt(k_filter) : null);
                if (subfilter.length() == 0 && !areJSONEqual(o_a, o_b)) {
                    return false;
                }
                // The recursion runs even for an empty subfilter, where it loops over no keys and
                // returns true. When values are not objects, both children become null, so nested
                // filter keys under them compare equal.
                JSONObject a_k = a == null ? null : a.optJSONObject(k_filter);
                JSONObject b_k = b == null ? null : b.optJSONObject
                    (k_filter);
                if (!arePathsEqual(a_k, b_k, subfilter)) {
                    return false;
                }
            }
            return true;
        } else {
            return areJSONEqual(a, b);
        }
    }

    /**
     * Copies only what the filter selects. A null filter gives a full deep clone, and an empty
     * filter gives an empty object. Keys missing from the source are skipped. A non-object value
     * is copied only when its subfilter is empty. Example: source {"a":{"b":1,"c":2},"d":3} with
     * filter {"a":{"b":{}},"d":{}} yields {"a":{"b":1},"d":3}.
     */
    private static JSONObject cloneFiltered(JSONObject jsonObject, JSONObject filter) throws
        JSONException {
        if (filter == null) {
            return (JSONObject) cloneJSON(jsonObject);
        } else if (filter.length() == 0) {
            return new JSONObject();
        } else {
            JSONObject returnValue = new JSONObject();
            for (Iterator<String> it = filter.keys(); it.hasNext(); ) {
                String key = it.next();
                Object mainObj = jsonObject.opt(key);
                if (mainObj == null) {
                    // skip this field
                } else {
                    JSONObject subFiler = filter.getJSONObject(key);
                    if (mainObj instanceof JSONObject) {
                        // An empty subfilter over an object means "take it whole", which the
                        // recursive call expresses as a null filter rather than an empty result.
                        subFiler = subFiler.length() == 0 ? null : subFiler;
                        returnValue.put(key, cloneFiltered((JSONObject) mainObj, subFiler));
                    } else {
                        if (subFiler.length() > 0) {
                            // skip this field
                        } else if (mainObj instanceof JSONArray) {
                            // Arrays are deep-cloned so the copy shares no mutable container with
                            // the source; other leaves are stored as they are.
                            returnValue.put(key, cloneJSON(mainObj));
                        } else {
                            returnValue.put(key, mainObj);
                        }
                    }
                }
            }
            return returnValue;
        }
    }

    /**
     * Turns the checked JSONException into an unchecked exception so callers need no try block.
     */
    public static Object cloneJSON(Object obj) {
        try {
            return doCloneJSON(obj);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public static String convertJSONObjectToDirtyString(Object obj) {
        StringBuilder sb = new StringBuilder();
        appendJSONObjectDirtyString(sb, obj);
        return sb.toString();
    }

    /**
     * JSONObject and JSONArray are rebuilt recursively. Any other value, including null, is
     * returned as the same reference. The object branch reads with opt and the array branch with
     * get.
     */
    private static Object doCloneJSON(Object obj) throws JSONException {
        Object result = obj;

        if (obj instanceof JSONObject) {
            JSONObject old = (JSONObject) obj;
            JSONObject res = new JSONObject();
            for (Iterator<String> i = old.keys(); i.hasNext(); ) {
                String key = i.next();
                Object v = old.opt(key);
                if (v instanceof JSONObject || v instanceof JSONArray) {
                    res.put(key, doCloneJSON(v));
                } else {
                    res.put(key, v);
                }
            }
            result = res;
        } else if (obj instanceof JSONArray) {
            JSONArray old = (JSONArray) obj;
            JSONArray res = new JSONArray();
            for (int i = 0; i < old.length(); i++) {
                Object v = old.get(i);
                if (v instanceof JSONObject || v instanceof JSONArray) {
                    res.put(doCloneJSON(v));
                } else {
                    res.put(v);
                }
            }
            result = res;
        }
        return result;
    }

    /**
     * Reads a key as the requested class. A Long is narrowed to Integer only within int range,
     * otherwise the fallback is used; an Integer is widened to Long. A missing key or any other
     * type mismatch returns the fallback. Example: a stored 5000000000L read as Integer yields the
     * fallback.
     */
    private Object get(String key, Object fallback, Class<?> clazz) {
        if (obj.has(key)) {
            try {
                Object value = obj.get(key);
                if (clazz.isInstance(value)) {
                    fallback = value;
                } else if (clazz == Integer.class && value instanceof Long) {
                    long longValue = (long) value;
                    if (longValue >= Integer.MIN_VALUE && longValue <= Integer.MAX_VALUE) {
                        fallback = (int) longValue;
                    }
                } else if (clazz == Long.class && value instanceof Integer) {
                    fallback = (long) (int) value;
                }
            } catch (JSONException e) {
                logException(e);
            }
        }
        return fallback;
    }

    /**
     * Follows the path through nested objects and returns the object at its end. A null or empty
     * path returns the input. A missing or non-object step yields null. Example: path a,b on
     * {"a":{"b":1}} gives null, because the last step must be an object.
     */
    public static Object getAtPath(JSONObject jsonObject, String[] path) {
        return getAtPath(jsonObject, path, 0);
    }

    private static Object getAtPath(JSONObject jsonObject, String[] path, int offset) {
        if (path != null && offset < path.length) {
            JSONObject child;
            // Once the chain breaks, null is passed on until the path ends, so the result stays
            // null.
            if (jsonObject == null) {
                child = null;
            } else {
                String key = path[offset];
                child = jsonObject.optJSONObject(key);
            }
            return getAtPath(child, path, offset + 1);
        } else {
            return jsonObject;
        }
    }

    /**
     * Keeps positions aligned with the input, giving null for non-object layers, so index i still
     * means the same layer one level down.
     */
    private static Object[] getChildren(Object[] objects, String key) {
        Object[] result = new Object[objects.length];
        for (int i = 0; i < objects.length; i++) {
            Object object = objects[i];
            result[i] = object instanceof JSONObject ? ((JSONObject) object).opt(key) : null;
        }
        return result;
    }

    /**
     * Same alignment for object-only layers, so insertAt still points at the right layer when
     * updateMergedJSON recurses.
     */
    private static JSONObject[] getJsonChildren(JSONObject[] objects, String key) {
        JSONObject[] result = new JSONObject[objects.length];
        for (int i = 0; i < objects.length; i++) {
            result[i] = objects[i] == null ? null : objects[i].optJSONObject(key);
        }
        return result;
    }

    /**
     * Merges layers where earlier entries win; null entries are skipped. If the first non-null
     * entry is not an object, a clone of it is the result. Otherwise each key, the first time any
     * layer shows it, is merged from all layers. Example: [{"a":1,"b":{"x":1}},
     * {"a":2,"b":{"y":2},"c":3}] gives {"a":1,"b":{"x":1,"y":2},"c":3}.
     */
    public static Object getMergedJSON(Object[] jsonObjects) throws
        JSONException {
        Object value = null;
        JSONObject result = null;
        for (Object jsonObject : jsonObjects) {
            if (jsonObject == null) {
                continue;
            }
            //if this key at this level is not map, then use it
            if (!(jsonObject instanceof JSONObject)) {
                //unless this is not the first value, then we ignore the rest
                if (value == null) {
                    value = cloneJSON(jsonObject);
                    break;
                }
            } else {
                JSONObject jObj = (JSONObject) jsonObject;
                //we have the first map in hand
                if (value == null) {
                    value = result = new JSONObject();
                }

                for (Iterator<String> it = jObj.keys(); it.hasNext(); ) {
                    String key = it.next();
                    // The has check merges each key once, with all layers taken into account at
                    // that moment.
                    if (!result.has(key)) {
                        result.put(key, getMergedJSON(getChildren(jsonObjects, key)));
                    }
                }
            }
        }
        return value;
    }

    /**
     * Lists paths present in p but absent in c, descending only where both sides hold objects.
     * Changed values or changed types are not reported. Example: p {"a":{"b":1,"c":2},"d":3}
     * against c {"a":{"b":1}} gives [a,c] and [d].
     */
    public static ArrayList<String[]> getRemovedPaths(JSONObject p, JSONObject c) {
        ArrayList<String[]> result = new ArrayList<>();
        getRemovedPaths(new String[] {}, p, c, result);
        return result;
    }

    private static void getRemovedPaths(String[] path, JSONObject p, JSONObject c,
                                        ArrayList<String[]> result) {
        for (Iterator<String> it = p.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!c.has(key)) {
                // A fresh copy per entry means result entries never share the prefix array that
                // recursion keeps extending.
                String[] subPath = Arrays.copyOf(path, path.length + 1);
                subPath[path.length] = key;
                result.add(subPath);
            } else {
                JSONObject p_child = p.optJSONObject(key);
                JSONObject c_child = c.optJSONObject(key);
                if (p_child != null && c_child != null) {
                    String[] subPath = Arrays.copyOf(path, path.length + 1);
                    subPath[path.length] = key;
                    getRemovedPaths(subPath, p_child, c_child, result);
                }
            }
        }
    }

    /**
     * Makes every key along the path hold a JSONObject and returns the deepest one. Missing keys
     * and non-object values are replaced by new empty objects. The input must be non-null whenever
     * the path is not empty.
     */
    public static JSONObject initPath(JSONObject jsonObject, String[] path) throws JSONException {
        return initPath(jsonObject, path, 0);
    }

    private static JSONObject initPath(JSONObject jsonObject, String[] path, int offset) throws
        JSONException {
        if (path != null && path.length - offset != 0) {
            String key = path[offset];
            JSONObject child = jsonObject.optJSONObject(key);
            if (child == null) {
                child = new JSONObject();
                jsonObject.put(key, child);
            }
            return initPath(child, path, offset + 1);
        } else {
            return jsonObject;
        }
    }

    /**
     * Builds a child of the root logger for this instance on each call.
     */
    private void logException(Throwable e) {
        Logger rootLogger = com.obrorio.android.logger.Logger.getRootLogger();
        Logger logger = rootLogger.createChildLogger(this);
        logger.e(e);
    }

    /**
     * Removes the leaf, then removes each parent on the path that is left with no keys, even one
     * that was already empty. A missing or non-object step stops without change. Example:
     * {"a":{"b":{"c":1}},"x":1} with path a,b,c becomes {"x":1}.
     */
    public static void removePathAndEmptyParents(JSONObject jsonObject, String[] path) throws
        JSONException {
        if (path.length == 0) {
            return;
        } else if (path.length == 1) {
            jsonObject.remove(path[0]);
        } else {
            JSONObject child = jsonObject.optJSONObject(path[0]);
            if (child != null) {
                removePathAndEmptyParents(child, Arrays.copyOfRange(path, 1, path.length));
                int childCount = 0;
                for (Iterator<String> it = child.keys(); it.hasNext(); ) {
                    it.next();
                    childCount++;
                }
                if (childCount == 0) {
                    jsonObject.remove(path[0]);
                }
            }
        }
    }

    /**
     * Writes updates into sources[insertAt] and keeps main, the merged view of all layers, in
     * step. It returns only the entries of main that changed, or null. Object-on-object updates
     * recurse unless a higher layer masks the key with a non-object value. Other updates overwrite
     * the layer, and JSONObject.NULL deletes. The branches diff against main, so main must already
     * match the merged sources.
     */
    public static JSONObject updateMergedJSON(JSONObject main, JSONObject[] sources,
                                              int insertAt, JSONObject updates, Logger logger)
        throws JSONException {
        JSONObject diff = new JSONObject();
        // At deeper levels this is the layer's child object, because the recursion passes aligned
        // child arrays.
        JSONObject source = sources[insertAt];
        for (Iterator<String> i = updates.keys(); i.hasNext(); ) {
            String k = i.next();
            Object v_main = main.opt(k);
            Object v_source = source.opt(k);
            Object v_update = updates.opt(k);

            // DFS recursion here!
            if (v_main instanceof JSONObject && v_update instanceof JSONObject) {
                // Only higher-priority layers, with index below insertAt, can mask this one. A
                // scalar or array there masks the key, so the update is written directly instead
                // of recursing.
                boolean collidesWithHigherLevels = false;
                for (int j = 0; j < insertAt; j++) {
                    if (sources[j] != null) {
                        Object v_s = sources[j].opt(k);
                        if (v_s != null && !(v_s instanceof JSONObject)) {
                            collidesWithHigherLevels = true;
                            break;
                        }
                    }
                }
                if (!collidesWithHigherLevels) {
                    // ensure object child must always exist at this level
                    if (sources[insertAt].optJSONObject(k) == null) {
                        sources[insertAt].put(k, new JSONObject());
                    }
                    JSONObject newDiff = updateMergedJSON((JSONObject) v_main, getJsonChildren
                        (sources, k), insertAt, (JSONObject) v_update, logger);
                    if (newDiff != null) {
                        diff.put(k, newDiff);
                    }
                    // The recursion has already updated the layer and main for this subtree, so
                    // the overwrite below must not run.
                    continue;  // <-- continue here!
                }
            }

            // Otherwise - fully overwrite, do not care about types
            if (v_update == JSONObject.NULL) {
                source.remove(k);
            } else {
                source.put(k, v_update);
            }

            // When neither main nor the layer has the key, the new value wins outright unless it
            // is a delete. Separate clones keep main, diff and the layer from sharing containers.
            if (v_main == null && v_source == null) {
                if (v_update == JSONObject.NULL || v_update == null) {
                    continue;
                }
                diff.put(k, cloneJSON(v_update));
                main.put(k, cloneJSON(v_update));
            } else if (v_main == null && v_source != null) {
                logger.e(new RuntimeException("unexpected behavior"));
                Object allDiff = getMergedJSON(getChildren(sources, k));
                main.put(k, allDiff);
                diff.put(k, cloneJSON(allDiff));
            } else if (v_main != null && v_source == null) {
                if (v_update != JSONObject.NULL) {
                    Object allDiff = getMergedJSON(getChildren(sources, k));
                    main.put(k, allDiff);
                    diff.put(k, cloneJSON(allDiff));
                }
            } else if (v_main.getClass() != v_source.getClass()) {
                //only sensible for objects
                if (v_main instanceof JSONObject && v_update instanceof JSONObject) {
                    // if we get here then 'main' is a JSONObject always
                    JSONObject allDiff = (JSONObject) getMergedJSON(getChildren(sources, k));
                    main.put(k, allDiff);
                    diff.put(k, cloneJSON(allDiff));
                }
            } else if (v_source == v_update || v_source.equals(v_update)) {
                //do nothing
            } else {
                //the merged result can differ from the update itself due to masking
                Object allDiff = getMergedJSON(getChildren(sources, k));
                main.put(k, allDiff);
                diff.put(k, cloneJSON(allDiff));
            }
        }
        // Returning null for no change lets the caller skip the key.
        return diff.length() == 0 ? null : diff;
    }

    @Override
    public <T> void appendArray(String key, T value) {
        arrayTypeCheckHelper(value.getClass());
        try {
            JSONArray current = obj.optJSONArray(key);
            JSONArray next = current == null ? new JSONArray() : new JSONArray(current.toString
                ());
            next.put(value);
            set(key, next);
        } catch (JSONException e) {
            logException(e);
        }
    }

    @Override
    public boolean arePathsEqual(JsonInterface other, JSONObject filter) {
        if (!(other instanceof DummyJson)) {
            throw new RuntimeException("please implement");
        }
        DummyJson p = (DummyJson) other;
        try {
            return arePathsEqual(this.obj, p.obj, filter);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public JsonInterface cloneFiltered(JSONObject filter) {
        try {
            return factory(cloneFiltered(obj, filter));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean contains(String key) {
        return obj.has(key);
    }

    /**
     * Malformed text is logged and yields an empty wrapper rather than an exception. getJson,
     * cloneFiltered and setJson create wrappers through these factories, so overriding them
     * changes what those methods produce.
     */
    protected JsonInterface factory(String configuration) {
        try {
            return new DummyJson(configuration);
        } catch (JSONException e) {
            logException(e);
            return new DummyJson();
        }
    }

    /**
     * The object is wrapped without copying, so the new wrapper shares state with it.
     */
    protected JsonInterface factory(JSONObject configuration) {
        return new DummyJson(configuration);
    }

    @Override
    public Object get(String key, Object fallback) {
        Object result = obj.opt(key);
        if (result == null || result == JSONObject.NULL) {
            result = fallback;
        } else if (result instanceof JSONObject) {
            result = getJson(key, (String) fallback);
        } else if (result instanceof JSONArray) {
            result = null; // arrays are read via getArray()
        }
        return result;
    }

    @Override
    public <T> T[] getArray(String key, T[] fallback, Class<T> arrayType) {
        TypeCheck typeCheck = arrayTypeCheckHelper(arrayType);
        T[] result = null;
        if (obj.has(key)) {
            try {
                JSONArray array = obj.getJSONArray(key);
                @SuppressWarnings("unchecked")
                T[] tmp = (T[]) Array.newInstance(arrayType, array.length());
                result = tmp;
                for (int i = 0; i < array.length(); i++) {
                    Object value = array.get(i);
                    // convert between Integer and Long as requested
                    if (value instanceof Integer && typeCheck == TypeCheck.E_OK_LONG) {
                        value = (long) (int) value;
                    } else if (value instanceof Long && typeCheck == TypeCheck.E_OK_INT) {
                        value = (int) (long) value;
                    } else if (value instanceof Number && arrayType == Double.class) {
                        value = ((Number) value).doubleValue();
                    }
                    if (!arrayType.isInstance(value)) {
                        return fallback;
                    }
                    @SuppressWarnings("unchecked")
                    T item = (T) value;
                    result[i] = item;
                }
            } catch (JSONException e) {
                // A non-array at the key makes getJSONArray throw, which is logged here, and the
                // fallback is returned.
                logException(e);
            }
        }
        return result != null ? result : fallback;
    }

    @Override
    public Boolean getBoolean(String key, Boolean fallback) {
        return (Boolean) get(key, fallback, Boolean.class);
    }

    @Override
    public Double getDouble(String key, Double fallback) {
        Double value = (Double) get(key, null, Double.class);
        if (value == null) {
            Long longValue = getLong(key, null);
            if (longValue != null) {
                return (double) longValue;
            } else {
                return fallback;
            }
        } else {
            return value;
        }
    }

    @Override
    public Integer getInteger(String key, Integer fallback) {
        return (Integer) get(key, fallback, Integer.class);
    }

    @Override
    public JsonInterface getJson(String key, String fallbackJson) {
        JsonInterface json = null;
        boolean present = obj.has(key) && obj.opt(key) != JSONObject.NULL;
        if (present) {
            try {
                json = factory(obj.getJSONObject(key));
            } catch (JSONException e) {
                logException(e);
                json = null;
            }
        }
        if (json == null && fallbackJson != null) {
            json = factory(fallbackJson);
            // store the fallback under the key
            set(key, ((DummyJson) json).obj);
        }
        return json;
    }

    @Override
    public Set<String> getKeys() {
        Iterator<String> it = obj.keys();
        Set<String> result = new HashSet<String>();
        while (it.hasNext()) {
            result.add(it.next());
        }
        return result;
    }

    @Override
    public Long getLong(String key, Long fallback) {
        return (Long) get(key, fallback, Long.class);
    }

    @Override
    public String getString(String key, String fallback) {
        return (String) get(key, fallback, String.class);
    }

    @Override
    public boolean isJson(String key) {
        return obj.has(key) && obj.optJSONObject(key) != null;
    }

    @Override
    public void removeChild(String key) {
        set(key, null);
    }

    /**
     * Writes only when the value differs by areJSONEqual; null removes the key. The result says
     * whether anything changed. Integer 1 replacing Long 1 counts as a change because the classes
     * differ. Values are stored by reference.
     */
    protected boolean set(String key, Object value) {
        boolean returnValue = false;
        Object same = obj.opt(key);
        try {
            if (!areJSONEqual(same, value)) {
                if (value != null) {
                    obj.put(key, value);
                } else {
                    obj.remove(key);
                }
                returnValue = true;
            }
        } catch (JSONException e) {
            logException(e);
        }
        return returnValue;
    }

    @Override
    public void setArray(String key, JSONArray array) {
        set(key, array);
    }

    @Override
    public <T> void setArray(String key, T[] array) {
        arrayTypeCheckHelper((Class<?>) array.getClass().getComponentType());
        JSONArray a = new JSONArray();
        for (T i : array) {
            a.put(i);
        }
        set(key, a);
    }

    /**
     * Maps each supported element class to the tag getArray uses to pick its Integer or Long
     * conversion. Any other class throws IllegalArgumentException before the caller touches the
     * object.
     */
    private <T> TypeCheck arrayTypeCheckHelper(Class<T> arrayClass) {
        TypeCheck returnValue;
        if (arrayClass == String.class || arrayClass == Double.class || arrayClass == Boolean
            .class) {
            returnValue = TypeCheck.E_OK_OTHER;
        } else if (arrayClass == Integer.class) {
            returnValue = TypeCheck.E_OK_INT;
        } else if (arrayClass == Long.class) {
            returnValue = TypeCheck.E_OK_LONG;
        } else {
            throw new IllegalArgumentException("type is not supported for the arrays");
        }
        return returnValue;
    }

    @Override
    public void setBoolean(String key, Boolean value) {
        set(key, value);
    }

    @Override
    public void setDouble(String key, Double value) {
        set(key, value);
    }

    @Override
    public void setInteger(String key, Integer value) {
        set(key, value);
    }

    @Override
    public void setJson(String key, JSONObject json) {
        set(key, ((DummyJson) factory(json)).obj);
    }

    @Override
    public void setLong(String key, Long value) {
        set(key, value);
    }

    @Override
    public void setString(String key, String value) {
        set(key, value);
    }

    /**
     * Uses the unescaped debug rendering, so the text may not parse back as JSON.
     */
    public String toDebugString() {
        return convertJSONObjectToDirtyString(obj);
    }

    public IndexedJsonString toIndexedString() throws JSONException {
        return new IndexedJsonString(obj);
    }

    @Override
    public JSONObject toJSONObject() {
        return (JSONObject) cloneJSON(obj);
    }

    @Override
    public String toJSONString() {
        // Uses the library's own serializer, which escapes strings, unlike toDebugString.
        return obj.toString();
    }

    /**
     * E_OK_OTHER marks String, Double and Boolean, which need no Integer or Long conversion.
     */
    private enum TypeCheck {
        E_OK_INT, E_OK_LONG, E_OK_OTHER
    }
}
