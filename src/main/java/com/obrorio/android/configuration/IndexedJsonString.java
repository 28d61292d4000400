/*
 * Keeps a JSON text in a StringBuilder together with a tree index whose nodes store only offsets
 * relative to their parent, so edits go straight into the text and then only lengths and offsets
 * need patching. buildIndexedJsonString serializes a value and builds the tree in one pass.
 * applyChange walks a change object against the tree, and doApplyChange deletes, replaces or
 * inserts text. After each length-changing edit, adjustLength pushes the length difference up to
 * the root and shifts the later siblings on the way. calculateAbsolutePos turns the relative
 * offsets back into a string position by summing up the parent chain, so only ancestors and later
 * siblings of an edited node need updating.
 */
package com.obrorio.android.configuration;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps a json document as a string together with an index of the positions
 * of its key/value pairs, so that changes can be applied directly to the string.
 * 
 * When changes are applied, both the string and the index are updated so that
 * the index always matches the latest string.
 * 
 * Its toString() methods returns the upToDate state of the json string.
 * 
 */
public class IndexedJsonString {

  /**
   * The serialized document that all index offsets refer to; every length-changing edit made to it
   * is followed by an adjustLength call so the tree keeps matching it.
   */
  private StringBuilder json = new StringBuilder();

  /**
   * Common base of the two node kinds; length is the number of characters the node spans in json.
   */
  private static abstract class IndexNode {
    int length;
    /**
     * Shared by all nodes and used only to hand out ids for debug output.
     */
    static int debugIdCounter;
    Integer debugId;

    /**
     * Builds one dot per level of indentation, used as the prefix of each debug line.
     */
    protected String debugOffset(int offset) {
      StringBuilder res = new StringBuilder();
      for (int i = 0; i < offset; i++) {
        res.append(".");
      }
      return res.toString();
    }

    /**
     * The id is assigned on first print, so ids follow print order rather than build order.
     */
    public String toDebugString(int offset) {
      StringBuilder res = new StringBuilder();
      if (debugId == null) {
        debugId = ++debugIdCounter;
      }
      String debugOffset = debugOffset(offset);
      int thisAbsolutePos = calculateAbsolutePos(this);
      res.append(debugOffset).append(thisAbsolutePos).append(";\n");
      res.append(debugOffset).append("length=").append(length).append(";\n");
      res.append(debugOffset).append("debugId=").append(debugId).append(";\n");
      return res.toString();
    }

  }

  /**
   * A pair's position is its parent value's position plus parentStartOffset, and a value's
   * position is its pair's position plus valueOffset; a value without a pair is the root and sits
   * at 0. Example: in {"a" : 1} pair a is at 0+1=1 and its value at 1+6=7.
   */
  private static int calculateAbsolutePos(IndexNode indexNode) {
    int result = 0;
    if (indexNode != null) {
      if (indexNode instanceof IndexedJsonString.ValueIndex) {
        ValueIndex valueIndex = (ValueIndex) indexNode;
        if (valueIndex.parent != null) {
          result = calculateAbsolutePos(valueIndex.parent) + valueIndex.parent.valueOffset;
        }
      } else {
        KeyValuePairIndex childNode = (KeyValuePairIndex) indexNode;
        int parrentAbsolutePos = calculateAbsolutePos(childNode.parent);
        result = parrentAbsolutePos + childNode.parentStartOffset;
      }
    }
    return result;
  }

  /**
   * Index of one JSON value; only object values get children, keyed by property name, and the
   * LinkedHashMap keeps them in text order because new keys are always appended at the closing
   * brace.
   */
  private static class ValueIndex extends IndexNode {
    KeyValuePairIndex parent;
    LinkedHashMap<String, KeyValuePairIndex> children = new LinkedHashMap<String, IndexedJsonString.KeyValuePairIndex>();
    /**
     * Set while building; doApplyChange uses it to choose between merging into children and
     * replacing the whole value.
     */
    boolean isJsonObject;

    private ValueIndex() {
    }

    @Override
    public String toDebugString(int offset) {
      StringBuilder res = new StringBuilder(super.toDebugString(offset));
      String debugOffset = debugOffset(offset);
      res.append(debugOffset).append("isJsonObject=").append(isJsonObject).append(";\n");
      res.append(debugOffset).append("parent.debugId=").append(parent == null ? "null" : parent.debugId).append(";\n");
      for (Map.Entry<String, KeyValuePairIndex> childEntry : children.entrySet()) {
        res.append(debugOffset).append("child=\n");
        res.append(childEntry.getValue().toDebugString(offset+2));
      }
      return res.toString();
    }
  }

