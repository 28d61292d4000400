/*
 * Maintains a second indexing scheme for a JSON text held in a caller's StringBuilder, where each
 * node stores absolute start positions and lengths and every node also sits in a caller-owned
 * LinkedList in document order. buildIndexedJsonString fills the text and the list together.
 * applyChange dispatches to removeIndexNode, atomicUpdateOfIndexNode or addIndexNode; each edits
 * the text and then walks the whole list to shrink or grow enclosing nodes and shift later ones.
 * The same text, root node and list must be passed to every call, since positions stay valid only
 * while all three change together.
 */
package com.obrorio.android.configuration;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexedJsonUtils {

  /**
   * One node per JSON value; for an object property the span from keyStartInclusive covers leading
   * comma, quoted key, separator and value, while the value span covers only the value. The root's
   * keyStartInclusive is never set and stays 0.
   */
  public static class IndexNode {
    int keyStartInclusive; //zero-based index
    int length;
    int valueStartInclusive; //zero-based index
    int valueLength;
    IndexNode parent;
    /**
     * A HashMap keeps no text order; only the list does.
     */
    Map<String, IndexNode> children = new HashMap<String, IndexNode>();
    String childKey;
    boolean isJsonObject;

    /**
     * Exposes the default Object text (class name and hash) so toString can name the parent
     * without recursing into it.
     */
    public String superToString() {
      return super.toString();
    }

    @Override
    public String toString() {
      StringBuilder result = new StringBuilder();
      result.append("superToString=").append(superToString()).append(";");
      result.append("keyStartInclusive=").append(keyStartInclusive).append(";");
      result.append("valueStartInclusive=").append(valueStartInclusive).append(";");
      result.append("length=").append(length).append(";");
      result.append("valueLength=").append(valueLength).append(";");
      result.append("parent.superToString=").append(parent == null ? "null" : parent.superToString()).append(";");
      result.append("childKey=").append(childKey).append(";");
      result.append("isJsonObject=").append(isJsonObject).append(";");
      for (Map.Entry<String, IndexNode> childEntry : children.entrySet()) {
        result.append("child.").append(childEntry.getKey()).append("=").append(childEntry.getValue().toString());
      }
      return result.toString();
    }
  }

  /**
   * Appends the value to json, records its spans on parentHash, and adds it and every nested node
   * to addTo in pre-order, which is the order of their start positions. Positions are absolute in
   * json, so a fragment built in an empty builder must be shifted when spliced in.
   */
  public static void buildIndexedJsonString(StringBuilder json, Object value,
      IndexNode parentHash, LinkedList<IndexNode> addTo) throws JSONException {
    parentHash.valueStartInclusive = json.length();
    parentHash.isJsonObject = value instanceof JSONObject;

    /*
     * every node is added to the list in document order,
     * so that its indices can be shifted when nodes are inserted/deleted
     */
    addTo.add(parentHash);

    if (value == null || value == JSONObject.NULL) {
      json.append("null");
    } else if (value instanceof JSONObject) {
      JSONObject jsonObject = (JSONObject) value;
      json.append("{");
      @SuppressWarnings("unchecked")
      Iterator<String> iterator = (Iterator<String>) jsonObject.keys();
      boolean firstElement = true;
      while (iterator.hasNext()) {
        String key = iterator.next();
        IndexNode child = new IndexNode();
        child.parent = parentHash;
        // Taken before the comma, so a non-first property's span begins at its comma.
        child.keyStartInclusive = json.length();
        child.childKey = key;

        String escapedKey = escapeString(key);
        if (!firstElement) {
          json.append(",");
        }
        firstElement = false;
        json.append("\"").append(escapedKey).append("\" : ");
        parentHash.children.put(key, child);
        jsonObject.get(key);
        buildIndexedJsonString(json, jsonObject.get(key), child, addTo);
      }
      json.append("}");
    } else if (value instanceof String) {
      json.append("\"").append(escapeString(value.toString())).append("\"");
    } else {
      json.append(value);
    }
    parentHash.valueLength = json.length() - parentHash.valueStartInclusive;
    // Measured from the key start, which is 0 for the root, so the root's length counts from the
    // start of the builder.
    parentHash.length = json.length() - parentHash.keyStartInclusive;
  }

  /**
   * Same escaping as in IndexedJsonString: backslash forms for quote, slash, backslash and common
   * control characters, and a backslash, a u and four hex digits for other characters up to 0x1F.
   */
  private static String escapeString(String value) {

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
      }
    }
    return b.toString();
  }

  /**
   * Deletes the node's whole span and then fixes the list using positions from before the
   * deletion: nodes that start earlier and end at or past the deleted end enclose it and shrink,
   * nodes lying inside it, the node and its descendants, leave the list, and later nodes move left
   * by its length.
   */
  static void removeIndexNode(StringBuilder json,
      IndexNode removeNodeIndex, LinkedList<IndexNode> indexList) {
    if (removeNodeIndex.parent == null) {
      throw new IllegalStateException("cannot remove the root node, are you sane?");
    }
    removeNodeIndex.parent.children.remove(removeNodeIndex.childKey);
    json.delete(removeNodeIndex.keyStartInclusive, removeNodeIndex.keyStartInclusive + removeNodeIndex.length);
    // When the first property goes, the next one's comma slides to this position and becomes a
    // space of equal length. Example: removing a from {"a" : 1,"b" : 2} leaves { "b" : 2}, the
    // root length goes from 17 to 10 and b moves from 8 to 1.
    if (removeNodeIndex.keyStartInclusive < json.length() && json.charAt(removeNodeIndex.keyStartInclusive) == ',') {
      json.replace(removeNodeIndex.keyStartInclusive, removeNodeIndex.keyStartInclusive + 1, " ");
    }

    int deleteStartInclusive = removeNodeIndex.keyStartInclusive;
    int deleteExclusive = removeNodeIndex.length + deleteStartInclusive;

    ListIterator<IndexNode> indexListIterator = indexList.listIterator();
    while (indexListIterator.hasNext()) {
      IndexNode indexNode = indexListIterator.next();
      if (indexNode.keyStartInclusive < removeNodeIndex.keyStartInclusive) {
        if (indexNode.keyStartInclusive + indexNode.length >= deleteExclusive) {
          indexNode.length -= removeNodeIndex.length;
          indexNode.valueLength -= removeNodeIndex.length;
        }
      } else if (indexNode.keyStartInclusive + indexNode.length <= deleteExclusive) {
        indexListIterator.remove();
      } else {
        indexNode.keyStartInclusive -= removeNodeIndex.length;
        indexNode.valueStartInclusive -= removeNodeIndex.length;
      }
    }

  }

  /**
   * Rewrites the text of a scalar value in place; null, object values and object nodes are
   * rejected, since those need removal or re-adding.
   */
  static void atomicUpdateOfIndexNode(StringBuilder json, IndexNode updateIndex,
      LinkedList<IndexNode> indexList, Object value) {
    if (value == null) {
      throw new IllegalStateException("use removeIndexNode instead");
    }
    if (value instanceof JSONObject) {
      throw new IllegalStateException("not supported");
    }
    if (updateIndex.isJsonObject) {
      throw new IllegalStateException("only for atomic updates");
    }
    String newJsonValue;
    if (value instanceof String) {
      newJsonValue = "\"" + escapeString(value.toString()) + "\"";
    } else {
      newJsonValue = value.toString();
    }
    
    json.replace(updateIndex.valueStartInclusive, updateIndex.valueStartInclusive + updateIndex.valueLength, newJsonValue);
    // Example: replacing 1 with 100 gives a diff of 2, so the node and its enclosing nodes grow by
    // 2 and every node starting after it moves right by 2.
    if (updateIndex.valueLength != newJsonValue.length()) {
      int diff = newJsonValue.length() - updateIndex.valueLength;
      ListIterator<IndexNode> indexListIterator = indexList.listIterator();
      while (indexListIterator.hasNext()) {
        IndexNode item = indexListIterator.next();
        if (item.keyStartInclusive <= updateIndex.keyStartInclusive) {
          // Nodes that start before or at the updated one and reach past its start enclose it, so
          // they grow by diff; the updated node itself is included.
          if (item.keyStartInclusive + item.length > updateIndex.keyStartInclusive) {
            item.length += diff;
            item.valueLength += diff;
          }
        } else if (item.keyStartInclusive > updateIndex.keyStartInclusive) {
          item.keyStartInclusive += diff;
          item.valueStartInclusive += diff;
        }
      }
    }
  }

  /**
   * Inserts key and value just before the parent's closing brace and returns the new node. The
   * value is built alone in a fresh builder and list, so its positions start at 0 and are shifted
   * by the insert position plus the prefix length; the new node is then widened backwards to cover
   * the prefix.
   */
  static IndexNode addIndexNode(StringBuilder json, 
      IndexNode parentHash, LinkedList<IndexNode> indexLink, String key, Object jsonValue) throws JSONException {
    if (!parentHash.isJsonObject) {
      throw new IllegalArgumentException("Cannot add a key into a non-json node");
    }
    
    StringBuilder keyValuePair = new StringBuilder();
    IndexNode newIndexNode = new IndexNode();
    LinkedList<IndexNode> newIndexLink = new LinkedList<IndexedJsonUtils.IndexNode>();
    buildIndexedJsonString(keyValuePair, jsonValue, newIndexNode, newIndexLink);
    
    String escapedKey = escapeString(key);
    StringBuilder keyStringBuilder = new StringBuilder("\"").append(escapedKey).append("\" : ");
    if (parentHash.children.size() > 0) {//need comma
      keyStringBuilder.insert(0, ',');
    }
    
    // Position of the parent's closing brace, the last character of its span.
    int inserPos = parentHash.keyStartInclusive + parentHash.length - 1;
    
    for (IndexNode indexNode : newIndexLink) {
      indexNode.keyStartInclusive += inserPos + keyStringBuilder.length();
      indexNode.valueStartInclusive += inserPos + keyStringBuilder.length();
    }
    
    // Example: parent {} at 0 and key x with value 5 give a 6-character prefix and an insert
    // position of 1, so the value starts at 7 and the node at 1 with length 7.
    newIndexNode.keyStartInclusive -= keyStringBuilder.length();
    newIndexNode.length += keyStringBuilder.length();
    
    json.insert(inserPos, keyStringBuilder);
    json.insert(inserPos + keyStringBuilder.length(), keyValuePair);
    
    newIndexNode.childKey = key;
    newIndexNode.parent = parentHash;
    parentHash.children.put(key, newIndexNode);
    
    // One pass over the existing list: nodes enclosing the insert point grow, and before the first
    // node starting at or after it the new nodes are spliced in, keeping the list in start order.
    ListIterator<IndexNode> indexLinkIterator = indexLink.listIterator();
    boolean newIndexLinkInserted = false;
    final int indexNodeLengthDelta = keyStringBuilder.length() + keyValuePair.length();
    while (indexLinkIterator.hasNext()) {
      IndexNode indexNode = indexLinkIterator.next();
      // Nodes starting before the insert point and reaching past it enclose it and grow.
      if (indexNode.keyStartInclusive < inserPos) {
        if (indexNode.keyStartInclusive + indexNode.length > inserPos) {
          indexNode.length += indexNodeLengthDelta;
          indexNode.valueLength += indexNodeLengthDelta;
        }
      } else if (!newIndexLinkInserted && indexNode.keyStartInclusive >= inserPos) {
        indexLinkIterator.previous(); //now I point to item before this.
        
        for (IndexNode newIndexNodeItem : newIndexLink) {
          indexLinkIterator.add(newIndexNodeItem);//this will insert before this
        }
        
        indexLinkIterator.next();//this will point back to the item
        newIndexLinkInserted = true;
      }
      
      // The node that triggered the splice is shifted as well as every later one; the spliced
      // nodes lie behind the cursor and are not visited.
      if (indexNode.keyStartInclusive >= inserPos) {
        indexNode.keyStartInclusive += indexNodeLengthDelta;
        indexNode.valueStartInclusive += indexNodeLengthDelta;
      }
    }
    if (!newIndexLinkInserted) {
      //this means our new inserted item has a 'keyStartInclusive' max ;
      for (IndexNode newIndexNodeItem : newIndexLink) {
        indexLink.add(newIndexNodeItem);
      }
    }
    
    return newIndexNode;
  }

  /**
   * Merges updatedJsonValue into the node: null or JSONObject.NULL deletes it, a JSONObject merges
   * key by key after turning a scalar node into an empty object, and a scalar overwrites a scalar
   * in place or replaces an object node.
   */
  public static void applyChange(StringBuilder json,
      IndexNode updateIndexNode,
      LinkedList<IndexNode> indexLink,
      Object updatedJsonValue) throws JSONException {
    if (updatedJsonValue == null || updatedJsonValue == JSONObject.NULL) {

      removeIndexNode(json, updateIndexNode, indexLink);
    } else if (updatedJsonValue instanceof JSONObject) {
      JSONObject jsonValue = (JSONObject) updatedJsonValue;
      
      if (!updateIndexNode.isJsonObject) {
        IndexNode parent = updateIndexNode.parent;
        String updateKey = updateIndexNode.childKey;
        // Removing and re-adding moves the property to the end of its parent, because addIndexNode
        // always inserts before the closing brace; for the root, removeIndexNode throws.
        removeIndexNode(json, updateIndexNode, indexLink);
        updateIndexNode = addIndexNode(json, parent, indexLink, updateKey, new JSONObject());
      }
      
      @SuppressWarnings("unchecked")
      Iterator<String> iterator = jsonValue.keys();
      while (iterator.hasNext()) {
        String key = iterator.next();
        IndexNode value2TochangeIndexHash = updateIndexNode.children.get(key);
        if (value2TochangeIndexHash != null) {
          // opt returns JSONObject.NULL for an explicit null, so the recursion deletes that key.
          applyChange(json, value2TochangeIndexHash, indexLink, jsonValue.opt(key));
        } else {
          addIndexNode(json, updateIndexNode, indexLink, key, jsonValue.opt(key));
        }
      }
    } else {
      if (!updateIndexNode.isJsonObject) {
        atomicUpdateOfIndexNode(json, updateIndexNode, indexLink, updatedJsonValue);
      } else {
        IndexNode parent = updateIndexNode.parent;
        String updateKey = updateIndexNode.childKey;
        removeIndexNode(json, updateIndexNode, indexLink);
        // As above, the replaced property ends up last in its parent.
        addIndexNode(json, parent, indexLink, updateKey, updatedJsonValue);
      }
    }
  }

}