  /**
   * Index of one key/value pair; for every pair but the first its span starts at the separating
   * comma, so deleting the span removes that comma too.
   */
  private static class KeyValuePairIndex extends IndexNode {
    ValueIndex parent; //parent of KeyValuePairIndex is ValueIndex
    int parentStartOffset; //absolutePos = parent.absolutePos + offset
    String key;
    int valueOffset; //absolutePos of valueIndex = absolutePos of this pair + offset
    ValueIndex valueIndex;

    private KeyValuePairIndex() {
    }

    @Override
    public String toDebugString(int offset) {
      StringBuilder res = new StringBuilder(super.toDebugString(offset));
      String debugOffset = debugOffset(offset);
      res.append(debugOffset).append("parent.debugId=").append(parent == null ? "null" : parent.debugId).append(";\n");
      res.append(debugOffset).append("parentStartOffset=").append(parentStartOffset).append(";\n");
      res.append(debugOffset).append("key=").append(key).append(";\n");
      res.append(debugOffset).append("valueOffset=").append(valueOffset).append(";\n");
      res.append(debugOffset).append("valueIndex=\n").append(valueIndex.toDebugString(offset+2)).append(";\n");
      return res.toString();
    }
  }

  /**
   * root ValueIndex; the no-argument constructor fills it with an empty json object value ("{}").
   */
  private ValueIndex rootIndex = new ValueIndex();

  /**
   * Starts from the text {} with an empty object as root; a JSONException here is only printed.
   */
  public IndexedJsonString() {
    super();
    //json object
    try {
      buildIndexedJsonString(json, new JSONObject(), rootIndex);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * The root may be any value; because applyChange takes only JSONObject changes, a scalar root is
   * replaced wholesale by the first change.
   */
  public IndexedJsonString(Object value) throws JSONException {
    super();
    buildIndexedJsonString(json, value, rootIndex);
  }

  /**
   * Grows the pair by diff, shifts the parentStartOffset of every sibling that follows it in the
   * parent's children, then recurses into the parent value. It finds the later siblings by
   * locating the pair itself, so it must run while the pair is still in the map.
   */
  private void adjustLength(KeyValuePairIndex pair, int diff) {
    if (pair != null && diff != 0) {
      pair.length += diff;
      boolean adjustNextSibling = false;
      for (KeyValuePairIndex siblingPair : pair.parent.children.values()) {
        if (siblingPair == pair) {
          adjustNextSibling = true;
        } else if (adjustNextSibling) {
          siblingPair.parentStartOffset += diff;
        }
      }
      adjustLength(pair.parent, diff);
    }
  }

  /**
   * Grows a value by diff and passes the same diff to its pair, ending at the root whose parent is
   * null.
   */
  private void adjustLength(ValueIndex parent, int diff) {
    if (parent != null && diff != 0) {
      parent.length += diff;
      adjustLength(parent.parent, diff);
    }
  }

  /**
   * Appends the serialized value to json and fills parentIndex; offsets are relative to where this
   * value starts, so a fragment built in its own empty builder stays valid after being spliced in
   * elsewhere.
   */
  public static void buildIndexedJsonString(StringBuilder json, Object value,
      ValueIndex parentIndex) throws JSONException {
    int jsonNodeStartOffset = json.length();
    parentIndex.isJsonObject = false;
    /*
     * for String, number, boolean ,we don't add indexed nodes
     */
    if (value == null || value == JSONObject.NULL) {
      json.append("null");
    } else if (value instanceof JSONObject) {
      JSONObject jsonObject = (JSONObject) value;
      parentIndex.isJsonObject = true;
      json.append("{");
      @SuppressWarnings("unchecked")
      Iterator<String> iterator = (Iterator<String>) jsonObject.keys();
      boolean firstElement = true;
      while (iterator.hasNext()) {
        String key = iterator.next();

        KeyValuePairIndex pair = new KeyValuePairIndex();
        pair.parent = parentIndex;
        // Taken before the comma is appended, so a non-first pair's span begins at its comma.
        pair.parentStartOffset = json.length() - jsonNodeStartOffset;
        pair.key = key;

        int keyValuePairStartOffset = json.length();
        String escapedKey = escapeString(key);
        if (!firstElement) {
          json.append(",");
        }
        json.append("\"").append(escapedKey).append("\" : ");
        // Example: for key a the key text is 6 characters, or 7 with a leading comma, so
        // valueOffset is 6 or 7.
        pair.valueOffset = json.length() - keyValuePairStartOffset;
        parentIndex.children.put(key, pair);

        firstElement = false;

        pair.valueIndex = new ValueIndex();
        pair.valueIndex.parent = pair;
        buildIndexedJsonString(json, jsonObject.get(key), pair.valueIndex);

        // Measured after the nested value is written, so it covers comma, key, separator and the
        // whole value.
        pair.length = json.length() - keyValuePairStartOffset;
      }
      json.append("}");
    } else if (value instanceof String) {
      json.append("\"").append(escapeString(value.toString())).append("\"");
    } else {
      json.append(value);
    }
    parentIndex.length = json.length() - jsonNodeStartOffset;
  }

  /**
   * Puts a backslash before quote, slash and backslash, uses the short two-character forms for
   * backspace, form feed, newline, carriage return and tab, writes any other character up to 0x1F
   * as a backslash, a u and four hex digits, and copies all other characters unchanged.
   */
  public static String escapeString(String value) {

    StringBuilder b = new StringBuilder();

    for (int i = 0, l = value.length(); i < l; i++) {
      char c = value.charAt(i);
      switch (c) {
        case '"':
        case '/':
        case '\\':
          b.append('\\').append(c);
          break;
        case '\b':
          b.append("\\b");
          break;
        case '\f':
          b.append("\\f");
          break;
        case '\n':
          b.append("\\n");
          break;
        case '\r':
          b.append("\\r");
          break;
        case '\t':
          b.append("\\t");
          break;
        default:
          if (c <= 0x1F) {
            b.append(String.format("\\u%04x", (int) c));
          } else {
            b.append(c);
          }
          break;
      }
    }
    return b.toString();
  }

  /**
   * Picks the edit by the change's type: null or JSONObject.NULL deletes the enclosing pair, a
   * JSONObject either replaces a non-object value or merges key by key, and any other value
   * replaces the old value text. Each branch edits json first and then corrects the index.
   */
  private void doApplyChange(Object value, ValueIndex parentIndex) throws JSONException {
    KeyValuePairIndex currentPair = parentIndex.parent;
    if (value == null || value == JSONObject.NULL) {
      // The root value has no pair that could be removed.
      if (currentPair == null) {
        throw new IllegalStateException("unable to remove the parent node");
      }
      //delete
      int nodeAbsolutePos = calculateAbsolutePos(currentPair);
      // Example: deleting pair a from {"a" : 1,"b" : 2} removes 7 characters at 1, leaving {,"b" :
      // 2}.
      json.delete(nodeAbsolutePos, nodeAbsolutePos + currentPair.length);
      // Runs before the pair leaves the map so adjustLength can still find it; in the example, b's
      // offset moves from 8 to 1.
      adjustLength(currentPair, -currentPair.length);
      currentPair.parent.children.remove(currentPair.key);
      Iterator<Map.Entry<String, KeyValuePairIndex>> it = currentPair.parent.children.entrySet().iterator();
      // If the deleted pair was the first one, the new first sibling still begins with a comma; it
      // becomes a space, which keeps the length and needs no index update.
      if (it.hasNext()) {
        IndexNode firstSibling = it.next().getValue();
        int firstSiblingAbsolutePos = calculateAbsolutePos(firstSibling);
        if (json.charAt(firstSiblingAbsolutePos) == ',') {
          json.replace(firstSiblingAbsolutePos, firstSiblingAbsolutePos + 1, " ");
        }
      }
    } else if (value instanceof JSONObject) {
      JSONObject valueJsonObject = (JSONObject) value;
      if (!parentIndex.isJsonObject) {
        //this means current existing value is not jsonObject, is a constant value, replace it 
        StringBuilder updatedValue = new StringBuilder();
        ValueIndex newParentIndex = new ValueIndex();
        // Built in a separate builder so its offsets start at 0 and hold wherever the value is
        // spliced in.
        buildIndexedJsonString(updatedValue, value, newParentIndex);

        int parrentIndexAbsolutePos = calculateAbsolutePos(parentIndex);
        json.replace(parrentIndexAbsolutePos, parrentIndexAbsolutePos + parentIndex.length,
            updatedValue.toString());

        int oldSiblingLength = parentIndex.length;
        int newLength = newParentIndex.length;

        newParentIndex.parent = parentIndex.parent; //replace
        if (newParentIndex.parent != null) {
          newParentIndex.parent.valueIndex = newParentIndex;
        } else {
          // A value without a pair is the root, so the root field itself is swapped.
          rootIndex = newParentIndex;
        }
        // Seeded with the old length so adjustLength adds the difference, ends at newLength and
        // hands the same difference to ancestors and later siblings.
        newParentIndex.length = oldSiblingLength; //newLength is no correct now, will be adjusted in the next step

        adjustLength(newParentIndex, -oldSiblingLength + newLength);
      } else {
        @SuppressWarnings("unchecked")
        Iterator<String> iterator = valueJsonObject.keys();
        while (iterator.hasNext()) {
          String key = iterator.next();
          KeyValuePairIndex value2TochangeIndex = parentIndex.children.get(key);
          if (value2TochangeIndex != null) {
            // Recursing lets nested objects merge and nested nulls delete existing keys.
            doApplyChange(valueJsonObject.get(key), value2TochangeIndex.valueIndex);
          } else {
            //this means current json object needs to add an additional field 
            Object newValue = valueJsonObject.get(key);
            // A null for a key that is not present has nothing to delete.
            if (newValue == null || newValue == JSONObject.NULL) {
              //need not to do anything 
            } else {
              StringBuilder newValueStringBuilder = new StringBuilder();
              ValueIndex newValueIndex = new ValueIndex();
              buildIndexedJsonString(newValueStringBuilder, valueJsonObject.get(key), newValueIndex);

              StringBuilder keyValuePairStringBuilder = new StringBuilder();
              if (parentIndex.children.size() != 0) { //need comma
                keyValuePairStringBuilder.append(", ");
              }
              keyValuePairStringBuilder.append("\"").append(escapeString(key)).append("\": ");

              //now, inert the keyValuePairStringBuilder before newValueStringBuilder
              newValueStringBuilder.insert(0, keyValuePairStringBuilder.toString());

              //then, insert the intermediate result 'newValueStringBuilder' into json
              //which is just before the ending '}'
              int indexInsertPosition = calculateAbsolutePos(parentIndex) + parentIndex.length - 1;
              json.insert(indexInsertPosition, newValueStringBuilder.toString());

              //finally, update the index
              KeyValuePairIndex newPair = new KeyValuePairIndex();
              // The old length minus one is the offset of the closing brace, which is where the
              // new pair now begins; the map appends the key last, matching the text.
              newPair.parentStartOffset = parentIndex.length - 1;
              newPair.parent = parentIndex;
              newPair.length = 0;//will be updated below   
              newPair.valueIndex = newValueIndex;
              newPair.valueIndex.parent = newPair;
              newPair.valueOffset = keyValuePairStringBuilder.length();
              newPair.key = key;
              parentIndex.children.put(key, newPair);

              // Sets the pair length to the inserted text length and grows every ancestor; no
              // sibling follows the new pair, so no offsets shift.
              adjustLength(newPair, newValueStringBuilder.length());
            }
          }
        }
      }
    } else {
      // A scalar cannot replace the root because the root has no pair to hold the new value.
      if (currentPair == null) {
        throw new IllegalStateException("unable to substitute the parent node");
      }
      StringBuilder newValueStringBuilder = new StringBuilder();
      ValueIndex newValueIndex = new ValueIndex();
      buildIndexedJsonString(newValueStringBuilder, value, newValueIndex);

      int newValueAbsoluteStringPosition = calculateAbsolutePos(parentIndex);
      json.replace(newValueAbsoluteStringPosition, newValueAbsoluteStringPosition
          + parentIndex.length, newValueStringBuilder.toString());
      int oldlength = parentIndex.length;
      int newLength = newValueIndex.length;
      //replace the old value index with the new one
      newValueIndex.parent = currentPair;
      currentPair.valueIndex = newValueIndex;
      newValueIndex.length = oldlength; //adjusted in the next step
      adjustLength(newValueIndex, -oldlength + newLength);
    }
  }

  /**
   * Merges newConfigJson into the document: its keys overwrite or recurse, keys mapped to
   * JSONObject.NULL are deleted if present, and keys it lacks stay unchanged.
   */
  public void applyChange(JSONObject newConfigJson) throws JSONException {
    doApplyChange(newConfigJson, rootIndex);
  }

  @Override
  public String toString() {
    return json.toString();
  }

  /**
   * Dumps the index tree with absolute positions so offsets can be checked against the text.
   */
  String toDebugIndexString() {
    return rootIndex.toDebugString(2);
  }

}
